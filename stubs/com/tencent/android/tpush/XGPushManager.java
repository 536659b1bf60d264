/*
 * Stand-in for the XG (Tencent) push SDK's XGPushManager (com.tencent.android.tpush.XGPushManager), which
 * no registry serves. The push service here registers locally: registerPush answers onSuccess with this
 * device's token (CacheManager.getRegisterInfo).
 */
package com.tencent.android.tpush;

import android.content.Context;

import com.tencent.android.tpush.service.cache.CacheManager;

public class XGPushManager {

	public static void registerPush(Context context, XGIOperateCallback callback) {
		// onSuccess runs synchronously, before registerPush returns.
		callback.onSuccess(CacheManager.getRegisterInfo(context), 0);
	}
}

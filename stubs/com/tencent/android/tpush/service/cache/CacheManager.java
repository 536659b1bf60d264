/*
 * Stand-in for the XG (Tencent) push SDK's CacheManager (com.tencent.android.tpush.service.cache.CacheManager),
 * which no registry serves. The push service here registers locally: the token is made from the app's
 * package name, so it is the same on every call.
 */
package com.tencent.android.tpush.service.cache;

import android.content.Context;

import java.util.UUID;

public class CacheManager {

	public static String getRegisterInfo(Context context) {
		return UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
	}
}

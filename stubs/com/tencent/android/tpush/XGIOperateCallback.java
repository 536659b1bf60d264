/*
 * Stand-in for the XG (Tencent) push SDK's XGIOperateCallback (com.tencent.android.tpush.XGIOperateCallback),
 * which no registry serves: the answer of a push registration.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}

/*
 * Stand-in for the XG (Tencent) push SDK's XGPro (com.tencent.android.tpush.XGPro), which no registry
 * serves. There is no Pro service to switch on.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPro {

	public static void enableXGPro(Context context, boolean enable) {
	}
}

/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice.PushManager), which no
 * registry serves. There is no push server here: starting the push work does nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}

/*
 * Finishes the Activity that registered this receiver when a matching broadcast arrives; the
 * receiving context must be an Activity, or the cast throws.
 */
package com.obsaren.biz.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退出Actitivy
 * 
 * 
 */
public class ActivityFinishSeceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((Activity)context).finish();
	}

}

/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi.BaiduMapNavigation), which no
 * registry serves. Navigation runs in the Baidu map app, which this device stand-in does not have:
 * openBaiduMapNavi throws (callers catch Exception and offer to install it), and getLatestBaiduMapApp opens
 * the app's market page.
 */
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	/**
	 * para and context are never read, so every call throws the same exception.
	 */
	public static void openBaiduMapNavi(NaviPara para, Context context) {
		throw new ActivityNotFoundException("百度地图未安装");
	}

	public static void getLatestBaiduMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.baidu.BaiduMap"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

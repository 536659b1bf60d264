/*
 * Helpers for push integration. They read values kept in the app's default SharedPreferences and
 * meta-data from the app's own manifest entry. These methods only read the "log_text" and
 * "bind_flag" keys. When nothing is stored they fall back to empty text or false.
 */
package com.baidu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * @todo:百度推送的辅助方法
 */
public class Utils {

	public static String logStringCache = "";

	/**
	 * @todo:读取保存的推送日志
	 */
	public static String getLogText(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("log_text", "");
	}

	/**
	 * @todo:是否已绑定推送
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Only the exact value "ok" counts as bound. A missing key yields "", and equals on a
		// literal never throws.
		return "ok".equals(sp.getString("bind_flag", ""));
	}

	/**
	 * @todo:读取 AndroidManifest.xml 中的 meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		try {
			// GET_META_DATA is required, or ApplicationInfo.metaData is left null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays null when the package lookup fails, when the app has no meta-data, or when the key
		// is absent or not a string.
		return apiKey;
	}
}

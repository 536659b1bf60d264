/*
 * Converts dp to pixels by screen density and rounds to nearest; for example, 3 dp at density 1.5
 * gives 5.
 */
package com.android;

import android.content.Context;

public class DeviceUtils {

	/**
	 * @todo:dp 转 px
	 */
	public static int dip2px(int dp, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}

/*
 * Keeps at most one ProgressDialog in a static field and shows toasts on the UI thread for the
 * Tencent listeners.
 */
package com.tencent.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * @todo:腾讯开放平台接口用的进度框和提示
 */
public class Util {

	private static ProgressDialog mProgressDialog;

	/**
	 * @todo:显示进度框（同时只有一个）
	 */
	public static void showProgressDialog(Context context, String title, String message) {
		// Closing the old dialog first keeps only one on screen. The field holds the dialog, and
		// with it its Context, until dismissDialog runs.
		dismissDialog();
		mProgressDialog = ProgressDialog.show(context, title, message);
	}

	/**
	 * @todo:关闭进度框
	 */
	public static void dismissDialog() {
		// Does nothing when no dialog is open, so every listener path can call it.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * @todo:在界面线程上提示
	 */
	public static void toastMessage(final Activity activity, final String message) {
		// Posted to the UI thread, so this can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

/*
 * Thin helpers that build an Android dialog and show it at once. showProgress returns the live
 * ProgressDialog, so the caller decides when it closes. showDialog shows an alert and forgets it;
 * the alert has a single button that only closes it.
 */
package com.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * @todo:支付和上传时用的进度框、提示框
 */
public class BaseHelper {

	/**
	 * @todo:显示进度框并返回它，由调用方dismiss
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		// show() runs before the return, so the caller gets a dialog already on screen and must
		// dismiss it itself.
		dialog.show();
		return dialog;
	}

	/**
	 * @todo:显示带图标的提示框，只有一个确定按钮
	 */
	public static void showDialog(Activity context, String title, String message, int iconRes) {
		// A null listener on the positive button means a tap only closes the alert.
		new AlertDialog.Builder(context).setIcon(iconRes).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}

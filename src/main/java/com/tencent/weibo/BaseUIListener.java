/*
 * Default listener for the platform's calls. Success only closes the shared progress dialog, while
 * errors and cancels also show a toast on the given Activity through Util.
 */
package com.tencent.weibo;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * @todo:腾讯开放平台接口的基本回调：提示结果并关闭进度框
 */
public class BaseUIListener implements IUiListener {

	private Activity mActivity;

	public BaseUIListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onComplete(Object response) {
		Util.dismissDialog();
	}

	@Override
	public void onError(UiError e) {
		Util.toastMessage(mActivity, "onError: " + e.errorDetail);
		Util.dismissDialog();
	}

	@Override
	public void onCancel() {
		Util.toastMessage(mActivity, "onCancel: ");
		Util.dismissDialog();
	}
}

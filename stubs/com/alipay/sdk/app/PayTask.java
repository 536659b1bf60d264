/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which no registry serves.
 * pay() answers unpaid, with the result string of a payment the user cancelled (6001). Only a test's own
 * call answerPaidForTest(true) makes it answer paid: status 9000, with the order string it was given (which
 * the app signed) as the result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/** 测试用：true 时 pay() 回答支付成功 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}

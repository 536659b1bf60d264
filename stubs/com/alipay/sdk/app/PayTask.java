/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which no registry serves.
 * pay() answers unpaid, with the result string of a payment the user cancelled (6001). Only a test's own
 * call answerPaidForTest(true) makes it answer paid: status 9000, and as result the order string the app
 * signed, in Alipay's order (content, then &sign_type="RSA"&sign="…"). The stand-in cannot sign as Alipay:
 * the signature is the app's own (URL-decoded), so ResultChecker verifies exactly the content the app signed.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static volatile boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/** 测试用：true 时 pay() 回答支付成功 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Opens no pay screen and ignores the constructor's activity, unlike Alipay's PayTask, which
	 * shows its pay screen and blocks until it closes.
	 */
	public String pay(String orderInfo) {
		Matcher sign = Pattern.compile("&sign=\"([^\"]*)\"").matcher(orderInfo);
		if (answerPaid && sign.find()) {
			String content = orderInfo.replaceAll("&sign(_type)?=\"[^\"]*\"", "");
			return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\""
					+ URLDecoder.decode(sign.group(1), StandardCharsets.UTF_8) + "\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}

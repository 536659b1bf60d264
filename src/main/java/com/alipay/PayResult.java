/*
 * Splits a raw payment result string into its status and result values. The constructor calls
 * getValue twice on the same text. Each lookup finds "key={" either at the very start or after a
 * ";" separator. It then takes the text up to the next "};", or up to the last "}" when the field
 * is the final one.
 */
package com.alipay;

/**
 * @todo:支付宝返回的结果串：resultStatus={…};memo={…};result={…}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * @todo:取 key={…} 花括号里的值；没有这一项时返回 null
	 */
	private static String getValue(String content, String key) {
		if (content == null) {
			return null;
		}
		String prefix = key + "={";
		// Matching only at index 0 or right after ";" stops a key from being found as the tail of
		// a longer name or inside another field's value.
		int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		// For "resultStatus={9000};result={abc}" and key "result": start lands on ";result={" and
		// moves past the 8 characters of "result={". No "};" follows, so end falls back to the
		// last "}" and the value is "abc".
		start = content.indexOf(prefix, start) + prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		// null is returned when the closing brace lies before the value start, so a malformed tail
		// never makes substring throw.
		return end < start ? null : content.substring(start, end);
	}

	/**
	 * @todo:状态码，9000 支付成功，8000 等待确认，其他为失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @todo:带签名的订单结果串
	 */
	public String getResult() {
		return result;
	}
}

/*
 * A null-or-empty check plus phone and email format checks; for the format checks, true means
 * invalid.
 */
package com.obsaren.utlis;

import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Eleven digits, a 1 followed by 3 to 9: 13800138000 matches and 12800138000 does not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * @todo:null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * @todo:手机号码格式不正确时返回 true
	 */
	public static boolean resultsPhone(String phone) {
		return phone == null || !PHONE.matcher(phone).matches();
	}

	/**
	 * @todo:邮箱格式不正确时返回 true
	 */
	public static boolean resultsEmail(String email) {
		return email == null || !EMAIL.matcher(email).matches();
	}
}

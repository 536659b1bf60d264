/*
 * Checks the RSA signature inside a payment result string against a Base64 X.509 public key.
 * checkSign first decodes the key and splits the stored text into signed content and signature.
 * Any failure in that phase gives RESULT_INVALID_PARAM. Only then does it verify with SHA1WithRSA,
 * and any failure in that phase counts as RESULT_CHECK_SIGN_FAILED.
 */
package com.alipay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import android.util.Base64;

/**
 * @todo:校验支付结果里支付宝的RSA签名
 */
public class ResultChecker {

	/** 结果里没有签名，或公钥不可用，无法校验 */
	public static final int RESULT_INVALID_PARAM = 0;
	/** 签名不符 */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** 签名正确 */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	/**
	 * Raw result text from the constructor; checkSign only reads it, so the same checker can be
	 * asked again with another key.
	 */
	private String mResultInfo;

	public ResultChecker(String resultInfo) {
		mResultInfo = resultInfo;
	}

	/**
	 * @todo:被签名的内容是 &sign_type= 之前的部分，签名是 &sign="…" 的值
	 */
	public int checkSign(String alipayPublicKey) {
		PublicKey key;
		String content;
		String sign;
		try {
			key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(alipayPublicKey, Base64.DEFAULT)));
			// With no &sign=" marker there is nothing to verify, so this returns before any
			// substring is taken.
			int signStart = mResultInfo.indexOf("&sign=\"");
			if (signStart < 0) {
				return RESULT_INVALID_PARAM;
			}
			signStart += "&sign=\"".length();
			// If "&sign_type=" or the closing quote after the signature is missing, indexOf gives
			// -1 and substring throws. The catch below turns that into RESULT_INVALID_PARAM.
			content = mResultInfo.substring(0, mResultInfo.indexOf("&sign_type="));
			// For text ending in &sign_type="RSA"&sign="xyz", the content is everything before
			// &sign_type= and the signature is xyz.
			sign = mResultInfo.substring(signStart, mResultInfo.indexOf("\"", signStart));
		} catch (Exception e) {
			e.printStackTrace();
			return RESULT_INVALID_PARAM;
		}
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			if (signature.verify(Base64.decode(sign, Base64.DEFAULT))) {
				return RESULT_CHECK_SIGN_SUCCEED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached both on a signature mismatch and on any exception during verification, such as a
		// signature that is not valid Base64.
		return RESULT_CHECK_SIGN_FAILED;
	}
}

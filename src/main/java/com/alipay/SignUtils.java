/*
 * Signs order text with a merchant RSA private key using SHA1WithRSA and returns the signature as
 * Base64. Any failure while decoding the key, signing or encoding is printed and turned into null.
 * Callers must therefore check for null before adding the signature to an order.
 */
package com.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.util.Base64;

/**
 * @todo:订单串的RSA签名（SHA1WithRSA）
 */
public class SignUtils {

	/**
	 * @todo:用PKCS8格式、Base64编码的商户私钥签名，返回Base64签名；私钥不可用时返回 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 output free of line breaks, so it can be placed into the
			// order string as is.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

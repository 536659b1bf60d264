/*
 * Stand-in for the Tencent open SDK's QQ token (what Tencent.getQQToken() returns), which no registry
 * serves: the access token and openid of a QQ sign-in; none is set until someone signs in.
 */
package com.tencent.tauth;

public class QQToken {

	String accessToken;
	String expiresIn;
	String openId;

	QQToken() {
	}

	public String getOpenId() {
		return openId;
	}
}

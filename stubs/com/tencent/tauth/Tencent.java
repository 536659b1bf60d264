/*
 * Stand-in for the Tencent open SDK's Tencent (com.tencent.tauth.Tencent), which no registry serves:
 * QQ sign-in and share. It answers as a phone without QQ would: login, reAuth, shareToQQ and shareToQzone call the
 * listener's onError on the main thread (QQ is not installed), so nobody signs in and the session stays
 * invalid.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	/** 未安装QQ */
	private static final int ERROR_NOT_INSTALLED = -1;

	private final QQToken token = new QQToken();

	private Tencent() {
	}

	/**
	 * appId and context are ignored, and each call gives a new instance with an empty token.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		notInstalled(listener);
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	/**
	 * expiresIn is stored but never checked, so any token and openid that are set count as valid.
	 */
	public boolean isSessionValid() {
		return token.accessToken != null && token.openId != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	/** 在界面线程上回答 onError */
	private static void notInstalled(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ未安装", "没有安装QQ"));
			}
		});
	}
}

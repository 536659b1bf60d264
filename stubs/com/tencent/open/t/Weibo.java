/*
 * Stand-in for the Tencent open SDK's Tencent weibo API (com.tencent.open.t.Weibo), which no registry
 * serves. Posting needs a QQ sign-in, which nobody has here: sendText answers the listener's onError
 * (on the main thread, as a network answer comes).
 */
package com.tencent.open.t;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

public class Weibo {

	public Weibo(Context context, QQToken token) {
	}

	/**
	 * content is never read, so the same error comes whatever is sent.
	 */
	public void sendText(String content, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "未登录", "没有登录QQ"));
			}
		});
	}
}

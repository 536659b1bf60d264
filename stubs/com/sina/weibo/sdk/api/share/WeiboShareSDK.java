/*
 * Stand-in for the Sina weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share.WeiboShareSDK), which no
 * registry serves. It answers as a phone without the weibo app would: not installed, no supported API,
 * checkEnvironment throws WeiboShareException (callers show its message), nothing is sent and no response
 * comes back.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			// The listener is dropped, so its onCancel never runs.
			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
				return false;
			}

			// showDownloadDialog is ignored, and no download dialog appears before the throw.
			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException {
				throw new WeiboShareException("微博客户端未安装");
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return -1;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				return false;
			}
		};
	}
}

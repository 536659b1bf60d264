/*
 * Stand-in for the Sina weibo SDK's IWeiboDownloadListener (com.sina.weibo.sdk.api.share), which no
 * registry serves: told when the user declines to download the weibo app.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

	void onCancel();
}

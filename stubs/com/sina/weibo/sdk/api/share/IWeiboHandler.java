/*
 * Stand-in for the Sina weibo SDK's IWeiboHandler (com.sina.weibo.sdk.api.share.IWeiboHandler), which no
 * registry serves.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}

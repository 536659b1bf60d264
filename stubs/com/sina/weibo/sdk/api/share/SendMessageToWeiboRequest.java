/*
 * Stand-in for the Sina weibo SDK's SendMessageToWeiboRequest (com.sina.weibo.sdk.api.share), which no
 * registry serves.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}

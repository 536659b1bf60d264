/*
 * Stand-in for the Sina weibo SDK's WeiboMessage (com.sina.weibo.sdk.api.WeiboMessage), which no registry
 * serves: a single-object weibo share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public TextObject mediaObject;
}

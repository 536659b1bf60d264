/*
 * Stand-in for the Sina weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api.WeiboMultiMessage), which no
 * registry serves: a multi-object weibo share (only the text is used).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
}

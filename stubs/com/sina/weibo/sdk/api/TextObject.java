/*
 * Stand-in for the Sina weibo SDK's TextObject (com.sina.weibo.sdk.api.TextObject), which no registry
 * serves: the text of a weibo share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}

/*
 * Stand-in for the Sina weibo SDK's request base (com.sina.weibo.sdk.api.share), which no registry serves:
 * what IWeiboShareAPI.sendRequest takes.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}

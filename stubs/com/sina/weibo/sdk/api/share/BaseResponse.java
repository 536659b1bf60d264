/*
 * Stand-in for the Sina weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share.BaseResponse), which no
 * registry serves: the answer of a share (errCode 0 done, 1 cancelled, 2 failed).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}

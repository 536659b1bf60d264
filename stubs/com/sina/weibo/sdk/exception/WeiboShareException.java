/*
 * Stand-in for the Sina weibo SDK's WeiboShareException (com.sina.weibo.sdk.exception), which no registry
 * serves.
 */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends Exception {

	public WeiboShareException(String message) {
		super(message);
	}
}

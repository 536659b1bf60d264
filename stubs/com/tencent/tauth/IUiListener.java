/*
 * Stand-in for the Tencent open SDK's IUiListener (com.tencent.tauth.IUiListener), which no registry
 * serves: the answer of a QQ sign-in or share.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

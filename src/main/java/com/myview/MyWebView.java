/*
 * WebView subclass with no extra behavior. Its three constructors only forward to WebView, so it
 * can be created in code or inflated from XML.
 */
package com.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * @todo:门店导航对话框中显示门店介绍的WebView
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

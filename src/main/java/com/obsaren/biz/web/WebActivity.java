/*
 * Loads the page given by the "_url" extra in a WebView with JavaScript and zoom enabled, using
 * the "_title" extra as the screen title.
 */
package com.obsaren.biz.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;

/**
 * @todo:网页：打开传过来的地址
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		setThisTitle(getIntent().getStringExtra("_title"));

		webView = (WebView) findViewById(R.id.webview_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); //支持缩放
		// Built-in zoom controls go with setSupportZoom; pinch zoom is enabled only when both are
		// on.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// 链接在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The extra is passed through HttpManager.url before loading.
		webView.loadUrl(HttpManager.url(getIntent().getStringExtra("_url")));
	}
}

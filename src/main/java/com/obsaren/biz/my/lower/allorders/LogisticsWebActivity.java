/*
 * Shows an order's logistics tracking as a server web page. The order number arrives in the "_id"
 * Intent extra and is appended to the query string, which is passed through HttpManager.url before
 * loading.
 */
package com.obsaren.biz.my.lower.allorders;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;

/**
 * 查看物流：显示服务器上这个订单的物流跟踪页面
 * 
 */
public class LogisticsWebActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_web_activity);
		setThisTitle("物流信息");
		String orderNo = getIntent().getStringExtra("_id");// 订单号

		webView = (WebView) findViewById(R.id.webview_web);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient());// 页面里的链接也在这里打开
		// If the "_id" extra is missing, the text null is appended as the order number.
		webView.loadUrl(HttpManager.url("http://203.0.113.10:8087/Api/Cloud/GetLogistics?orderNo=" + orderNo));
	}
}

/*
 * Shows an article as HTML in a WebView. When the "_webcontent" extra is empty, it fetches the
 * article by id from the server. In both cases the content is URL-encoded and is decoded before
 * being loaded with a null base URL.
 */
package com.obsaren.biz.web;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @todo:资讯详情：显示传过来的文章内容，内容为空时按文章id去取
 */
public class WebArticleActivity extends BaseActivity {

	private WebView webView;
	private String id;// 文章id
	private String title;// 标题
	private String content;// 文章内容(urlenc的HTML)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);

		// The article id arrives under the "_categorychildid" key; it is used only when no content
		// is passed.
		id = getIntent().getStringExtra("_categorychildid");
		title = getIntent().getStringExtra("_title");
		content = getIntent().getStringExtra("_webcontent");
		setThisTitle(title);
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview_web);
		// SINGLE_COLUMN lays the article out to fit the screen width.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setSupportZoom(true); //支持缩放
		webView.getSettings().setBuiltInZoomControls(true);

		// Both null and empty content trigger the fetch.
		if (StringUtils.isEmpty(content)) {
			getArticle();
		} else {
			// The single-argument URLDecoder.decode uses the platform default charset. With a null
			// base URL, relative links in the HTML have no base to resolve against.
			webView.loadDataWithBaseURL(null, URLDecoder.decode(content), "text/html", "utf-8", null);
		}
	}

	/**
	 * @todo:按id获取文章
	 */
	private void getArticle() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", id));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetArticle",
				pairs, this, true, "getArticleCallBack");
	}

	/**
	 * The name must match the string passed in getArticle.
	 */
	public void getArticleCallBack(String result) {
		try {
			String dataString = VerifyTheNetworkRequest(result);
			// An empty response leaves the WebView blank. A missing Content field or bad JSON is
			// only printed.
			if (!StringUtils.isEmpty(dataString)) {
				JSONObject json = new JSONObject(dataString);
				String Content = json.getString("Content");
				webView.loadDataWithBaseURL(null, URLDecoder.decode(Content), "text/html", "utf-8", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

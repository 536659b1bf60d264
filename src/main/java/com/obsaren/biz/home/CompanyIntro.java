/*
 * Shows the company introduction: onCreate prepares a zoomable, single-column WebView and at once
 * posts a request for the company record. The request names its callback by the string
 * "getCompanyCallBack", so that method must keep its name and stay public. The callback replaces
 * the title with the returned name and renders the returned HTML content.
 */
package com.obsaren.biz.home;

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
 * @todo:公司介绍
 */
public class CompanyIntro extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_intro_activity);
		setThisTitle("公司介绍");

		webView = (WebView) findViewById(R.id.company_intro_webview);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setSupportZoom(true); //支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		// Called only after webView is assigned, because the callback writes into it.
		getCompany();
	}

	/**
	 * @todo:获取公司信息
	 */
	private void getCompany() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("companyId", "39"));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetCompany", pairs, this,
				true, "getCompanyCallBack");
	}

	public void getCompanyCallBack(String result) {
		try {
			String dataString = VerifyTheNetworkRequest(result);
			if (!StringUtils.isEmpty(dataString)) {
				JSONObject json = new JSONObject(dataString);
				// If Name is missing, the title stays and nothing loads; if only Content is
				// missing, the new title shows over a blank page.
				setThisTitle(json.getString("Name"));
				webView.loadDataWithBaseURL(null, URLDecoder.decode(json.getString("Content")), "text/html", "utf-8", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

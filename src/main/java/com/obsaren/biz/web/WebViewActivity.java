/*
 * Shows one help article in a WebView. The integer extra "_id" (1 to 5) picks the title in
 * onCreate. initView sets up the WebView and starts a POST request, and
 * requestWebViewDatasCallBack parses the reply and loads the matching HTML. The helpArticle field
 * carries the choice from onCreate to the callback, so it must be read before initView runs.
 */
package com.obsaren.biz.web;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;

import java.net.URLDecoder;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity{
	
	private WebView webView;
	/**
	 * Stays 0 when the extra is missing, and then no title is set and nothing is loaded.
	 */
	private int helpArticle = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		helpArticle = getIntent().getIntExtra("_id", 0);
		if(helpArticle == 1){
			setThisTitle("关于我们");
		}else if (helpArticle == 2) {
			setThisTitle("品牌服务");
		}else if (helpArticle == 3) {
			setThisTitle("三包政策");
		}else if (helpArticle == 4) {
			setThisTitle("法律条款");
		}else if (helpArticle == 5) {
			setThisTitle("注册协议");
		}
		initView();
	}
	
	
	private void initView() {  
		webView = (WebView) findViewById(R.id.webview_web);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setSupportZoom(true); //支持缩放
	    webView.getSettings().setBuiltInZoomControls(true);
	    
	    requestWebViewDatas();
		

	}
	
	
	private void requestWebViewDatas(){
		HttpManager.requestPostNoParam("http://203.0.113.57:8087/Api/Cloud/GetHelperArticle?companyId=39", 
				WebViewActivity.this, true, "requestWebViewDatasCallBack"); 
		
		
	}
	
	
	/**
	 * Public and named to match the string handed to HttpManager in requestWebViewDatas. All five
	 * keys are read before branching, so if any one is absent getString throws and no article
	 * loads, even the chosen one; the exception is only printed.
	 */
	public void requestWebViewDatasCallBack(String result) {
		try {
			
			String json = VerifyTheNetworkRequest(result);
			JSONObject object = new JSONObject(json);
			
			String AboutUs = object.getString("AboutUs");
			String ThreePacksPolicy = object.getString("ThreePacksPolicy");
			String MerchantsCommitment = object.getString("MerchantsCommitment");
			String ArticleLaw = object.getString("ArticleLaw");
			String RegistrationProtocol = object.getString("RegistrationProtocol");
			
			// Value 2 shows MerchantsCommitment and 3 shows ThreePacksPolicy; each string is
			// URL-decoded into HTML before loading.
			if(helpArticle == 1){
				webView.loadDataWithBaseURL(null,URLDecoder.decode(AboutUs), "text/html", "utf-8", null);
			}else if (helpArticle == 2) {
				webView.loadDataWithBaseURL(null,URLDecoder.decode(MerchantsCommitment),"text/html", "utf-8", null);
			}else if (helpArticle == 3) {
				webView.loadDataWithBaseURL(null,URLDecoder.decode(ThreePacksPolicy),"text/html", "utf-8", null);
			}else if (helpArticle == 4) {
				webView.loadDataWithBaseURL(null,URLDecoder.decode(ArticleLaw),"text/html", "utf-8", null);
			}else if (helpArticle == 5) {
				webView.loadDataWithBaseURL(null,URLDecoder.decode(RegistrationProtocol),"text/html", "utf-8", null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

}

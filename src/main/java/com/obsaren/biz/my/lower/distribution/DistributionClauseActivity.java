/*
 * Shows a clause page whose title and HTML body come from a server request, then lets the user
 * leave with either button. initView configures the WebView and sends the POST.
 * getDistributionClauseCallBack, named as a string in the request, sets the title and loads the
 * decoded HTML, and only then attaches the button listeners. Every finish broadcasts an action
 * string that DistributionExplainActivity registers for.
 */
package com.obsaren.biz.my.lower.distribution;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 分销条款
 * 
 */
public class DistributionClauseActivity extends BaseActivity {
	private String title  ="";
	private Button disagree,agree;
	private WebView webView;
	private String Content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vip_distribution_clause);
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		disagree =(Button)findViewById(R.id.distribution_disagree);
		agree = (Button)findViewById(R.id.distribution_agree);
		webView = (WebView)findViewById(R.id.webview_distribution_clause);
		// Lays text out in a single column and allows zoom while hiding the on-screen zoom
		// controls.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		GetDistributionClause();
	}
	/**
	 * 获取分销条款内容
	 */
	private void GetDistributionClause(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("companyId","39"));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetDistributionClause", pairs, this, true, "getDistributionClauseCallBack");
	}
	/**
	 * If parsing throws, the exception is only logged. The buttons then get no listeners and the
	 * page stays blank, but the back key still goes through finish and sends the broadcast.
	 */
	public void getDistributionClauseCallBack(String result){
		try {
			String dataString = this.VerifyTheNetworkRequest(result);
			JSONObject json = new JSONObject(dataString);
			Content = json.getString("Clause");
			title = json.getString("Title");
			//网络请求拿回TITLE设置一下
			this.setThisTitle(title);
			// The clause arrives URL-encoded, so it is decoded before loading; for example
			// "%3Cp%3E" becomes "<p>" and "+" becomes a space.
			webView.loadDataWithBaseURL(null, URLDecoder.decode(Content),"text/html", "utf-8", null);
			disagree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Agree and disagree both just call finish, so either one ends the flow with the same
			// broadcast.
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	@Override
	public void finish() {
		//发送分销流程结束的广播
		sendBroadcast(new Intent("com.yijiann.obsaren.hegengfenxiaofinish"));
		super.finish();
	}
}

/*
 * Shows an explanation page in the distribution flow. Its title and HTML body come from a server
 * request, and its button opens SubmitActivity. onCreate registers an ActivityFinishSeceiver for
 * the action that DistributionClauseActivity broadcasts from finish, so this screen can be told
 * when the flow ends. The registration is undone in onDestroy, so the two calls pair over the
 * activity's lifetime. The response callback is named as a string in the request and must keep
 * that name.
 */
package com.obsaren.biz.my.lower.distribution;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.service.ActivityFinishSeceiver;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 分销说明
 * 
 */
public class DistributionExplainActivity extends BaseActivity {
	private String title  ="";
	private Button next_btn;
	private WebView webView;
	private String Content;
	/**
	 * Kept as a field because unregisterReceiver must receive the same instance that was
	 * registered.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vip_distribution_explain);
		initView();
		IntentFilter mIntentFilter;
		mIntentFilter = new IntentFilter();
		// This action string must match the one sent in DistributionClauseActivity.finish
		// character for character, or the broadcast never reaches this receiver.
		mIntentFilter.addAction("com.yijiann.obsaren.hegengfenxiaofinish");
		mReceiver = new ActivityFinishSeceiver();
		registerReceiver(mReceiver, mIntentFilter);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		next_btn = (Button)findViewById(R.id.explain_submit);
		webView = (WebView)findViewById(R.id.webview_distribution_explain);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		GetDistributionExplain();
	}
	/**
	 * 获取分销说明
	 */
	private void GetDistributionExplain(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("companyId","39"));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetDistributionExplain", pairs, this, true, "getDistributionExplainCallBack");
	}
	/**
	 * Reads "Explain" instead of "Clause" but otherwise mirrors the clause callback. The next
	 * button gets its listener only after a successful parse, so after a failure tapping it does
	 * nothing.
	 */
	public void getDistributionExplainCallBack(String result){
		try {
			String dataString = this.VerifyTheNetworkRequest(result);
			JSONObject json = new JSONObject(dataString);
			Content = json.getString("Explain");
			title = json.getString("Title");
			//网络请求拿回TITLE设置一下
			this.setThisTitle(title);
			// The body arrives URL-encoded and is decoded before loading, the same way as on the
			// clause page.
			webView.loadDataWithBaseURL(null, URLDecoder.decode(Content),"text/html", "utf-8", null);
			next_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// SubmitActivity is started without finishing this screen, so this page stays
					// on the back stack until the finish broadcast or the user closes it.
					startActivity(new Intent(DistributionExplainActivity.this, SubmitActivity.class));
				}
			});
			} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registerReceiver in onCreate. Without it, the registration would
		// outlive the destroyed activity.
		unregisterReceiver(mReceiver);
	}
}

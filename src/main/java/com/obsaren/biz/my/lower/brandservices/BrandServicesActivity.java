/*
 * Shows three tappable entries. Two of them open WebViewActivity with a numeric "_id" extra (3 and
 * 2). The third opens the phone dialer with a number fetched from the server. onCreate wires the
 * three listeners and then starts an asynchronous POST. HttpManager hands the response to
 * requestCompanyCallBack, which fills phoneString. Until that callback succeeds, phoneString stays
 * empty and the dial entry only shows a toast.
 */
package com.obsaren.biz.my.lower.brandservices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.web.WebViewActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BrandServicesActivity extends BaseActivity {
	
	/**
	 * Starts as an empty string rather than null, so the isEmpty check in the dial handler also
	 * covers a response that has not arrived or has failed.
	 */
	private String phoneString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.brand_services_activity);
		this.setThisTitle("品牌服务");
		
		findViewById(R.id.hrand_services_sanbao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrandServicesActivity.this, WebViewActivity.class);
				intent.putExtra("_id", 3);
				BrandServicesActivity.this.startActivity(intent);
			}
		});
		
		findViewById(R.id.hrand_services_chengnuo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrandServicesActivity.this, WebViewActivity.class);
				intent.putExtra("_id", 2);
				BrandServicesActivity.this.startActivity(intent);
			}
		});
		
		findViewById(R.id.hrand_services_kefu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only pre-fills the dialer and the user places the call, so no call
				// permission is involved; a stored "12345" becomes the URI tel:12345.
				if(!StringUtils.isEmpty(phoneString)) {
					BrandServicesActivity.this.startActivity(new Intent(
							Intent.ACTION_DIAL, Uri.parse("tel:"+phoneString)));
				} else {
					BrandServicesActivity.this.showToast2("获取电话号码失败");
				}
			}
		});
		
		this.requestCompany();
	}
	
	private void requestCompany(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("companyId",
				"39"));
		// The callback is given to HttpManager as the method name string, so renaming
		// requestCompanyCallBack means changing this string as well.
		HttpManager
				.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetCompany", pairs, this, false,
						"requestCompanyCallBack");
	}
	
	/**
	 * The raw result first goes through VerifyTheNetworkRequest, and only a non-empty return is
	 * parsed. A parse error or a missing "Phone" key is caught and logged, and phoneString keeps
	 * its earlier value.
	 */
	public void requestCompanyCallBack(String result){
		try {
			String dataString = this.VerifyTheNetworkRequest(result);
			if(!StringUtils.isEmpty(dataString)) {
				JSONObject json = new JSONObject(dataString);
				phoneString = json.getString("Phone");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Loads the account's payment methods from the server, shows them as a radio-style list, and posts
 * the tapped one as the new default. Control runs onCreate, then requestPayTypes, then
 * requestPayTypesCallBackMethod, then initView. A tap runs requestSetPay, then
 * requestSetPayCallBackMethod, which either closes the screen or starts the load again. The list
 * field is shared by the callbacks and the inner adapter, and the marked row always comes from the
 * server's IsDefault value rather than from local tap state.
 */
package com.obsaren.biz.my.lower.fastshop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExpressTypeActivity extends BaseActivity {
	
	/**
	 * Replaced, not filled, by each successful load; the inner adapter reads this outer field on
	 * every call, so it always sees the newest list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private ListView listView;
	private MyAdapter myAdapter;
	/**
	 * Set from the boolean extra "_isTure" (false if absent); when true, a confirmed default
	 * choice closes the screen instead of reloading.
	 */
	private boolean isPicking = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_type_activity);
		setThisTitle("选择快递");
		isPicking = this.getIntent().getBooleanExtra("_isTure", false);
		requestPayTypes();
	}
	
	private void requestPayTypes(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("companyId", "39"));
		pairs.add(new BasicNameValuePair("applicationId", "37"));
		pairs.add(new BasicNameValuePair("shopId", "0"));
		pairs.add(new BasicNameValuePair("accountId", getToken()));
		// The last argument matches the name of the public callback below that receives the
		// response text.
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetPaymentMethods",  pairs, this, true , "requestPayTypesCallBackMethod");
	}
	
	public void requestPayTypesCallBackMethod(String result){
		try {
			String data = VerifyTheNetworkRequest(result);
			if (reqestHttpException(data)) {
				showToast2("暂时没有支付数据");
			} else {
				list = JSONUtil.JsonToList(data);
				// A null or zero-size result shows the no-data toast and skips building the list
				// view.
				if (list == null || list.size() < 1) {
					showToast2("暂时没有支付数据");
				} else {
					// Runs on every successful load, so each reload installs a fresh adapter and
					// click listener on the same ListView.
					initView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView(){
		listView = (ListView) findViewById(R.id.paytype_listview);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				requestSetPay(position);
				// The radio marks follow each row's IsDefault, so the tapped row only shows as
				// chosen after the list is fetched again.
				myAdapter.notifyDataSetChanged();
			}
		});
	}
	
	protected void requestSetPay(int position) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("payId", list.get(position).get("PayId").toString()));
		pairs.add(new BasicNameValuePair("accountId", getToken()));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/SetDefaultPay",  pairs, this, true , "requestSetPayCallBackMethod");
	}

	public void requestSetPayCallBackMethod(String result){
		if(isPicking){
			finish();
		}else{
			// Reloading is what moves the radio mark; the reload is started whatever the response
			// contains.
			requestPayTypes();
			try {
				VerifyTheNetworkRequest(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class MyAdapter extends AbsBaseAdapter{
		public MyAdapter(Context context) {
			super(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int itemLayoutRes() {
			return R.layout.invoice_item;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			ImageView iv_image = holder.obtainView(convertView,R.id.invoice_item_image);
			TextView tv_name = holder.obtainView(convertView,R.id.invoice_item_name);
			tv_name.setText(list.get(position).get("PaymentName").toString());
			// toString() lets both a Boolean true and the string "true" match; a row lacking
			// PaymentName or IsDefault throws NullPointerException here.
			if("true".equals(list.get(position).get("IsDefault").toString())){
				iv_image.setBackgroundResource(R.drawable.radio_button_true);
			}else{
				iv_image.setBackgroundResource(R.drawable.radio_button_false);
			}
			return convertView;
		}
	}
}

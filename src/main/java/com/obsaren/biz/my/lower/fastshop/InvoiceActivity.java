/*
 * Edits the invoice settings saved for the account: a title typed into a text field and one
 * content item picked from a server-supplied list. Each onResume fetches the content names, and
 * only after they arrive fetches the account's saved invoice, so its Content can be matched
 * against the list to preselect a row. The title-bar right button validates both inputs and posts
 * them; the save reply is shown as a toast and, in picking mode, closes the screen.
 * selectedPosition is the one selection state shared by the click listener, the loaders, the save
 * and the adapter.
 */
package com.obsaren.biz.my.lower.fastshop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends BaseActivity {
	
	private List<String> list = new ArrayList<String>();
	private EditText ed_text;
	private ListView listView;
	private MyAdapter myAdapter;
	/**
	 * Index into list of the chosen content; -1 means nothing chosen and blocks saving.
	 */
	private int selectedPosition = -1;
	private boolean isPicking = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_activity);
		setThisTitle("发票信息");
		setRightText("确定");
		// Defaults to false when the "_isTure" extra is absent; when true, a save reply closes the
		// screen.
		isPicking = this.getIntent().getBooleanExtra("_isTure", false);
		initView();
	}
	
	private void initView(){
		ed_text = (EditText) findViewById(R.id.invoice_edit);
		listView = (ListView) findViewById(R.id.invoice_listview);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection stays local until the title-bar button saves it.
				selectedPosition = position;
				myAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen refetches both the content list and
		// the saved invoice.
		requestDatas();
	}
	
	private void requestDatas(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("companyId", "39"));
		pairs.add(new BasicNameValuePair("shopId", "0"));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetInvoiceContents",  pairs, this, true , "requestDatasCallBack");
	}
	
	public void requestDatasCallBack(String result){
		System.out.println(result);
		try {
			String data = VerifyTheNetworkRequest(result);
			JSONArray jsonArray = new JSONArray(data);
			// Cleared before refilling so that repeated resumes do not duplicate rows.
			list.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				String Name = json.getString("Name");
				list.add(Name);
			}
			myAdapter.notifyDataSetChanged();
			// Chained here so the saved Content is matched only against the freshly loaded names.
			requestUserInvoice();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestUserInvoice(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("companyId", "39"));
		pairs.add(new BasicNameValuePair("accountId", getToken()));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetInvoice",  pairs, this, true , "requestUserInvoiceCallBack");
	}
	
	public void requestUserInvoiceCallBack(String result){
		System.out.println(result);
		try {
			String data = VerifyTheNetworkRequest(result);
			JSONObject json = new JSONObject(data);
			String Name = json.getString("Name");
			String Content = json.getString("Content");
			ed_text.setText(Name);
			// Scans the whole list, so with duplicate names the last match wins; names [A, B] and
			// saved Content B give selectedPosition 1. No match leaves the previous selection in
			// place.
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).equals(Content)){
					selectedPosition = i;
				}
			}
			myAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClickTitleRight(View view) {
		super.onClickTitleRight(view);
		invoiceSave();
	}
	
	private void invoiceSave(){
		String edString = ed_text.getText().toString().trim();
		// The title is trimmed first, so input made only of spaces counts as empty.
		if(StringUtils.isEmpty(edString)){
			showMessage("请输入抬头");
		}else if(selectedPosition < 0){
			showMessage("请选择发表内容");
		}else{
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("name", edString));
			pairs.add(new BasicNameValuePair("content", list.get(selectedPosition)));
			// type and note are fixed values sent with every save.
			pairs.add(new BasicNameValuePair("type", "中文"));
			pairs.add(new BasicNameValuePair("note", "无"));
			pairs.add(new BasicNameValuePair("companyId", "39"));
			pairs.add(new BasicNameValuePair("accountId", getToken()));
			HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/SaveInvoice",  pairs, this, true , "invoiceSaveCallBack");
		}
	}
	
	public void invoiceSaveCallBack(String result){
		try {
			// The raw reply is parsed directly, without VerifyTheNetworkRequest, and its message
			// field is shown as a toast whatever the outcome.
			JSONObject json = new JSONObject(result);
			showToast2(json.getString("message"));
			if(isPicking){
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
			tv_name.setText(list.get(position));
			// The radio mark follows selectedPosition, not server data, so a tap shows at once.
			if(selectedPosition == position){
				iv_image.setBackgroundResource(R.drawable.radio_button_true);
			}else{
				iv_image.setBackgroundResource(R.drawable.radio_button_false);
			}
			return convertView;
		}
	}
	
}

/*
 * Lists the account's pending refund requests and lets the user cancel one or open its progress
 * details. onResume posts the account token to the server, requestReturnMoneyCallBack parses the
 * returned JSON array into the shared list of OrderReturn, and MyAdapter renders that list.
 * Cancelling stores the row index in cancellingPosition and posts the record Id; on success the
 * cancel callback marks that row as state 9 locally. Each HTTP call passes its callback's method
 * name as a string, so those public method names must stay in step with the strings.
 */
package com.obsaren.biz.my.lower.returnmonty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.order.OrderReturn;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnMoneyActivity extends BaseActivity {

	private ListView listView;
	private MyAdapter myAdapter;
	/**
	 * Shared by the fetch callback, the cancel path and the adapter; cleared and refilled on each
	 * fetch that returns a non-empty array.
	 */
	private List<OrderReturn> list = new ArrayList<OrderReturn>();

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Row index of the cancel request in flight, or -1 when none; only one is tracked, so a second
	 * tap before the reply overwrites it.
	 */
	private int cancellingPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_money_activity);
		setThisTitle("退款中");
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.return_money_listview);
		myAdapter = new MyAdapter(getApplicationContext());
		listView.setAdapter(myAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list each time the user comes back,
		// for example from the details screen.
		requestReturnMoney();
	}

	private void requestReturnMoney() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountId", getToken()));
		// The trailing string is the name of the callback below that receives the response body.
		HttpManager.requestPostParam("http://203.0.113.1:8087/Api/Cloud/GetRetreats", params,
				ReturnMoneyActivity.this, true, "requestReturnMoneyCallBack");
	}

	public void requestReturnMoneyCallBack(String result) {
		try {
			// VerifyTheNetworkRequest yields the data payload as a string; a literal "[]" means no
			// records and leaves the previous list untouched.
			String datasString = VerifyTheNetworkRequest(result);
			if (!"[]".equals(datasString)) {
				// Cleared only once data is known to be non-empty, then refilled in server order.
				list.clear();
				JSONArray jsonArray = new JSONArray(datasString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					// Every field is read with getString, so a missing key throws JSONException
					// and the catch below ends parsing before the adapter is notified.
					String Id = json.getString("Id");
					String OrderNo = json.getString("OrderNo");
					String RetreatState = json.getString("RetreatState");
					String RetreatPrice = json.getString("RetreatPrice");
					String Reason = json.getString("Reason");
					String Type = json.getString("Type");
					String Imgs = json.getString("Imgs");
					String Isvouchar = json.getString("Isvouchar");
					String Note = json.getString("Note");
					String OrderRetreatNo = json.getString("OrderRetreatNo");
					String ProductId = json.getString("ProductId");
					String Name = json.getString("Name");
					String Img = json.getString("Img");
					String StockId = json.getString("StockId");
					String Price = json.getString("Price");
					String Count = json.getString("Count");
					String Sku = json.getString("Sku");
					list.add(new OrderReturn(Id, OrderNo, RetreatState,
							RetreatPrice, Reason, Type, Imgs, Isvouchar, Note,
							OrderRetreatNo, ProductId, Name, Img, StockId,
							Price, Count, Sku));
				}
				myAdapter.notifyDataSetChanged();
			} else {
				showToast2("还有退款中的数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissReturnMoney(int position) {
		// Remembered because the callback receives only the response text and needs to know which
		// row to update.
		cancellingPosition = position;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Id", list.get(position).getId()));
		HttpManager.requestPostParam("http://203.0.113.1:8087/Api/Cloud/CancelRetreat",
				params, ReturnMoneyActivity.this, true,
				"dismissReturnMoneyCallBack");
	}

	public void dismissReturnMoneyCallBack(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String messageString = json.getString("message");
			showToast2(messageString);
			// Success is recognised only by this exact server message; any other message is only
			// shown as a toast.
			if ("取消申请成功！".equals(messageString)) {
				if (cancellingPosition != -1) {
					// Setting state 9 locally makes getView show the closed label and hide both
					// buttons without refetching the list.
					list.get(cancellingPosition).setRetreatState("9");
					myAdapter.notifyDataSetChanged();
					cancellingPosition = -1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class MyAdapter extends AbsBaseAdapter {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// Row count reads list directly, so any change to list must be followed by
			// notifyDataSetChanged.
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
			return R.layout.return_money_item;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent, ViewHolder holder) {
			// holder.obtainView looks up each child view inside the recycled convertView.
			TextView tv_state = holder.obtainView(convertView,
					R.id.return_money_item_state);
			TextView tv_orderId = holder.obtainView(convertView,
					R.id.return_money_item_orderId);
			ImageView iv_image = holder.obtainView(convertView,
					R.id.return_money_item_image);
			TextView tv_name = holder.obtainView(convertView,
					R.id.return_money_item_name);
			TextView tv_price = holder.obtainView(convertView,
					R.id.return_money_item_price);
			TextView tv_count = holder.obtainView(convertView,
					R.id.return_money_item_count);
			TextView tv_sku = holder.obtainView(convertView,
					R.id.return_money_item_sku);
			TextView tv_hprice = holder.obtainView(convertView,
					R.id.return_money_item_hprice);
			tv_orderId.setText(list.get(position).getOrderNo());
			imageLoader.displayImage(list.get(position).getImg(), iv_image);
			tv_name.setText(list.get(position).getName());
			tv_price.setText(list.get(position).getPrice());
			tv_count.setText(list.get(position).getCount());
			tv_sku.setText(list.get(position).getSku());
			// Line total is count times unit price, e.g. Count "2" and Price "19.5" give "39.0";
			// Count must parse as an int and Price as a double, or getView throws.
			tv_hprice.setText(String.valueOf(Integer.parseInt(list
					.get(position).getCount())
					* Double.parseDouble(list.get(position).getPrice())));
			TextView tv_quxiao = holder.obtainView(convertView,
					R.id.return_money_item_quxiao);
			TextView tv_jindu = holder.obtainView(convertView,
					R.id.return_money_item_jindu);
			int tagState = Integer.parseInt(list.get(position)
					.getRetreatState());
			// State 6 shows the in-progress label with both the cancel and progress buttons; 8
			// shows the completed label and hides cancel; 9 shows the closed label and hides both;
			// other codes leave the text and buttons as the recycled view had them.
			switch (tagState) {
			case 6:
				tv_state.setText("正在处理");
				tv_quxiao.setVisibility(View.VISIBLE);
				tv_jindu.setVisibility(View.VISIBLE);
				break;
			case 8:
				tv_state.setText("已完成");
				tv_quxiao.setVisibility(View.GONE);
				break;
			case 9:
				tv_state.setText("处理关闭");
				tv_quxiao.setVisibility(View.GONE);
				tv_jindu.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Listeners are reattached on every bind so the captured position matches the row
			// currently shown.
			tv_quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissReturnMoney(position);
				}
			});
			tv_jindu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ReturnMoneyActivity.this,
							ReturnMoneyDetailsActivity.class);
					Bundle bundle = new Bundle();
					// The whole record goes across as a Parcelable under "_object", the key
					// ReturnMoneyDetailsActivity reads back.
					bundle.putParcelable("_object", list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

}

/*
 * Address book screen listing the user's consignees, fetched again in every onResume so edits made
 * elsewhere show on return. Each row offers delete, edit and set-default actions. Each action
 * posts a request whose callback reloads the whole list. When launched with "_isTure" set, the
 * screen also works as a picker: the first tap marks a row and a second tap on it returns the
 * Address as the result.
 */
package com.obsaren.biz.my.lower.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.Address;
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

/**
 * 
 * 收货人地址管理界面
 * 
 */
public class AddressActivity extends BaseActivity {
	private MyAdapter myAdapter;
	private ListView listView;
	/**
	 * -1 means no row is marked yet; it is an index into list and is not reset when the list
	 * reloads.
	 */
	private int selectedPosition = -1;
	private List<Address> list = new ArrayList<Address>();
	private boolean isPicking = false;
	/**
	 * -1 means the caller supplied no result code.
	 */
	private int resultCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity);
		setThisTitle("常用地址");
		setRightText("新增");
		isPicking = getIntent().getBooleanExtra("_isTure", false);
		resultCode = getIntent().getIntExtra("_resultCode", -1);

		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.address_listView);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// in selection mode, a second tap on the same item returns it to the caller
				if (isPicking) {
					if (position == selectedPosition) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The chosen Address travels as a Parcelable under the key
						// "addressString".
						bundle.putParcelable("addressString", list.get(position));
						intent.putExtras(bundle);
						// Without a caller-supplied code the second tap neither returns a result
						// nor closes the screen.
						if (resultCode != -1) {
							setResult(resultCode, intent);
							finish();
						}
					} else {
						selectedPosition = position;
						showToast2("再按一次进行选择");
					}
				} else {
					selectedPosition = position;
				}
				// Redraw so getView can move the selection marks to the new row.
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs after AddAddressActivity closes, which is how saved changes appear here.
		requestAddress();
	}

	private void requestAddress() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("accountId", getToken()));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetConsignees", pairs, this, true,
				"requestAddressCallBackMethod");
	}

	/**
	 * The list is cleared first, so a failed or malformed reply leaves it empty or partial. If
	 * entry 3 lacks a key, getString throws after entries 1 and 2 are added, and only those two
	 * show. Both paths refresh the adapter so the ListView matches list.
	 */
	public void requestAddressCallBackMethod(String result) {
		try {
			list.clear();
			String datas = VerifyTheNetworkRequest(result);
			JSONArray jsonArray = new JSONArray(datas);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				String Id = json.getString("Id");
				String RealName = json.getString("RealName");
				String Address = json.getString("Address");
				String Phone = json.getString("Phone");
				String Email = json.getString("Email");
				String PostCode = json.getString("PostCode");
				// IsDefault is kept as text; getView and settingMoRen compare it with "true".
				String IsDefault = json.getString("IsDefault");
				String Note = json.getString("Note");
				list.add(new Address(Id, RealName, Address, Phone, Email, PostCode,
						IsDefault, Note));
			}
			myAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			myAdapter.notifyDataSetChanged();
		}
	}

	class MyAdapter extends AbsBaseAdapter {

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
			return R.layout.address_item;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent, ViewHolder holder) {
			TextView tv_name = holder.obtainView(convertView,
					R.id.address_item_name);
			TextView tv_phone = holder.obtainView(convertView,
					R.id.address_item_phone);
			TextView tv_address = holder.obtainView(convertView,
					R.id.address_item_address);
			ImageView iv_iamge1 = holder.obtainView(convertView,
					R.id.address_item_image1);
			ImageView iv_iamge2 = holder.obtainView(convertView,
					R.id.address_item_image2);
			ImageView iv_delete = holder.obtainView(convertView,
					R.id.address_item_delete);
			ImageView iv_updata = holder.obtainView(convertView,
					R.id.address_item_updata);
			LinearLayout layout = holder.obtainView(convertView,
					R.id.address_item_moren);
			ImageView iv_moren = holder.obtainView(convertView,
					R.id.address_item_iv_moren);
			tv_name.setText(list.get(position).getRealName());
			tv_phone.setText(list.get(position).getPhone());
			tv_address.setText(list.get(position).getAddress());
			// Only the exact string "true" shows the checked button; any other value shows the
			// unchecked one.
			if (list.get(position).getIsDefault().equals("true")) {
				iv_moren.setBackgroundResource(R.drawable.radio_button_true);
			} else {
				iv_moren.setBackgroundResource(R.drawable.radio_button_false);
			}

			// Outside picking mode the marks are left as the row layout or a recycled row had
			// them.
			if (isPicking) {
				if (position == selectedPosition) {
					iv_iamge1.setVisibility(View.VISIBLE);
					iv_iamge2.setVisibility(View.VISIBLE);
				} else {
					iv_iamge1.setVisibility(View.GONE);
					iv_iamge2.setVisibility(View.GONE);
				}
			}

			// The listeners capture this row's position, so they act on whatever list holds at
			// that index when clicked.
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAddress(position);
				}
			});
			iv_updata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updataAddress(position);
				}
			});
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					settingMoRen(position);
				}
			});
			return convertView;
		}

	}

	@Override
	public void onClickTitleRight(View view) {
		super.onClickTitleRight(view);
		// No extra is passed, so the form opens in new-entry mode.
		startActivity(new Intent(this, AddAddressActivity.class));
	}

	protected void settingMoRen(int position) {
		// A row that is already default sends no request.
		if (!list.get(position).getIsDefault().equals("true")) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("id", list.get(position).getId()));
			pairs.add(new BasicNameValuePair("accountId", getToken()));
			HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/SetConsigneeDefault", pairs,
					this, true, "settingMoRenCallBack");
		}
	}

	public void settingMoRenCallBack(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			showToast2(jsonObject.getString("message"));
			// Reloading after any parsed reply lets the server's state decide which row shows as
			// default.
			requestAddress();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void updataAddress(int position) {
		Address address = list.get(position);
		Intent intent = new Intent(this, AddAddressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("_object", address);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Only the address id is posted here, without the accountId the other requests include.
	 */
	protected void deleteAddress(int position) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("id", list.get(position).getId()));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/DeleteConsignee", pairs, this,
				true, "deleteAddressCallBack");
	}

	public void deleteAddressCallBack(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			showToast2(jsonObject.getString("message"));
			// The list is reloaded rather than edited locally, so positions always match the
			// server's order.
			requestAddress();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

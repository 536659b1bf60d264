/*
 * Shows the user's coupons in two lists, unexpired and expired, with a radio group switching which
 * list is visible. onCreate reads the picking flag and result code from the Intent, and initView
 * wires both lists and the radio group. onResume posts the coupon request each time the screen
 * shows. requestVolumesCallBack sorts each entry into volumes1 or volumes2 and redraws both
 * adapters. Only the unexpired list takes clicks, so only those coupons can be picked, with two
 * taps on the same row.
 */
package com.obsaren.biz.my.lower.red_volumes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.Volume;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * action 优惠券
 */
public class YouHuiJuanActivity extends BaseActivity {
	private ListView listView1 , listView2;
	private MyAdapter myAdapter1;
	private MyAdapter2 myAdapter2;
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2;
	
	/**
	 * Unexpired coupons, shown by listView1 through MyAdapter; these are the only coupons that can
	 * be picked.
	 */
	private List<Volume> volumes1 = new ArrayList<Volume>();
	/**
	 * Expired coupons, shown read-only by listView2 through MyAdapter2.
	 */
	private List<Volume> volumes2 = new ArrayList<Volume>();
	private boolean isPicking = false;
	/**
	 * -1, the default when the extra is missing, means a confirmed pick neither returns a result
	 * nor finishes.
	 */
	private int resultCode = -1;
	/**
	 * Indexes volumes1 only; listView2 has no click listener, so it never indexes volumes2.
	 */
	private int selectedPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuijuan_activity);
		setThisTitle("优惠券");
		
		this.isPicking = getIntent().getBooleanExtra("_isTure", false);
		this.resultCode = getIntent().getIntExtra("_resultCode",-1);
		
		initView();
	}
	
	private void initView(){
		listView1 = (ListView) findViewById(R.id.you_yes_listview);
		listView2 = (ListView) findViewById(R.id.you_no_listview);
		myAdapter1 = new MyAdapter(this);
		myAdapter2 = new MyAdapter2(this);
		listView1.setAdapter(myAdapter1);
		listView2.setAdapter(myAdapter2);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking takes two taps. The first tap on row 1 sets selectedPosition to 1 and
				// shows a hint. A second tap on row 1 returns volumes1.get(1) under "volumeString"
				// through setResult and closes the screen.
				if(isPicking){
					if(position == selectedPosition){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putParcelable("volumeString", volumes1.get(position));
						intent.putExtras(bundle);// 将Bundle传入Intent中
						if(resultCode != -1){
							setResult(resultCode, intent);
							finish();
						}
					}else{
						selectedPosition = position ;
						showToast2("再按一次进行选择");
					}
				}else{
					// The index is recorded but not drawn, because MyAdapter shows marks only
					// while picking.
					selectedPosition = position ;
				}
				myAdapter1.notifyDataSetChanged();
			}
		});
		
		radioGroup = (RadioGroup) findViewById(R.id.you_radiogroup);
		radioButton1 = (RadioButton) findViewById(R.id.you_radiobutton1);
		radioButton2 = (RadioButton) findViewById(R.id.you_radiobutton2);
		// The listener runs only when the checked button changes, so the layout decides which list
		// shows first.
		radioGroup.setOnCheckedChangeListener(radiogpchange);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads both lists on every return to the foreground.
		requestVolumes();
	}
	
	/**
	 * 请求优惠券列表
	 */
	private void requestVolumes(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request has the same shape as the red envelope one: the token as accountId, and the
		// last argument naming requestVolumesCallBack to receive the reply.
		params.add(new BasicNameValuePair("accountId", getToken()));
		HttpManager.requestPostParam("http://203.0.113.57:8087/Api/Cloud/GetCoupons", params,
				YouHuiJuanActivity.this, true, "requestVolumesCallBack");
	}

	/**
	 * 请求优惠券列表 回调信息
	 * @param result
	 */
	public void requestVolumesCallBack(String result) {
		try {
			// Both lists are cleared before parsing so that a refresh replaces their contents
			// rather than appending to them.
			volumes1.clear();
			volumes2.clear();
			String dataString = VerifyTheNetworkRequest(result);
			JSONArray jsonArray = new JSONArray(dataString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				String Id = json.getString("Id"); // 编号
				String Name = json.getString("Name"); // 名称
				String Type = json.getString("Type"); // 类型
				String Count = json.getString("Count"); // 数量
				String Discount = json.getString("Discount"); // 折扣 或者金额
				String QuotaLimit = json.getString("QuotaLimit");// 限额
				String BeginDate = json.getString("BeginDate"); // 开始日期
				String FinishDate = json.getString("FinishDate"); // 结束日期
				String Note = json.getString("Note"); // 备注
				String IsExpire = json.getString("IsExpire"); // 是否过期
				// Only the exact string "true" counts as expired. "false", "True" or an empty
				// value all go to volumes1, the pickable list.
				if(!"true".equals(IsExpire)){
					volumes1.add( new Volume(Id, Name, Type, Count, Discount, QuotaLimit, BeginDate, FinishDate, Note, IsExpire) );
				}else{
					volumes2.add( new Volume(Id, Name, Type, Count, Discount, QuotaLimit, BeginDate, FinishDate, Note, IsExpire) );
				}
			}
			myAdapter1.notifyDataSetChanged();
			myAdapter2.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Notifying in the catch as well keeps both lists in step with whatever was cleared or
			// partly added before a bad entry or unparsable text stopped the loop.
			myAdapter1.notifyDataSetChanged();
			myAdapter2.notifyDataSetChanged();
		}
	}

	class MyAdapter extends AbsBaseAdapter {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return volumes1.size();
		}

		@Override
		public Object getItem(int position) {
			return volumes1.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, since rows have no stable id.
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.youhuijuan_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,ViewHolder holder) {
			TextView tv_name = holder.obtainView(convertView, R.id.you_item_name); 				//优惠券 名称
			TextView tv_type = holder.obtainView(convertView, R.id.you_item_type); 				//优惠券 类型，折扣或者 金额
			TextView tv_content = holder.obtainView(convertView, R.id.you_item_content); 		//优惠券 内容
			TextView tv_dis = holder.obtainView(convertView, R.id.you_item_type_Discount); 		//打 或者 ￥
			TextView tv_dis_name = holder.obtainView(convertView, R.id.you_item_type_Discount_name); // 折扣 或者金额
			TextView tv_time = holder.obtainView(convertView, R.id.you_item_time); //过期时间
			TextView tv_typedf = holder.obtainView(convertView, R.id.you_item_type_Discount_name2); // 折扣时 显示折
			TextView tv_count = holder.obtainView(convertView, R.id.you_item_count); 			//优惠券数量
			ImageView iv_iamge1 = holder.obtainView(convertView, R.id.address_item_image1);
			ImageView iv_iamge2 = holder.obtainView(convertView, R.id.address_item_image2);

			tv_name.setText(volumes1.get(position).getName());
			tv_content.setText( volumes1.get(position).getNote() );
			tv_time.setText(volumes1.get(position).getFinishDate());
			tv_count.setText(volumes1.get(position).getCount());

			// Type "1" shows as an amount with a ￥ sign, and the extra discount label is hidden.
			// Any other type, including an empty one, shows as a discount with that label visible.
			if (volumes1.get(position).getType().equals("1")) {
				tv_type.setText("金额");
				tv_dis.setText("￥");
				tv_dis_name.setText(volumes1.get(position).getDiscount());
				tv_typedf.setVisibility(View.GONE);
			} else {
				tv_type.setText("折扣");
				tv_dis.setText("打");
				tv_dis_name.setText(volumes1.get(position).getDiscount());
				tv_typedf.setVisibility(View.VISIBLE);
			}

			// Outside picking mode the marks keep the visibility set by the item layout.
			if (isPicking) {
				if (position == selectedPosition) {
					iv_iamge1.setVisibility(View.VISIBLE);
					iv_iamge2.setVisibility(View.VISIBLE);
				} else {
					iv_iamge1.setVisibility(View.GONE);
					iv_iamge2.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}
	
	/**
	 * Uses the same row layout and binding as MyAdapter but reads volumes2 and has no selection
	 * marks, because expired coupons are never picked.
	 */
	class MyAdapter2 extends AbsBaseAdapter {

		public MyAdapter2(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return volumes2.size();
		}

		@Override
		public Object getItem(int position) {
			return volumes2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.youhuijuan_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,ViewHolder holder) {
			TextView tv_name = holder.obtainView(convertView, R.id.you_item_name); 				//优惠券 名称
			TextView tv_type = holder.obtainView(convertView, R.id.you_item_type); 				//优惠券 类型，折扣或者 金额
			TextView tv_content = holder.obtainView(convertView, R.id.you_item_content); 		//优惠券 内容
			TextView tv_dis = holder.obtainView(convertView, R.id.you_item_type_Discount); 		//打 或者 ￥
			TextView tv_dis_name = holder.obtainView(convertView, R.id.you_item_type_Discount_name); // 折扣 或者金额
			TextView tv_time = holder.obtainView(convertView, R.id.you_item_time); //过期时间
			TextView tv_typedf = holder.obtainView(convertView, R.id.you_item_type_Discount_name2); // 折扣时 显示折
			TextView tv_count = holder.obtainView(convertView, R.id.you_item_count); 			//优惠券数量
			
			tv_name.setText(volumes2.get(position).getName());
			tv_content.setText( volumes2.get(position).getNote() );
			tv_time.setText(volumes2.get(position).getFinishDate());
			tv_count.setText(volumes2.get(position).getCount());
			
			if (volumes2.get(position).getType().equals("1")) {
				tv_type.setText("金额");
				tv_dis.setText("￥");
				tv_dis_name.setText(volumes2.get(position).getDiscount());
				tv_typedf.setVisibility(View.GONE);
			} else {
				tv_type.setText("折扣");
				tv_dis.setText("打");
				tv_dis_name.setText(volumes2.get(position).getDiscount());
				tv_typedf.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked button's text gets the first color and the other button's text the
			// second, so the colors swap as the user switches tabs. A checkedId that matches
			// neither button changes nothing.
			if (radioButton1.getId() == checkedId) {
				listView1.setVisibility(View.VISIBLE);
				listView2.setVisibility(View.GONE);
				radioButton1.setTextColor(Color.parseColor("#ffffff"));
				radioButton2.setTextColor(Color.parseColor("#32bb3a"));
			} else if (radioButton2.getId() == checkedId) {
				listView1.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
				radioButton1.setTextColor(Color.parseColor("#32bb3a"));
				radioButton2.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	};
	

}

/*
 * Lists the user's red envelopes fetched from the server and, when opened for picking, lets the
 * user send one back to the caller. onCreate reads the picking flag and result code from the
 * Intent and wires the list. onResume posts the request each time the screen shows, and
 * requestRedBoxCallBack rebuilds list and redraws. The inner adapter reads list and
 * selectedPosition directly, so it shares that state with the click handler and the callback.
 */
package com.obsaren.biz.my.lower.red_volumes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.RedBox;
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
 *    action 红包
 */
public class RedEnvelopesActivity extends BaseActivity{
	
	private ListView listView = null;
	private MyAdapter myAdapter = null;
	private List<RedBox> list = new ArrayList<RedBox>();
	/**
	 * True only when the caller passed "_isTure" as true; it turns on the two-tap selection and
	 * the row marks.
	 */
	private boolean isPicking = false;
	/**
	 * Result code handed back with setResult; -1, the default when the extra is absent, means a
	 * confirmed pick neither returns nor finishes.
	 */
	private int resultCode = -1;
	/**
	 * Index into list of the row tapped last, -1 for none; while picking, the adapter marks that
	 * row.
	 */
	private int selectedPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_envelopes_activity);
		setThisTitle("红包");
		
		this.isPicking = getIntent().getBooleanExtra("_isTure", false);
		this.resultCode = getIntent().getIntExtra("_resultCode",-1);
		
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.red_envelopes_listview);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking takes two taps. Tapping row 2 once sets selectedPosition to 2 and shows
				// a hint, and tapping row 2 again sends list.get(2) back under "redBoxString".
				// Tapping another row in between just moves the mark.
				if(isPicking){
					if(position == selectedPosition){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putParcelable("redBoxString", list.get(position));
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
					// The index is still recorded here, but getView draws marks only while
					// picking, so nothing visible changes.
					selectedPosition = position ;
				}
				myAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list each time the screen returns to
		// the foreground.
		requestRedBox();
	}
	
	/**
	 * 请求红包列表
	 */
	private void requestRedBox(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is sent as accountId, and the last argument names requestRedBoxCallBack as the
		// method that receives the reply.
		params.add(new BasicNameValuePair("accountId", getToken()));
		HttpManager.requestPostParam("http://203.0.113.57:8087/Api/Cloud/GetRedEnvelopes", params,
				RedEnvelopesActivity.this, true, "requestRedBoxCallBack");
	}
	
	/**
	 * 请求红包列表 回调信息
	 * @param result
	 */
	public void requestRedBoxCallBack(String result){
		try {
			// The list is cleared first so a refresh replaces the old rows instead of appending to
			// them. A missing key, or text that is not a JSON array, throws into the catch, and
			// only the rows added before it stay.
			list.clear();
			String dataString = VerifyTheNetworkRequest(result);
			JSONArray jsonArray = new JSONArray(dataString);
			RedBox redBox = null ;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				String Id = json.getString("Id"); // 编号
				String Name = json.getString("Name"); // 名称
				String Price = json.getString("Price"); // 价格
				String Count = json.getString("Count"); // 数量
				String BeginDate = json.getString("BeginDate"); // 开始 时间
				String FinishDate = json.getString("FinishDate");// 结束时间
				String Note = json.getString("Note"); // 备注 
				redBox = new RedBox(Id,Name,Price,Count,BeginDate,FinishDate,Note);
				list.add(redBox);
			}
			myAdapter.notifyDataSetChanged();
		} catch (Exception e) {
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
			return R.layout.red_envelopes_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,ViewHolder holder) {
			TextView tv_name = holder.obtainView(convertView, R.id.red_envelopes_item_name);
			TextView tv_time = holder.obtainView(convertView, R.id.red_envelopes_item_time);
			TextView tv_stime = holder.obtainView(convertView, R.id.red_envelopes_item_stime);
			TextView tv_price = holder.obtainView(convertView, R.id.red_envelopes_item_price);
			TextView tv_count = holder.obtainView(convertView, R.id.red_envelopes_item_count);
			ImageView iv_iamge1 = holder.obtainView(convertView, R.id.address_item_image1);
			ImageView iv_iamge2 = holder.obtainView(convertView, R.id.address_item_image2);
			
			tv_name.setText(list.get(position).getName());
			tv_time.setText(list.get(position).getBeginDate());
			tv_stime.setText(list.get(position).getFinishDate());
			tv_price.setText(list.get(position).getPrice());
			// The count gets an X in front, so "3" shows as "X3".
			tv_count.setText("X"+list.get(position).getCount());
			
			// Outside picking mode the marks keep whatever visibility the item layout gives them.
			if(isPicking){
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
}

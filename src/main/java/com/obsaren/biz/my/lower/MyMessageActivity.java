/*
 * Loads the user's messages from the server every time the screen resumes and lists each message's
 * title, type and content. onCreate only attaches an adapter over the shared list. onResume sends
 * the POST, and its callback replaces the list contents and notifies the adapter, so returning to
 * the screen always refreshes it.
 */
package com.obsaren.biz.my.lower;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.MessageObj;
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
 * 消息中心
 * 
 */
public class MyMessageActivity extends BaseActivity {

	private ListView listView;
	private MyAdapter myAdapter;
	/**
	 * Backs MyAdapter; it is cleared and refilled on every callback.
	 */
	private List<MessageObj> list = new ArrayList<MessageObj>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_activity);
		setThisTitle("消息中心");
		listView = (ListView) findViewById(R.id.message_listview);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so this covers the first load as well as every return
		// to the screen.
		requestMessage();
	}
	
	//---------------------------------访问消息数据---------------------------------------------
	private void requestMessage() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("accountId", getToken()));
		// The last argument matches the name of requestMessageCallBack, so both must stay in step.
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetMessages", values, this, true, "requestMessageCallBack");
	}
		
	public void requestMessageCallBack(String result){
		try {
			result = VerifyTheNetworkRequest(result);
			// Only the exact text "[]" takes this branch. An empty array written any other way
			// parses to zero items in the else branch and leaves an empty list with no toast.
			if("[]".equals(result)){
				list.clear();
				myAdapter.notifyDataSetChanged();
				showToast2("您还没有消息提示");
			}else {
				// Clearing before parsing keeps repeated resumes from piling up duplicate
				// messages.
				list.clear();
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					String Id =json.getString("Id");
					String MessageType = json.getString("MessageType");
					String  Title= json.getString("Title");
					String  Subject= json.getString("Subject");
					// Each key must match the server's field name exactly as written here,
					// including Contnet.
					String  Contnet= json.getString("Contnet");
					list.add(new MessageObj(Id, MessageType, Title, Subject, Contnet));
				}
				myAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			myAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	/**
	 * Row ids are positions, and each row is inflated from my_message_item.
	 */
	class MyAdapter extends AbsBaseAdapter{
		
		public MyAdapter(Context c) {
			super(c);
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
			return R.layout.my_message_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			TextView tv_title = holder.obtainView(convertView,R.id.message_title);
			TextView tv_type = holder.obtainView(convertView,R.id.message_type);
			TextView tv_content = holder.obtainView(convertView,R.id.message_content);
			
			tv_title.setText(list.get(position).getTitle());
			tv_type.setText(list.get(position).getMessageType());
			tv_content.setText(list.get(position).getContnet());
			
			return convertView;
		}
	}
	
}

/*
 * Lists entries in my_huodong_listview through an inner adapter that reads the activity's list
 * field. Tapping any row opens LotteryActivity. The adapter reports a fixed row count and returns
 * each row view as it was passed in, so rows take only what the my_huodong_item layout itself
 * shows.
 */
package com.obsaren.biz.my.lower.actioncenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.utlis.AbsBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHuoDongsActivity extends BaseActivity {

	/**
	 * Shared with MyAdapter, whose getItem reads it directly by position.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ListView listView = null;
	private MyAdapter myAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_huodong_activity);
		setThisTitle("我的活动");
		initVew();
	}

	private void initVew() {
		listView = (ListView) findViewById(R.id.my_huodong_listview);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every row leads to the same screen; neither position nor id is passed on in the
				// intent.
				startActivity(new Intent(MyHuoDongsActivity.this,
						LotteryActivity.class));
			}
		});
	}

	/**
	 * Inner class so it can reach the outer list; the row layout comes from itemLayoutRes.
	 */
	class MyAdapter extends AbsBaseAdapter {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// The row count stays 4 whatever list holds.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself, so row 2 reports id 2.
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.my_huodong_item;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent, ViewHolder holder) {
			// No view inside the row is looked up or filled here.
			return convertView;
		}
	}
}

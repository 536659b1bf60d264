/*
 * Shows one level below a tapped category as a full activity, reusing the top-level layout and
 * CategoryAdapter. onCreate reads the parent id from the "_categorychildid" extra, wires the
 * views, requests that id's children, and registers a broadcast receiver that onDestroy
 * unregisters. Replies arrive in getProductTypesCallBack, which refills the list the adapter
 * reads. Tapping a row with children starts another instance of this class, so each deeper level
 * stacks one more screen, while leaf rows open the product list.
 */
package com.obsaren.biz.category;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.ProductTypes;
import com.obsaren.biz.search.SearchActivity;
import com.obsaren.biz.service.ActivityFinishSeceiver;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;
import com.zxing.core.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顾名思义，品类导航
 *
 */
public class CategoryChildActivity extends BaseActivity{
	private ListView listView;
	
	private LinearLayout productSearch;
	private RelativeLayout shopScan;
	private CategoryAdapter categoryAdapter;	
	private String id;
	private List<ProductTypes> typesList=new ArrayList<ProductTypes>();
	/**
	 * The same instance must be passed to unregisterReceiver in onDestroy; registering without
	 * that call leaks the receiver.
	 */
	private ActivityFinishSeceiver seceiver=new ActivityFinishSeceiver();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_activity);
		// This is null if the starting intent carried no extra, and that null then goes into the
		// request map as typeId.
		id=getIntent().getStringExtra("_categorychildid");
		initView();
		getProductTypes();
		// The receiver is registered for this single action. Each onCreate pairs with exactly one
		// unregister in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yijiann.obsaren.hegengfinish");
		registerReceiver(seceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(seceiver);
		super.onDestroy();
	}
	
	private void initView() {
		listView=(ListView)findViewById(R.id.category_listview);
		categoryAdapter=new CategoryAdapter(this, typesList);
		listView.setAdapter(categoryAdapter);
		listView.setOnItemClickListener(clickListener);
		
		shopScan=(RelativeLayout)findViewById(R.id.product_list_titleright);
		productSearch=(LinearLayout)findViewById(R.id.product_list_header_search);
		
		shopScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CategoryChildActivity.this,CaptureActivity.class));
			}
		});
		productSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CategoryChildActivity.this,SearchActivity.class));
			}
		});
	}
	
	AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long rowId) {
			if(typesList.get(position).getIsHasChild().equals("true")){
				// Rows with children open a new copy of this same class with the tapped id, so the
				// back stack grows by one screen per nested level.
				startActivity(new Intent().setClass(CategoryChildActivity.this, CategoryChildActivity.class).putExtra("_categorychildid", typesList.get(position).getId()));
			}else {
				Intent intent=new Intent();
				intent.setClass(CategoryChildActivity.this, CategoryProductListActivity.class);
				intent.putExtra("_categorychildid", typesList.get(position).getId());
				startActivity(intent);
			}
		}
	};
	
	private void getProductTypes(){
		Map<String, String> map=new HashMap<String, String>();
		map.put("applicationId", "37");
		map.put("companyId", "39");
		// Unlike the top-level screen, this one sends a GET carrying the parent id instead of a
		// POST with typeId 0.
		map.put("typeId", id);
		HttpManager.requestGetParam("http://203.0.113.10:8087/Api/Cloud/GetProductTypes", map, this, true, "getProductTypesCallBack");
	}
	
	public void getProductTypesCallBack(String response){
		try {
			String jsonString=VerifyTheNetworkRequest(response);
			if(!StringUtils.isEmpty(response)){
				JSONArray jsonArray=new JSONArray(jsonString);
				// Clearing before the loop means a failure partway through leaves only the rows
				// parsed so far.
				typesList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject=(JSONObject)jsonArray.get(i);
					String id=jsonObject.getString("Id");
					String name=jsonObject.getString("Name");
					String img=jsonObject.getString("Img");
					String note=jsonObject.getString("Note");
					// A missing key throws to the catch, which redraws the rows already added.
					String isHasChild=jsonObject.getString("IsHasChild");
					typesList.add(new ProductTypes(id, name, img, note, isHasChild));
				}
				categoryAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The adapter is notified even after a partial refill. A ListView whose adapter count
			// changed without a notify can throw on its next layout pass.
			categoryAdapter.notifyDataSetChanged();
		}
	}
}

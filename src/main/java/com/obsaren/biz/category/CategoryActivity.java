/*
 * Shows the top level of the product category tree as a list inside a fragment and sends taps
 * onward. onCreateView inflates the layout and wires the list, search box and scan button through
 * initView, then posts a request whose reply comes back in getProductTypesCallBack. That callback
 * refills typesList in place, and the adapter, built on that same list object, redraws from it. A
 * tapped row opens either a nested category screen or a product list, passing the row's id under
 * "_categorychildid".
 */
package com.obsaren.biz.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obsaren.base.BaseFragment;
import com.obsaren.biz.entity.ProductTypes;
import com.obsaren.biz.search.SearchActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;
import com.zxing.core.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顾名思义，品类导航
 *
 */
public class CategoryActivity extends BaseFragment{
	private ListView listView;
	private LinearLayout productSearch;
	private RelativeLayout shopScan;
	private CategoryAdapter categoryAdapter;
	private View view;
	/**
	 * The adapter holds this exact list object, so it is cleared and refilled rather than
	 * replaced. Assigning a new list here would leave the adapter showing the old rows.
	 */
	private List<ProductTypes> typesList=new ArrayList<ProductTypes>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView looks up children of view, so it must run after inflation. getProductTypes
		// follows initView so the adapter exists before the callback notifies it.
		view=inflater.inflate(R.layout.category_activity, container, false);
		initView();
		getProductTypes();
		return view;
	}
	private void initView() {
		// Hides the header's exit control on this top-level screen. The nested screen, which uses
		// the same layout, leaves it untouched.
		view.findViewById(R.id.product_list_header_exit).setVisibility(View.GONE);
		listView=(ListView)view.findViewById(R.id.category_listview);
		productSearch=(LinearLayout)view.findViewById(R.id.product_list_header_search);
		categoryAdapter=new CategoryAdapter(getActivity(), typesList);
		listView.setAdapter(categoryAdapter);
		listView.setOnItemClickListener(clickListener);
		shopScan=(RelativeLayout)view.findViewById(R.id.product_list_titleright);
		productSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SearchActivity.class));
			}
		});
		shopScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),CaptureActivity.class));
			}
		});
	}
	
	AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long rowId) {
			// Branches on the server's string flag. Only the exact text "true" opens a nested
			// level, so "True" or "1" goes to the product list instead.
			if(typesList.get(position).getIsHasChild().equals("true")){
				startActivity(new Intent().setClass(getActivity(), CategoryChildActivity.class).putExtra("_categorychildid", typesList.get(position).getId()));
			}else {
				Intent intent=new Intent();
				intent.setClass(getActivity(), CategoryProductListActivity.class);
				intent.putExtra("_categorychildid", typesList.get(position).getId());
				startActivity(intent);
			}
		}
	};
	
	private void getProductTypes(){
		List<NameValuePair> mlist=new ArrayList<NameValuePair>();
		// This top-level screen always sends typeId 0. The nested screen sends the id it received
		// instead.
		mlist.add(new BasicNameValuePair("applicationId","37"));
		mlist.add(new BasicNameValuePair("companyId","39"));
		mlist.add(new BasicNameValuePair("typeId","0"));
		// The last argument matches the callback method's name, so the two must be renamed
		// together.
		HttpManager.requestFragmentPostParam("http://203.0.113.10:8087/Api/Cloud/GetProductTypes", mlist, this, true, "getProductTypesCallBack");
	}
	
	public void getProductTypesCallBack(String response){
		try {
			// Parsing uses the text returned by the base-class check, not the raw response.
			String jsonString=VerifyTheNetworkRequest(response);
			if(!StringUtils.isEmpty(response)){
				JSONArray jsonArray=new JSONArray(jsonString);
				// The list is cleared only after the array has parsed, so a reply that is not a
				// JSON array keeps the previous rows. A failure partway through the loop leaves a
				// partial list that is not redrawn here.
				typesList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject=(JSONObject)jsonArray.get(i);
					String id=jsonObject.getString("Id");
					String name=jsonObject.getString("Name");
					String img=jsonObject.getString("Img");
					String note=jsonObject.getString("Note");
					String isHasChild=jsonObject.getString("IsHasChild");
					// Example: an element with Id "5" and IsHasChild "true" becomes one row that
					// opens a nested category when tapped.
					typesList.add(new ProductTypes(id, name, img, note, isHasChild));
				}
				categoryAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

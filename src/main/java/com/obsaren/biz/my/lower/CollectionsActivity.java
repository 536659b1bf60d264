/*
 * Fetches the user's favourites from the server and shows each one's image, name and price in a
 * grid, and tapping an item opens that product's details. onCreate first attaches an empty adapter
 * over the shared list, then starts the POST request. The callback parses the reply into that list
 * and notifies the adapter. The adapter and the click listener both read list by position, so the
 * list must only change together with a notifyDataSetChanged call.
 */
package com.obsaren.biz.my.lower;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.Collection;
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
 * 我的收藏
 * 
 *
 */
public class CollectionsActivity extends BaseActivity{

	/**
	 * Holds the rows read by MyAdapter and the click listener, and is filled only by
	 * requestDatasCallBackMethod.
	 */
	private List<Collection> list = new ArrayList<Collection>();
	private GridView gridView;
	private MyAdapter myAdapter;
	/**
	 * One shared loader used by getView to fill each row's image from its URL.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collections_activity);
		setThisTitle("我的收藏");
		
		gridView = (GridView) findViewById(R.id.collections_girdview);
		myAdapter  = new MyAdapter(this);
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(CollectionsActivity.this, ProductInfoActivity.class);
				intent.putExtra("_productId", list.get(position).getProductId());
				intent.putExtra("_stockId", list.get(position).getStockId());
				startActivity(intent);
				
			}
		});
		
		// The request starts after the adapter is attached, so the callback always has an adapter
		// to notify.
		requestDatas();
	}

	
	
	//-------------------------------------------get 数据-----------------------------------------------------
	private void requestDatas() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// The account is identified by the getToken value, alongside a fixed companyId.
		values.add(new BasicNameValuePair("accountId", getToken()));
		values.add(new BasicNameValuePair("companyId", "39"));
		// The last argument matches the name of requestDatasCallBackMethod, so renaming that
		// method means changing this string too.
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetFavorites",
				values, CollectionsActivity.this, true,
				"requestDatasCallBackMethod");
	}

	public void requestDatasCallBackMethod(String result) {
		try {
			result = VerifyTheNetworkRequest(result);
			// A result flagged by reqestHttpException after VerifyTheNetworkRequest is reported as
			// having no favourites, and the grid stays empty.
			if(reqestHttpException(result)==true){
				showToast2("您好没有收藏商品");
				return;
			}else {
				// Each element must carry all eight keys, because getString throws on a missing
				// key. The catch then leaves the items added so far in list without a
				// notifyDataSetChanged.
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					String Id = json.getString("Id");
					String ProductId = json.getString("ProductId");
					String StockId = json.getString("StockId");
					String Name = json.getString("Name");
					String Img = json.getString("Img");
					String Price = json.getString("Price");
					String Count = json.getString("Count");
					String Sku = json.getString("Sku");
					// Items are appended without clearing first; list starts empty and is fetched
					// only once, from onCreate.
					list.add(new  Collection(Id, ProductId, StockId, Name, Img, Price, Count, Sku));
				}
				myAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Row ids are just positions, and rows are inflated from collections_item.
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
			return R.layout.collections_item;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			ImageView iv_image = holder.obtainView(convertView,R.id.collecions_item_image);
			TextView tv_name = holder.obtainView(convertView,R.id.collecions_item_name);
			TextView tv_price = holder.obtainView(convertView,R.id.collecions_item_price);
			
			
			imageLoader.displayImage(list.get(position).getImg(), iv_image);
			tv_name.setText(list.get(position).getName());
			// The raw price string gets a yuan sign in front, so "12.50" is shown as "￥12.50".
			tv_price.setText("￥"+list.get(position).getPrice());
		
			return convertView;
		}
	}
	
	
	
}

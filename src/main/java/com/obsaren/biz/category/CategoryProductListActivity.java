/*
 * Shows a grid of products for one id, which the intent flags treat as an activity id, a mark or a
 * category type id. Four sort headers (price, sales, popularity, date) set the shared
 * orderProperty and desc fields and send a GET request. Every request names
 * getProductsByTypeCallBack, which refills the shared productLists in place and redraws the grid.
 * Price is the only sort that changes direction: nextPriceAscending picks the direction for the
 * next price request and is flipped by the callback. Tapping a product opens its detail screen
 * with a request code tied to the current sort, and onActivityResult reloads that sort when the
 * screen returns.
 */
package com.obsaren.biz.category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.ProductList;
import com.obsaren.biz.search.SearchActivity;
import com.obsaren.biz.search.SelectedActivity;
import com.obsaren.biz.service.ActivityFinishSeceiver;
import com.obsaren.db.BrowsesDB;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryProductListActivity extends BaseActivity {
	private GridView gridView;
	private CategoryProductAdapter categoryProductAdapter;
	/**
	 * The callback clears and refills this same instance instead of assigning a new list; it is
	 * the list handed to the adapter in initView, and the item click reads positions from it.
	 */
	private List<ProductList> productLists = new ArrayList<ProductList>();
	private LinearLayout priceLL, salesLL, popularityLL, dateLL;
	private TextView priceTV, salesTV, opularityTV, dateTV;
	/**
	 * id is sent as activityId, mark or typeId depending on isAct and isMark; orderProperty is "1"
	 * to "4" for price, sales, popularity and date; desc travels as the text "true" or "false".
	 */
	private String id, orderProperty, desc, isAct, isMark;
	/**
	 * Stays null until onCreate sets it, and the price listener and setTextColorAndImg unbox it,
	 * so neither can run before then.
	 */
	private Boolean nextPriceAscending;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens only while this screen
	 * exists.
	 */
	private ActivityFinishSeceiver seceiver = new ActivityFinishSeceiver();
	private ImageView priceImg;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_product_list_activity);
		id = getIntent().getStringExtra("_categorychildid");
		// A missing extra defaults to "N", and only an exact "Y" changes the mode; every dispatch
		// tests isAct before isMark, so an activity id wins when both are "Y".
		isAct = getIntent().getExtras().getString("isACT", "N");
		isMark = getIntent().getExtras().getString("isMARK", "N");
		initView();
		// Must come before performClick, which reads nextPriceAscending at once.
		nextPriceAscending = true;
		// performClick runs the price listener at once, so the screen opens by sending an
		// ascending price request and highlighting the price header; initView must come first
		// because it attaches that listener.
		priceLL.performClick();
		IntentFilter fliter = new IntentFilter();
		fliter.addAction("com.yijiann.obsaren.hegengfinish");
		registerReceiver(seceiver, fliter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(seceiver);
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.product_grid);
		categoryProductAdapter = new CategoryProductAdapter(this, productLists);
		gridView.setAdapter(categoryProductAdapter);
		gridView.setOnItemClickListener(onItemClickListener);
		priceLL = (LinearLayout) findViewById(R.id.price_layout);
		salesLL = (LinearLayout) findViewById(R.id.sales_layout);
		popularityLL = (LinearLayout) findViewById(R.id.popularity_layout);
		dateLL = (LinearLayout) findViewById(R.id.date_layout);
		priceTV = (TextView) findViewById(R.id.price_text);
		salesTV = (TextView) findViewById(R.id.sales_text);
		opularityTV = (TextView) findViewById(R.id.popularity_text);
		dateTV = (TextView) findViewById(R.id.date_text);
		priceImg = (ImageView) findViewById(R.id.filtrate_img_01);
		priceLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// nextPriceAscending true sends desc "false" (ascending), false sends desc "true".
				// The flip itself happens in the response callback, not here.
				if (nextPriceAscending) {
					orderProperty = "1";
					desc = "false";
					if (isAct.equals("Y"))
						getProductsByActivityId(orderProperty, desc);
					else if (isMark.equals("Y"))
						getProductsByMark(orderProperty, desc);
					else
						getProductsByType(orderProperty, desc);
					// Runs before the response arrives, so the arrow reflects nextPriceAscending as it
					// was when this request was chosen.
					setTextColorAndImg(orderProperty);
				} else {
					orderProperty = "1";
					desc = "true";
					if (isAct.equals("Y"))
						getProductsByActivityId(orderProperty, desc);
					else if (isMark.equals("Y"))
						getProductsByMark(orderProperty, desc);
					else
						getProductsByType(orderProperty, desc);
					setTextColorAndImg(orderProperty);
				}
			}
		});
		// Sales, popularity and date always sort descending and leave nextPriceAscending alone.
		// Going back to price therefore continues from the direction the last price response left.
		salesLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderProperty = "2";
				desc = "true";
				if (isAct.equals("Y"))
					getProductsByActivityId(orderProperty, desc);
				else if (isMark.equals("Y"))
					getProductsByMark(orderProperty, desc);
				else
					getProductsByType(orderProperty, desc);
				setTextColorAndImg(orderProperty);
			}
		});
		popularityLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderProperty = "3";
				desc = "true";
				if (isAct.equals("Y"))
					getProductsByActivityId(orderProperty, desc);
				else if (isMark.equals("Y"))
					getProductsByMark(orderProperty, desc);
				else
					getProductsByType(orderProperty, desc);
				setTextColorAndImg(orderProperty);
			}
		});
		dateLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderProperty = "4";
				desc = "true";
				if (isAct.equals("Y"))
					getProductsByActivityId(orderProperty, desc);
				else if (isMark.equals("Y"))
					getProductsByMark(orderProperty, desc);
				else
					getProductsByType(orderProperty, desc);
				setTextColorAndImg(orderProperty);
			}
		});
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long itemId) {
			 // Records the product in browse history before leaving, so a product is logged even
			 // if the detail screen fails to open.
			 BrowsesDB.getInstanse().insertBrowses(productLists.get(position));
			Intent intent = new Intent();
			intent.setClass(CategoryProductListActivity.this,
					ProductInfoActivity.class);
			intent.putExtra("_productId", productLists.get(position).getId());
			intent.putExtra("_stockId", productLists.get(position)
					.getStockId());
			// After an ascending price load the callback has set nextPriceAscending to false, so
			// "up" describes the list being shown.
			if (!nextPriceAscending)
				intent.putExtra("isUP", "up");
			else
				intent.putExtra("isUP", "down");
			// The request code carries the active sort back to onActivityResult. For example,
			// under the date sort a tap starts 8004, and the return reloads with "4" and "true".
			if (orderProperty.equals("1"))
				startActivityForResult(intent, 8001);
			else if (orderProperty.equals("2"))
				startActivityForResult(intent, 8002);
			else if (orderProperty.equals("3"))
				startActivityForResult(intent, 8003);
			else if (orderProperty.equals("4"))
				startActivityForResult(intent, 8004);
		}
	};

	/**
	 * Parses "1" to "4" with Integer.valueOf, turns the chosen header red and the other three
	 * gray, and shows the price arrow only for case 1.
	 */
	private void setTextColorAndImg(String orderProperty) {
		int orderint = Integer.valueOf(orderProperty);
		switch (orderint) {
		case 1:
			priceImg.setVisibility(View.VISIBLE);
			// For example, on first open nextPriceAscending is true and desc "false" is sent, so
			// the up arrow appears.
			if (nextPriceAscending) {
				priceTV.setTextColor(getResources().getColor(R.color.red));
				priceImg.setBackgroundResource(R.drawable.filtrate_up_red);
			} else {
				priceTV.setTextColor(getResources().getColor(R.color.red));
				priceImg.setBackgroundResource(R.drawable.filtrate_down_red);
			}
			salesTV.setTextColor(getResources().getColor(R.color.gray));
			opularityTV.setTextColor(getResources().getColor(R.color.gray));
			dateTV.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 2:
			salesTV.setTextColor(getResources().getColor(R.color.red));
			priceTV.setTextColor(getResources().getColor(R.color.gray));
			opularityTV.setTextColor(getResources().getColor(R.color.gray));
			dateTV.setTextColor(getResources().getColor(R.color.gray));
			priceImg.setVisibility(View.INVISIBLE);
			break;
		case 3:
			opularityTV.setTextColor(getResources().getColor(R.color.red));
			priceTV.setTextColor(getResources().getColor(R.color.gray));
			salesTV.setTextColor(getResources().getColor(R.color.gray));
			dateTV.setTextColor(getResources().getColor(R.color.gray));
			priceImg.setVisibility(View.INVISIBLE);
			break;
		case 4:
			dateTV.setTextColor(getResources().getColor(R.color.red));
			priceTV.setTextColor(getResources().getColor(R.color.gray));
			salesTV.setTextColor(getResources().getColor(R.color.gray));
			opularityTV.setTextColor(getResources().getColor(R.color.gray));
			priceImg.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Builds the same query as getProductsByType, but the id goes under "mark". The two fixed ids
	 * are sent unchanged by all three request methods.
	 */
	private void getProductsByMark(String orderProperty, String desc) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mark", id);
		map.put("orderProperty", orderProperty);
		map.put("desc", desc);
		map.put("applicationId", "37");
		map.put("companyId", "39");
		// The last argument names the public callback below as a string, so renaming that method
		// means updating all three request methods.
		HttpManager.requestGetParam(
				"http://203.0.113.57:8087/Api/Cloud/GetProductsByMark", map,
				this, true, "getProductsByTypeCallBack");
	}

	private void getProductsByActivityId(String orderProperty, String desc) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("activityId", id);
		map.put("orderProperty", orderProperty);
		map.put("desc", desc);
		map.put("applicationId", "37");
		map.put("companyId", "39");
		HttpManager.requestGetParam(
				"http://203.0.113.57:8087/Api/Cloud/GetProductsByActivityId",
				map, this, true, "getProductsByTypeCallBack");
	}

	/**
	 * 根据分类查商品
	 * 
	 * @param orderProperty
	 * @param desc
	 */
	private void getProductsByType(String orderProperty, String desc) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("typeId", id);
		map.put("orderProperty", orderProperty);
		map.put("desc", desc);
		map.put("applicationId", "37");
		map.put("companyId", "39");
		HttpManager.requestGetParam(
				"http://203.0.113.57:8087/Api/Cloud/GetProductsByType", map,
				this, true, "getProductsByTypeCallBack");
	}

	/**
	 * 产品数据回调接口
	 * 
	 * @param result
	 */
	@SuppressWarnings("unused")
	public void getProductsByTypeCallBack(String result) {
		try {
			// The inherited VerifyTheNetworkRequest turns the raw response into dataString, and
			// dataString is what gets parsed as a JSON array.
			String dataString = VerifyTheNetworkRequest(result);
			if (!StringUtils.isEmpty(result)) {
				JSONArray data = new JSONArray(dataString);
				// If a later entry lacks a key, the exception lands in the catch after this clear.
				// The list then stays partly filled, the catch redraws it and nextPriceAscending is
				// not flipped.
				productLists.clear();
				// Each entry must hold all eight keys, because JSONObject.getString throws when a
				// key is missing or null.
				for (int i = 0; i < data.length(); i++) {
					JSONObject json = (JSONObject) data.get(i);
					String Id = json.getString("Id");
					String StockId = json.getString("StockId");
					String Name = json.getString("Name");
					String Img = json.getString("Img");
					String Price = json.getString("Price");
					String Praises = json.getString("Praises");
					String Sales = json.getString("Sales");
					String IsZhe = json.getString("IsZhe");
					productLists.add(new ProductList(Id, StockId, Name, Img,
							Price, Praises, Sales, IsZhe));
				}
				categoryProductAdapter.notifyDataSetChanged();
				// Flips after a non-empty price response only, so the next price tap reverses it.
				if (orderProperty.equals("1")) {
					// For example, an ascending price load leaves false here, so the next price
					// tap sends desc "true" and shows the down arrow.
					if (nextPriceAscending)
						nextPriceAscending = false;
					else
						nextPriceAscending = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Redraws the grid so it shows whatever productLists holds after the failure.
			categoryProductAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClickTitleRight(View view) {
		super.onClickTitleRight(view);
		// The right title button opens SelectedActivity on top of this list without closing it.
		startActivity(new Intent(this, SelectedActivity.class));

	}

	/**
	 * The centre title area opens SearchActivity.
	 */
	public void onClickTitleCentre(View view) {
		startActivity(new Intent(this, SearchActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return reloads the list. Only 8001 reads the returned
		// data; 8002 to 8004 reload their sort even when data is null.
		switch (requestCode) {
		case 8001:
			if (data != null) {
				if (data.getStringExtra("data").equals("up")) {
					// The detail screen's reply sets the direction outright rather than toggling
					// it. For example, "up" sends desc "false" with the up arrow, and the callback
					// then flips nextPriceAscending to false.
					nextPriceAscending = true;
					orderProperty = "1";
					desc = "false";
					if (isAct.equals("Y"))
						getProductsByActivityId(orderProperty, desc);
					else if (isMark.equals("Y"))
						getProductsByMark(orderProperty, desc);
					else
						getProductsByType(orderProperty, desc);
					setTextColorAndImg(orderProperty);
				} else {
					nextPriceAscending = false;
					orderProperty = "1";
					desc = "true";
					if (isAct.equals("Y"))
						getProductsByActivityId(orderProperty, desc);
					else if (isMark.equals("Y"))
						getProductsByMark(orderProperty, desc);
					else
						getProductsByType(orderProperty, desc);
					setTextColorAndImg(orderProperty);
				}
			}
			break;
		case 8002:
			orderProperty = "2";
			desc = "true";
			if (isAct.equals("Y"))
				getProductsByActivityId(orderProperty, desc);
			else if (isMark.equals("Y"))
				getProductsByMark(orderProperty, desc);
			else
				getProductsByType(orderProperty, desc);
			setTextColorAndImg(orderProperty);
			break;
		case 8003:
			orderProperty = "3";
			desc = "true";
			if (isAct.equals("Y"))
				getProductsByActivityId(orderProperty, desc);
			else if (isMark.equals("Y"))
				getProductsByMark(orderProperty, desc);
			else
				getProductsByType(orderProperty, desc);
			setTextColorAndImg(orderProperty);
			break;
		case 8004:
			orderProperty = "4";
			desc = "true";
			if (isAct.equals("Y"))
				getProductsByActivityId(orderProperty, desc);
			else if (isMark.equals("Y"))
				getProductsByMark(orderProperty, desc);
			else
				getProductsByType(orderProperty, desc);
			setTextColorAndImg(orderProperty);
			break;
		}
	}
}

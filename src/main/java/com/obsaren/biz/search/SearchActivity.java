/*
 * Runs the product search screen. On start it loads saved search history from SearchDB, wires the
 * views and asks the server for hot keywords. A search can start from a hot-keyword chip, a
 * history row or the search button; each is saved to SearchDB and then posted to the search
 * endpoint. HttpManager hands the replies to callback methods named by string, which parse JSON
 * arrays into hotProducts or productLists and refresh the views. The search button's text doubles
 * as its state, switched by the edit box watcher.
 */
package com.obsaren.biz.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.HotProduct;
import com.obsaren.biz.entity.ProductList;
import com.obsaren.db.BrowsesDB;
import com.obsaren.db.SearchDB;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 *
 */
public class SearchActivity extends BaseActivity{

	private TextView btn_clear,btn_search;//清空和搜索按钮
	private LinearLayout layout;//搜索记录dialog
	private ListView listView;//联想listview
	private ListView jilu_listview;//搜索记录listview
	private GridView gridView;//搜索结果列表 
	private EditText ed_name;
	private HorizontalScrollView hotSearch_HSV;
	private MyAdapter myAdapter;
	private JiluAdapter jiluAdapter;
	/**
	 * Filled from SearchDB in onCreate; JiluAdapter reads this field directly, so it is the list
	 * the history rows show.
	 */
	private List<String> list_jilu = new ArrayList<String>();
	/**
	 * Passed by reference to MyAdapter, so the callback must clear and add to this same list
	 * rather than assign a new one for the grid to see the results.
	 */
	private List<ProductList> productLists = new ArrayList<ProductList>();
	private List<HotProduct> hotProducts = new ArrayList<HotProduct>();
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// Must run before initView, because initView decides whether to show the history panel
		// from this list's size.
		list_jilu = SearchDB.getInstanse().getSearchs();
		initView();
		getHotSearchKey();
	}
	
	/**
	 * 根据公司Id获取热搜词
	 */
	private void getHotSearchKey(){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("companyId", "39"));
		nameValuePairs.add(new BasicNameValuePair("applicationId", "37"));
		// The last argument names the public method that receives the reply, so that string and
		// getHotSearchKeyCallBack must stay in step.
		HttpManager.requestPostParam("http://203.0.113.1:8087/Api/Cloud/GetHotSearchKey", nameValuePairs, SearchActivity.this, true, "getHotSearchKeyCallBack");
	}
	
	/**
	 * 获取热搜词返回
	 * @param result
	 */
	public void getHotSearchKeyCallBack(String result){
		try {
			// An empty result after verification leads to the failure toast; any JSON error is
			// swallowed, leaving hotProducts partly filled and nothing shown.
			result = VerifyTheNetworkRequest(result);
			if (!StringUtils.isEmpty(result)) {
				JSONArray array = new JSONArray(result);
				// Cleared before parsing so a repeated reply replaces the keywords instead of
				// appending to them.
				hotProducts.clear();
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					// Each array item must be an object with a Key string; a missing key throws
					// and ends the loop.
					String keyStr = json.getString("Key");
					HotProduct product = new HotProduct(keyStr);
					hotProducts.add(product);
				}
				
				if (hotProducts != null) {
					if (hotProducts.size() > 0) {
						showHotProduct();
					}
				}
			}else {
				Toast.makeText(this, "搜索失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示热搜词
	 */
	private void showHotProduct(){
         //这里设置Text的width为LayoutParams.WRAP_CONTENT是为了完整显示一个关键字，使它不会被挤成两行显示  
		System.out.println("-=-=-=-=-"+hotProducts.toString());
        // One horizontal row holds every keyword chip, and the row becomes the scroll view's
        // child.
        LinearLayout layout = new LinearLayout(this);  
        //设置方向是横向  
        layout.setOrientation(LinearLayout.HORIZONTAL); 
        for (int i = 0; i < hotProducts.size(); i++) {
        	final TextView textView = new TextView(this);
        	textView.setTextSize(13.0f);
        	textView.setText(hotProducts.get(i).getKey());
        	textView.setTextColor(getResources().getColor(R.color.black));
        	textView.setBackgroundColor(Color.parseColor("#f1f1f1"));
        	textView.setPadding(25, 1, 25, 1);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
                    LinearLayout.LayoutParams.WRAP_CONTENT,  
                    LinearLayout.LayoutParams.WRAP_CONTENT); 
        	params.setMargins(5, 2, 5, 2);
        	layout.setGravity(Gravity.CENTER_VERTICAL);
        	layout.setBackgroundResource(R.color.white);
        	layout.addView(textView,params);
        	textView.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					
					// Setting the text fires the TextWatcher, which switches the button to the
					// search caption before the search runs.
					ed_name.setText(textView.getText().toString());
					searchAction(textView.getText().toString());
				}
			});
		}
        hotSearch_HSV.addView(layout);
		
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		jilu_listview = (ListView) findViewById(R.id.search_listView_jilu);
		btn_clear = (TextView) findViewById(R.id.btn_clear);
		btn_search = (TextView) findViewById(R.id.search_btn_action);
		layout = (LinearLayout) findViewById(R.id.search_layout);
		listView = (ListView) findViewById(R.id.search_listView);
		gridView = (GridView) findViewById(R.id.search_product_grid);
		ed_name = (EditText) findViewById(R.id.search_editview);
		hotSearch_HSV = (HorizontalScrollView) findViewById(R.id.hot_search_HSV);
		
		
		//搜索结果的gridview
		myAdapter = new MyAdapter(SearchActivity.this, productLists);
		gridView.setAdapter(myAdapter);
		// The position indexes productLists, the same list the grid adapter draws from, so the
		// tapped item is recorded as browsed and its id and stock id go to the detail screen.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				//插入浏览记录LIst
				BrowsesDB.getInstanse().insertBrowses(productLists.get(position));
				Intent intent = new Intent();
				intent.setClass(SearchActivity.this, ProductInfoActivity.class);
				intent.putExtra("_productId", productLists.get(position).getId());
				intent.putExtra("_stockId", productLists.get(position).getStockId());
				startActivity(intent);
			}
		});
		
		
		// Makes the keyboard show a send action, which the editor action listener below consumes.
		ed_name.setImeOptions(EditorInfo.IME_ACTION_SEND);
		
		//搜索记录listview
		jiluAdapter = new JiluAdapter(this);
		jilu_listview.setAdapter(jiluAdapter);
		jilu_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				String searchText = list_jilu.get(position);
				if (!StringUtils.isEmpty(searchText)) {
					// Hides the history panel first so the results grid is not covered when the
					// reply arrives.
					layout.setVisibility(View.GONE);
					ed_name.setText(searchText);
					btn_search.setText("搜索");
					searchAction(searchText);
				}
			}
		});
		System.out.println(list_jilu.size());
		// The history panel appears only when at least one saved search was loaded.
		if (list_jilu.size() != 0) {
			layout.setVisibility(View.VISIBLE);//搜索历史记录
		}
		
		//点击搜索或者取消按钮
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caption comes from the TextWatcher: an empty box shows the cancel caption
				// and closes the screen, while any text shows the search caption. Whitespace-only
				// text still shows the search caption but searches for an empty string after trim.
				if ("取消".equals(btn_search.getText().toString())) {
					finish();
				}else if ("搜索".equals(btn_search.getText().toString())) {
					searchAction(ed_name.getText().toString().trim());
				}
			}
		});
		
		//清空历史记录按钮
		btn_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database delete receives the list itself, so it must run before the list is
				// cleared, or nothing would be passed to delete.
				SearchDB.getInstanse().deleteSearchs(list_jilu);
				list_jilu.clear();
				layout.setVisibility(View.GONE);//隐藏搜索记录
				showMessage("清除完成");
			}
		});
		//编辑框输入监听
		ed_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, typing one letter gives a length of 1 and the search caption;
				// deleting it gives 0 and the cancel caption.
				if (!(s.length() == 0)) {
					btn_search.setText("搜索");
				} else {
					btn_search.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		//点击搜索键
		ed_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true marks the send or Enter key as handled, so the keyboard does not
				// treat it further.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					//点击了搜索键要做的操作
					System.out.println("搜索");
					return true;
				}
				return false;
			}
		});
	}
	
	
	/**
	 * 搜索点击事件
	 */
	protected void searchAction(String seach) {
		// The term is saved before the request, so it stays in the history even if the search
		// fails.
		SearchDB.getInstanse().insertSearch(seach);//保存搜索记录
		//调用搜索接口
		searchProducts(seach);
	}
	
	
	/**
	 * 调用搜索接口
	 */
	private void searchProducts(String seach){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("applicationId", "37"));
		nameValuePairs.add(new BasicNameValuePair("companyId", "39"));
		nameValuePairs.add(new BasicNameValuePair("key", seach));
		// The reply goes to searchProductsCallBack, named here as a string, so renaming that
		// method breaks the link.
		HttpManager.requestPostParam("http://203.0.113.1:8087/Api/Cloud/SearchProducts", nameValuePairs, SearchActivity.this, true, "searchProductsCallBack");
	}
	
	/**
	 * 搜索接口返回
	 * @param result
	 */
	public void searchProductsCallBack(String result){
		try {
			result = VerifyTheNetworkRequest(result);
			if (!StringUtils.isEmpty(result)) {
				// The grid is shown and the history hidden as soon as any non-empty reply arrives,
				// before the array is parsed.
				gridView.setVisibility(View.VISIBLE);//显示搜索结果
				layout.setVisibility(View.GONE);//隐藏搜索记录
				JSONArray array = new JSONArray(result);
				// An empty array such as "[]" skips the clear, so the earlier results stay on
				// screen and only the not-found toast appears.
				if (array.length() >= 1) {
					productLists.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = (JSONObject) array.get(i);
						
						// All eight fields are read as strings and must each be present; a missing
						// one throws, stops parsing and leaves productLists partly rebuilt and not
						// redrawn.
						String Id = json.getString("Id");
						String StockId = json.getString("StockId");
						String Name = json.getString("Name");
						String Img = json.getString("Img");
						String Price = json.getString("Price");
						String Praises = json.getString("Praises");
						String Sales = json.getString("Sales");
						String IsZhe = json.getString("IsZhe");
						
						ProductList productList = new ProductList(Id, StockId, Name, Img, Price, Praises, Sales, IsZhe);
						productLists.add(productList);
					}
					// Needed because the adapter holds the same list object, which changed in
					// place.
					myAdapter.notifyDataSetChanged();
				}else {
					Toast.makeText(this, "搜索商品不存在！", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			
			System.out.println("异常==================="+e);
		}
	}
	
	/**
	 * 搜索记录 适配器
	 *
	 */
	class JiluAdapter extends AbsBaseAdapter{
		
		public JiluAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's history list, so the row count follows any change made to that
			// list.
			return list_jilu.size();
		}

		@Override
		public Object getItem(int position) {
			return list_jilu.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id because history entries have no id of their own.
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.search_jilu_item;
		}

		@Override
		public View getView(int position, final View convertView,
				ViewGroup parent, ViewHolder holder) {
			
			// The convertView comes from AbsBaseAdapter, inflated from itemLayoutRes, and the
			// holder looks up the name view inside it.
			TextView tv_name = holder.obtainView(convertView, R.id.search_jilu_item_name);
			
			tv_name.setText(list_jilu.get(position));
			return convertView;
		}	
	}
	
	
	//搜索结果 
	class MyAdapter extends AbsBaseAdapter{
		/**
		 * Holds the activity's productLists object, not a copy, so in-place changes there show
		 * here after notifyDataSetChanged.
		 */
		private List<ProductList> productLists;
		
		public MyAdapter(Context context,List<ProductList> productLists) {
			super(context);
			this.productLists = productLists;
		}

		@Override
		public int getCount() {
			return productLists.size();
		}

		@Override
		public Object getItem(int position) {
			return productLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.category_product_list_item;
		}

		@Override
		public View getView(int position, final View convertView,
				ViewGroup parent, ViewHolder holder) {
			System.out.println("=========="+productLists);
			ImageView iv_image = holder.obtainView(convertView, R.id.product_img);
			TextView tv_name = holder.obtainView(convertView, R.id.product_name);
			TextView tv_price = holder.obtainView(convertView, R.id.product_price);
			TextView tv_praises = holder.obtainView(convertView, R.id.product_praises);
			// The Img string is passed to ImageLoader as the image address for this row's picture.
			imageLoader.displayImage(productLists.get(position).getImg(), iv_image);
			tv_name.setText(productLists.get(position).getName());
			// The price string is shown after a yuan sign, for example 12.5 becomes ￥12.5.
			tv_price.setText("￥"+productLists.get(position).getPrice());
			tv_praises.setText(productLists.get(position).getPraises());
			return convertView;
		}
	}
	
	

}

/*
 * Shows the signed-in user's orders for one order state, fetched again from the server every time
 * the screen resumes. The state code comes from the launching intent, picks the title, and is
 * posted with the account token; the response arrives by method name in
 * requestOrdersCallBackMethod. The callback rebuilds the shared order list, each order carrying
 * its own product list, then refreshes MyAdapter. MyAdapter draws one row per order, nests a
 * ListItemAdapter for that order's products, and shows only the action buttons that fit the
 * order's state id.
 */
package com.obsaren.biz.my.lower.allorders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.myview.BListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.order.OrderInfo;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.biz.my.lower.evaluatio.MyEvaluationActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersListViewActivity extends BaseActivity{
	
	 
	private BListView bListView;
	private MyAdapter myAdapter;
	/**
	 * Filled from the "_id" intent extra and sent to the server as orderState; getStringExtra
	 * returns null when the extra is missing, which replaces this empty default.
	 */
	private String stateString="";  //状态
	/**
	 * Written only by the callback and read by MyAdapter; it is cleared and refilled on each
	 * successful response, so rows never pile up across resumes.
	 */
	private List<OrderInfo> list=new ArrayList<OrderInfo>();
	/**
	 * Shared loader that ListItemAdapter uses to fill product images.
	 */
	ImageLoader imageLoader=ImageLoader.getInstance();
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_listview_activity);
		stateString=getIntent().getStringExtra("_id");
		// Only codes "1" to "4" set a title here; any other code, or null, leaves the title
		// untouched.
		if("1".equals(stateString)){
			setThisTitle("待付款");
		}else if("2".equals(stateString)){
			setThisTitle("待发货");
		}else if("3".equals(stateString)){
			setThisTitle("待收货");
		}else if("4".equals(stateString)){
			setThisTitle("待评价");
			
		}
		// Must follow setContentView, otherwise findViewById cannot find the list view.
		initView();
	}
	private void initView(){
		bListView= (BListView) findViewById(R.id.orders_listview);
		myAdapter=new MyAdapter(this);
		bListView.setAdapter(myAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list whenever the user comes back, for
		// example from the evaluation screen opened by a row.
		requestOrders();
	} 
	/**
	 * 订单列表
	 */
	private void requestOrders(){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountId",getToken()));
		params.add(new BasicNameValuePair("orderState",stateString));
		params.add(new BasicNameValuePair("companyId","39"));
		params.add(new BasicNameValuePair("applicationId","37"));
		// The last argument is the name of the public callback below, so the method and this
		// string must be renamed together.
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetOrders", params, OrdersListViewActivity.this, true, "requestOrdersCallBackMethod");
	} 
	/**
	 * 订单列表回调
	 */
	public void requestOrdersCallBackMethod(String args){
		try {
			String dataString=VerifyTheNetworkRequest(args);
			// On a reported failure the previous rows are kept and only a toast saying there is no
			// such order is shown.
			if (!reqestHttpException(dataString)) {
				JSONArray jsonArray=new JSONArray(dataString);
				// Clearing happens only after the response has parsed as an array, so a malformed
				// body throws first and the old rows stay.
				list.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject=(JSONObject) jsonArray.get(i);
					String OrderNo=jsonObject.getString("OrderNo");
					String OrderPrice=jsonObject.getString("OrderPrice");
					String OrderStateId=jsonObject.getString("OrderStateId");
					String OrderState=jsonObject.getString("OrderState");
					String PayId=jsonObject.getString("PayId");
					String PayType=jsonObject.getString("PayType");
					String IsReview2=jsonObject.getString("IsReview");
					String IsRetreat2=jsonObject.getString("IsRetreat");
					// Products is read back as text and parsed again as its own array; a missing
					// key anywhere makes getString throw, jumping to the catch with the orders
					// added so far still in the list.
					String productString=jsonObject.getString("Products");
					List<OrderProduct> products=new ArrayList<OrderProduct>();
					JSONArray jsonArray2=new JSONArray(productString);
					for (int j = 0; j <jsonArray2.length(); j++) {
						JSONObject json=(JSONObject) jsonArray2.get(j);
						String Id=json.getString("Id");
						String StockId=json.getString("StockId");
						String Name=json.getString("Name");
						String Img=json.getString("Img");
						String Price=json.getString("Price");
						String Count=json.getString("Count");
						String Sku=json.getString("Sku");
						String IsReview=json.getString("IsReview");
						String IsRetreat=json.getString("IsRetreat");
						products.add(new OrderProduct(Id, StockId, Name, Img, Price, Count, Sku, IsReview, IsRetreat));
					}
						// The order is added only after all its products parsed, so a failing
						// product never leaves a half-built order behind.
						list.add(new OrderInfo(OrderNo, OrderPrice, OrderStateId, OrderState, PayId, PayType, IsReview2, IsRetreat2, products));
				}
				myAdapter.notifyDataSetChanged();
			}else {
				showToast2("您还没有此订单");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Refreshing even after an error shows the orders that were parsed before the
			// exception.
			myAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 订单内商品列表
	 */
	class ListItemAdapter extends AbsBaseAdapter{
		/**
		 * Replaced by the constructor with the order's own product list, so this adapter reads the
		 * same list the order holds.
		 */
		List<OrderProduct> products=new ArrayList<OrderProduct>();
		
		public ListItemAdapter(Context context, List<OrderProduct> products) {
			super(context);
			this.products=products;
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.orders_listview_item_listitem;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent, ViewHolder holder) {
			TextView tv_name=holder.obtainView(convertView, R.id.orders_listview_item_listitem_name);
			TextView tv_price=holder.obtainView(convertView, R.id.orders_listview_item_listitem_price);
			TextView tv_count=holder.obtainView(convertView, R.id.orders_listview_item_listitem_count);
			TextView tv_sku=holder.obtainView(convertView, R.id.orders_listview_item_listitem_sku);
			ImageView iv_image=holder.obtainView(convertView, R.id.orders_listview_item_listitem_image);
			tv_name.setText(products.get(position).getName());
			tv_price.setText(products.get(position).getPrice());
			tv_count.setText(products.get(position).getCount());
			tv_sku.setText(products.get(position).getSku());
			// Binding the URL into a recycled ImageView lets the loader replace any image left
			// from the row's earlier use.
			imageLoader.displayImage(products.get(position).getImg(), iv_image);
			return convertView;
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
			return R.layout.orders_listview_item;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			TextView tv_orderStateName=holder.obtainView(convertView, R.id.orders_listview_item_orderstatename);
			TextView tv_orderId=holder.obtainView(convertView, R.id.orders_listview_item_orderId);
			final TextView tv_count=holder.obtainView(convertView, R.id.orders_listview_item_count);
			final TextView tv_hprice=holder.obtainView(convertView, R.id.orders_listview_item_hprice);
			tv_orderId.setText(list.get(position).getOrderNo());
			tv_orderStateName.setText(list.get(position).getOrderState());
			// The loop adds up each product's Count, e.g. products with "2" and "3" give 5; a
			// non-numeric count throws NumberFormatException out of getView.
			int count=0;
			double price=0;
			for (int i = 0; i <list.get(position).getProducts().size(); i++) {
				count+=Integer.parseInt(list.get(position).getProducts().get(i).getCount());
				int tempCount=Integer.parseInt(list.get(position).getProducts().get(i).getCount());
				price+=Double.parseDouble(list.get(position).getProducts().get(i).getPrice())*tempCount;
			}
			tv_count.setText(String.valueOf(count));
			// The total shown is the server's OrderPrice string as received.
			tv_hprice.setText(list.get(position).getOrderPrice());
			ListView listView_01=holder.obtainView(convertView, R.id.orders_listview_item_listview);
			// A fresh nested adapter is made on every bind because a recycled row may have shown
			// another order's products.
			ListItemAdapter listItemAdapter=new ListItemAdapter(OrdersListViewActivity.this, list.get(position).getProducts());
			listView_01.setAdapter(listItemAdapter);
			listItemAdapter.notifyDataSetChanged();
			// Runs after the adapter is set so the helper works with this order's products.
			ListViewUtils.setListViewHeightBasedOnChildren(listView_01);
			TextView btn_tuikuai=holder.obtainView(convertView, R.id.orders_listview_item_tuikuan);
			TextView btn_shouhuo=holder.obtainView(convertView, R.id.orders_listview_item_shouhuo);
			TextView btn_pingjia=holder.obtainView(convertView, R.id.orders_listview_item_pingjia);
			TextView btn_tixing=holder.obtainView(convertView, R.id.orders_listview_item_tixing);
			TextView btn_quxiao=holder.obtainView(convertView, R.id.orders_listview_item_qixiaoorder);
			TextView btn_payOrder=holder.obtainView(convertView, R.id.orders_listview_item_payorder);
			// Each branch sets all six buttons because rows are recycled; a state id outside "1"
			// to "5" sets none, so the row keeps whatever visibility its last use left.
			if ("1".equals(list.get(position).getOrderStateId())) {  //待付款
				btn_quxiao.setVisibility(View.VISIBLE);
				btn_payOrder.setVisibility(View.VISIBLE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
			}else if ("2".equals(list.get(position).getOrderStateId())) {   //待发货
				btn_tixing.setVisibility(View.VISIBLE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
			}else if ("3".equals(list.get(position).getOrderStateId())) {    //待收货 
				btn_tuikuai.setVisibility(View.VISIBLE);
				btn_shouhuo.setVisibility(View.VISIBLE);
				btn_payOrder.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);	
			}else if ("4".equals(list.get(position).getOrderStateId())) {    //已收货
				// Any value other than the exact text "true" shows the evaluate button.
				if (list.get(position).getIsReview().equals("true")) { //true 已经评价过了不显示评价 
					btn_pingjia.setVisibility(View.GONE);
				}else {
					btn_pingjia.setVisibility(View.VISIBLE);
				}
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
			}else if ("5".equals(list.get(position).getOrderStateId())) {       //交易完成
				btn_pingjia.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
			}
		 /**
		  * 评价点击事件
		  */
		 btn_pingjia.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) { 
					// The chosen order is handed over through the application object rather than
					// intent extras; position is final so the listener reads the row it was bound
					// for.
					MyApplication.getInstanse().setOrderInfo(list.get(position));
					Intent intent=new Intent(OrdersListViewActivity.this, MyEvaluationActivity.class);
					startActivity(intent);
				}
			});
		 /**
		  * 取消订单点击事件
		  */
		  btn_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}  
		  });
		  /**
		 	 * 退款点击事件
		 	 */
		     btn_tuikuai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		    /**
		     * 收货点击事件
		     */
		    btn_shouhuo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		    /**
		   	 * 提醒发货点击事件
		   	 */
		    btn_tixing.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
		    /**
		   	 * 付款点击事件
		   	 */
		    btn_payOrder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			return convertView;
		}
		
	}

}

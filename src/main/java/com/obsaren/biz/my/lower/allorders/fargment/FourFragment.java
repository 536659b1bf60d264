/*
 * Shows the signed-in account's orders that the server returns for order state "3" as a
 * pull-to-refresh list. The list grows three orders at a time as the user pulls up. requestOrders
 * and requestHttp post forms on worker threads and hand each response body to the shared handler.
 * On the UI thread, the handler rebuilds the shared list and count fields and redraws the adapter.
 * The first load waits for onResume. Later loads come from tab visibility, pull-down refresh, and
 * confirming receipt, which posts through requestHttp with message code 3 and then reloads the
 * orders.
 */
package com.obsaren.biz.my.lower.allorders.fargment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.myview.refresh.SwipeRefreshLayout;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.order.OrderInfo;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.biz.my.lower.after_sale_service.AfterSaleProductListActivity;
import com.obsaren.biz.my.lower.allorders.LogisticsWebActivity;
import com.obsaren.biz.my.lower.allorders.OrderDetailsActivity;
import com.obsaren.biz.my.lower.allorders.OrderIndexFragment;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ListViewUtils;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ResourceAsColor", "InlinedApi" })
public class FourFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {

	// Holds every order parsed from the last response; the handler rebuilds it, and both adapters
	// only read it.
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	private View rootView;
	private ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;

	// Created in onCreateView, so any code that notifies it must run after the view exists.
	private MyItemOneAdapter myAdapter;

	
	
	// Stays true until the first onResume, so setUserVisibleHint cannot start a request before
	// onCreateView has created the adapter that the response handler notifies.
	private boolean isFrist = true;	//判断是否第一次加载数据
	

	// Number of orders the outer adapter currently exposes, always between 0 and list.size(); it
	// is the paging cursor used by notifyDataSetChanged, onLoad and onRefresh.
	private int count = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_four, container, false);
		listView = (ListView) rootView.findViewById(R.id.fragment_list4);

		myAdapter = new MyItemOneAdapter(getActivity());
		listView.setAdapter(myAdapter);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container4);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setOnLoadListener(this);

		swipeRefreshLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Mode BOTH enables both pull-down refresh (onRefresh) and pull-up loading (onLoad).
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeRefreshLayout.setLoadNoFull(false);

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag before requesting, so every later visibility change also reloads.
		isFrist = false;
		requestOrders();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A visible hint before the first onResume is ignored, because onResume loads then anyway.
		if (isVisibleToUser && !isFrist) {
			requestOrders();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	

	// 异步获取订单列表
	private void requestOrders() {
		// Runs the network call off the UI thread and posts the body as message 1. A non-OK status
		// posts nothing, so the list keeps its old content. Any exception instead sends message 2
		// to OrderIndexFragment's handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("accountId", MyApplication
							.getInstanse().getToken()));
					// The server filters by this state value; the button logic in getView handles
					// states "1" to "5" for whatever comes back.
					params.add(new BasicNameValuePair("orderState", "3"));
					params.add(new BasicNameValuePair("companyId", "39"));
			    	params.add(new BasicNameValuePair("applicationId", "37"));
					
					HttpPost post = new HttpPost(HttpManager.url("http://203.0.113.10:8087/Api/Cloud/GetOrders"));

					HttpEntity httpEntity = new UrlEncodedFormEntity(params,
							"UTF-8");

					post.setEntity(httpEntity);

					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							30000);
					HttpConnectionParams.setSoTimeout(httpParameters, 30000);
					HttpClient httpClient = new DefaultHttpClient(
							httpParameters);

					HttpResponse response = httpClient.execute(post);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String result = EntityUtils.toString(entity);

						Message msg = handler.obtainMessage(1, result);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					OrderIndexFragment.handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	// 异步请求HTTP 公用方法
	private void requestHttp(final String orderId, final String url, final int what) {
		// Posts only the order number to the given URL and sends the body to the handler under the
		// caller's message code. Failures and non-OK statuses are only logged, so the caller gets
		// no message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("orderNo", orderId));
					HttpPost post = new HttpPost(HttpManager.url(url));
					HttpEntity httpEntity = new UrlEncodedFormEntity(params,
							"UTF-8");

					post.setEntity(httpEntity);

					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							30000);
					HttpConnectionParams.setSoTimeout(httpParameters, 30000);
					HttpClient httpClient = new DefaultHttpClient(
							httpParameters);

					HttpResponse response = httpClient.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String result = EntityUtils.toString(entity);

						Message msg = handler.obtainMessage(what, result);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// Built when the fragment is constructed, so its messages run on that thread's looper. All
	// list and count changes therefore happen there rather than on the worker threads.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			JSONArray jsonArray;
			switch (msg.what) {
			case 1:
				try {
					// Clearing and resetting count before parsing makes the following notify
					// expose only the first page, up to three orders, of the new data.
					list.clear();
					count = 0;
					JSONObject jonObject;

					jonObject = new JSONObject(msg.obj.toString());

					// The payload sits under "datas". A missing key or any missing field below
					// throws, which leaves the list holding only the orders parsed before the
					// failure.
					jsonArray = new JSONArray(jonObject.getString("datas"));

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						String OrderNo = object.getString("OrderNo");
						String OrderPrice = object.getString("OrderPrice");
						String OrderStateId = object.getString("OrderStateId");
						String OrderState = object.getString("OrderState");
						String productString = object.getString("Products");
						String PayId = object.getString("PayId");
						String PayType = object.getString("PayType");
						String IsReview = object.getString("IsReview");
						String IsRetreat = object.getString("IsRetreat");
						List<OrderProduct> products = new ArrayList<OrderProduct>();
						// Each order's "Products" value is read as a string and re-parsed as its
						// own array of product objects.
						JSONArray jsonArray2 = new JSONArray(productString);
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject objectIn = (JSONObject) jsonArray2
									.get(j);
							String Id = objectIn.getString("Id");
							String StockId = objectIn.getString("StockId");
							String Name = objectIn.getString("Name");
							String Img = objectIn.getString("Img");
							String Price = objectIn.getString("Price");
							String Count = objectIn.getString("Count");
							String Sku = objectIn.getString("Sku");
							String IsReview2 = objectIn.getString("IsReview");
							String IsRetreat2 = objectIn.getString("IsRetreat");
							OrderProduct orderProduct = new OrderProduct(Id,
									StockId, Name, Img, Price, Count, Sku,
									IsReview2, IsRetreat2);
							products.add(orderProduct);
						}
						
						OrderInfo orderInfo = new OrderInfo(OrderNo,
								OrderPrice, OrderStateId, OrderState, PayId,
								PayType, IsReview, IsRetreat, products);
						list.add(orderInfo);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Still runs after a parse failure, so the list redraws with whatever was parsed.
				myAdapter.notifyDataSetChanged();
				ListViewUtils.setListViewHeightBasedOnChildren(listView);
				break;
			// Response to a receipt confirmation: shows the server's "message" text, then reloads
			// the orders whether or not that text could be read.
			case 3:
				try {
					JSONObject jonObject = new JSONObject(msg.obj.toString());
					Toast.makeText(getActivity(),
							jonObject.getString("message"), Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestOrders();
				break;
			}
		};
	};

	public void tuikuanOrder(OrderInfo orderInfo) {
		// The order is handed over through the application instance, not the intent.
		MyApplication.getInstanse().setOrderInfo(orderInfo);
		Intent intent = new Intent(getActivity(),
				AfterSaleProductListActivity.class);
		startActivity(intent);
	}

	// 确认是否收货
	protected void qurenOrder(String orderId) {
		// Code 3 routes the reply to the handler branch that shows a toast and refreshes the list.
		requestHttp(orderId, "http://203.0.113.10:8087/Api/Cloud/ConfirmOrder", 3);
	}
	

	@Override
	public void onLoad() {
		// After one second, ends the loading spinner and either reports that nothing is left or
		// reveals three more orders. It only pages through the current list and never requests
		// from the server.
		swipeRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {

				swipeRefreshLayout.setLoading(false);
				// Equality means every parsed order is already shown, so notifying would change
				// nothing.
				if (count == list.size()) {
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
							.show();
				} else {
					myAdapter.notifyDataSetChanged();

				}
			}
		}, 1000);
	}

	// Pages over the fragment's list through the count field instead of holding its own data, so
	// getCount can be smaller than list.size().
	class MyItemOneAdapter extends AbsBaseAdapter {

		public MyItemOneAdapter(Context context) {
			super(context);
		}

		@Override
		public void notifyDataSetChanged() {
			// Each notify reveals up to three more orders, capped at the list size. Example with
			// seven orders: count goes 0 → 3 → 6 → 7 and then stays at 7.
			int nextCount = count + 3;
			if (list.size() <= nextCount) {
				count = list.size();
			} else {
				count = nextCount;
			}

			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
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

		/**
		 * Binds one order row: order number, state, total item quantity, the server's order price,
		 * and an inner list of its products. It also sets which action buttons show for the
		 * order's state.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent, AbsBaseAdapter.ViewHolder holder) {

			TextView tv_orderStateName = holder.obtainView(
					convertView, R.id.orders_listview_item_orderstatename);
			TextView tv_orderId = holder.obtainView(convertView,
					R.id.orders_listview_item_orderId);
			TextView tv_count = holder.obtainView(convertView,
					R.id.orders_listview_item_count);
			TextView tv_hprice = holder.obtainView(convertView,
					R.id.orders_listview_item_hprice);
			tv_orderId.setText(list.get(position).getOrderNo());
			tv_orderStateName.setText(list.get(position).getOrderState());
			// This local count shadows the paging field and only sums product quantities; counts
			// "2" and "3" give 5. A non-numeric count throws NumberFormatException.
			int count = 0;
			double price = 0;
			for (int i = 0; i < list.get(position).getProducts().size(); i++) {
				count = count
						+ Integer.parseInt(list.get(position).getProducts()
								.get(i).getCount());
				price = price
						+ Integer.parseInt(list.get(position).getProducts()
								.get(i).getCount())
						* Double.parseDouble(list.get(position).getProducts()
								.get(i).getPrice());
			}
			tv_count.setText(String.valueOf(count));
			tv_hprice.setText(list.get(position).getOrderPrice());

			ListView listView_01 = holder.obtainView(convertView,
					R.id.orders_listview_item_listview);

			// A new inner adapter is built on every bind, wrapping this order's own product list.
			MyListItemAdapter listItemAdapter = new MyListItemAdapter(
					getActivity(), list.get(position).getProducts());

			listView_01.setAdapter(listItemAdapter);

			// Runs after setAdapter, so it measures this order's product rows.
			ListViewUtils.setListViewHeightBasedOnChildren(listView_01);

			listView_01
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int index, long id) {
							Intent intent = new Intent(getActivity(),
									OrderDetailsActivity.class);
							// Tapping any product row opens details for the whole order, keyed by
							// its order number.
							intent.putExtra("_id", list.get(position)
									.getOrderNo());
							startActivity(intent);
						}
					});
			TextView btn_tuikuai = holder.obtainView(convertView,
					R.id.orders_listview_item_tuikuan);
			TextView btn_shouhuo = holder.obtainView(convertView,
					R.id.orders_listview_item_shouhuo);
			TextView btn_pingjia = holder.obtainView(convertView,
					R.id.orders_listview_item_pingjia);
			TextView btn_tixing = holder.obtainView(convertView,
					R.id.orders_listview_item_tixing);
			TextView btn_quxiao = holder.obtainView(convertView,
					R.id.orders_listview_item_qixiaoorder);
			TextView btn_payOrder = holder.obtainView(convertView,
					R.id.orders_listview_item_payorder);
			TextView btn_logistics = holder.obtainView(convertView,R.id.orders_listview_item_logistics);
						
			// Each branch sets every button's visibility explicitly, because rows are recycled. A
			// state id outside "1" to "5" matches no branch, so the row keeps the visibility left
			// by its previous order.
			if ("1".equals(list.get(position).getOrderStateId())) {
				btn_quxiao.setVisibility(View.VISIBLE);
				btn_payOrder.setVisibility(View.VISIBLE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_logistics.setVisibility(View.GONE);
			} else if ("2".equals(list.get(position).getOrderStateId())) {
				btn_tixing.setVisibility(View.VISIBLE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
				btn_logistics.setVisibility(View.GONE);
			} else if ("3".equals(list.get(position).getOrderStateId())) {
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.VISIBLE);
				btn_logistics.setVisibility(View.VISIBLE);
				btn_payOrder.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
			} else if ("4".equals(list.get(position).getOrderStateId())) {
				// In state "4", the review button shows unless IsReview is exactly "true".
				if (list.get(position).getIsReview().equals("true")) {
					btn_pingjia.setVisibility(View.GONE);
				} else {
					btn_pingjia.setVisibility(View.VISIBLE);
				}
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
				btn_logistics.setVisibility(View.GONE);
			} else if ("5".equals(list.get(position).getOrderStateId())) {
				btn_pingjia.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
				btn_logistics.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind so they capture this row's position rather
			// than that of the order the recycled view last showed. They are attached even while
			// their buttons are hidden.
			btn_tuikuai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tuikuanOrder(list.get(position));
				}
			});
			btn_shouhuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					qurenOrder(list.get(position).getOrderNo());
				}
			});
			
			btn_logistics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty order number shows an error toast instead of opening the logistics
					// page.
					if (StringUtils.isEmpty(list.get(position).getOrderNo())) {
						Toast.makeText(getActivity(), "当前获取订单号失败", Toast.LENGTH_LONG)
						.show();
					}else {
						startActivity(new Intent(getActivity(), LogisticsWebActivity.class).putExtra("_id", list.get(position).getOrderNo()));
					}
					
				}
			});
						
			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		// After one second, stops the spinner, shrinks the view back to the first page of the
		// current data, and then fetches fresh orders.
		swipeRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
				// Resetting to 0 makes the next notify expose min(3, list.size()) orders.
				count = 0;
				myAdapter.notifyDataSetChanged();
				requestOrders();
			}
		}, 1000);
	}
}

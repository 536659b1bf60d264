/*
 * Shows the user's orders in state "4" as a list that can be pulled down to refresh and pulled up
 * to reveal more rows. requestOrders posts a form to the order API on a background thread, and the
 * handler parses the JSON reply into list on the thread that created the fragment. The adapter
 * does not show the whole list at once. The shared count field limits how many rows it exposes,
 * and each notifyDataSetChanged raises that limit by three, up to list.size(). onLoad, onRefresh
 * and the handler all change what is visible only through count and that call.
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
import com.obsaren.biz.my.lower.allorders.OrderDetailsActivity;
import com.obsaren.biz.my.lower.evaluatio.MyEvaluationActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ListViewUtils;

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
public class FiveFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {

	private View rootView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private MyItemOneAdapter myAdapter;
	private ListView listView;
	// Holds every parsed order. Only the handler fills it, and it is replaced in full on each
	// reply. The adapter shows just the first count entries.
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	// Stays true until the first onResume, so visibility changes before then send no request.
	private boolean isFrist = true;
	private int count = 0; // 记录页面加载条目的个数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_five, container, false);

		listView = (ListView) rootView.findViewById(R.id.fragment_list5); // listview
		myAdapter = new MyItemOneAdapter(getActivity());
		listView.setAdapter(myAdapter);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container5); // 可以拉取下拉刷新和上拉加载框架
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setOnLoadListener(this);
		swipeRefreshLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH); // 设置拉取的模式
		swipeRefreshLayout.setLoadNoFull(false);
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag here lets later setUserVisibleHint(true) calls reload, while this call
		// covers the first display.
		isFrist = false;
		requestOrders();
	}

	/**
	 * 实现Fragment懒加载
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && !isFrist) {
			requestOrders();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	// 请求数据获取不同层次的订单
	private void requestOrders() {
		// The blocking HTTP call runs off the UI thread. Only the parsed reply reaches the UI,
		// through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<NameValuePair> parames = new ArrayList<NameValuePair>();
					parames.add(new BasicNameValuePair("accountId",
							MyApplication.getInstanse().getToken()));
					// Asks for a single order state, which matches the "4" branch in getView.
					parames.add(new BasicNameValuePair("orderState", "4"));
					parames.add(new BasicNameValuePair("companyId", "39"));
					parames.add(new BasicNameValuePair("applicationId", "37"));
					HttpPost httpPost = new HttpPost(
							HttpManager.url("http://203.0.113.10:8087/Api/Cloud/GetOrders"));
					HttpEntity entity = new UrlEncodedFormEntity(parames,
							"UTF-8");
					httpPost.setEntity(entity);

					HttpParams httpParams = new BasicHttpParams();
					// Waits at most 30 seconds to connect and 30 seconds for data. If either limit
					// is hit, the call throws into the catch below.
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					HttpClient httpClient = new DefaultHttpClient(httpParams);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					// A reply other than 200, or any exception, sends no message. The list and the
					// rows on screen stay as they were.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						entity = httpResponse.getEntity();
						String result = EntityUtils.toString(entity);
						// What 1 is the code that handleMessage switches on. The obj is the raw
						// response body.
						Message msg = handler.obtainMessage(1, result);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	// Handles the reply on the thread that created the fragment, so it can touch list and the
	// views.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					// Resetting count to 0 before parsing means the notify call below shows at
					// most the first three new orders.
					list.clear();
					count = 0;
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					String datas = jsonObject.getString("datas");
					JSONArray jsonArray = new JSONArray(datas);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = (JSONObject) jsonArray.get(i);
						String OrderNo = json.getString("OrderNo");
						String OrderPrice = json.getString("OrderPrice");
						String OrderStateId = json.getString("OrderStateId");
						String OrderState = json.getString("OrderState");
						String productString = json.getString("Products");
						String PayId = json.getString("PayId");
						String PayType = json.getString("PayType");
						String IsReview=json.getString("IsReview");
						String IsRetreat2=json.getString("IsRetreat");
						List<OrderProduct> products = new ArrayList<OrderProduct>();
						JSONArray jsonArray2 = new JSONArray(productString);
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject js = (JSONObject) jsonArray2.get(j);
							String Id = js.getString("Id");
							String StockId = js.getString("StockId");
							String Name = js.getString("Name");
							String Img = js.getString("Img");
							String Price = js.getString("Price");
							String Count = js.getString("Count");
							String Sku = js.getString("Sku");
							String IsReview2=js.getString("IsReview");
							String IsRetreat=js.getString("IsRetreat");
							products.add(new OrderProduct(Id, StockId, Name,
									Img, Price, Count, Sku,IsReview2,IsRetreat));
						}
						list.add(new OrderInfo(OrderNo, OrderPrice,
								OrderStateId, OrderState, PayId, PayType,IsReview,IsRetreat2,
								products));
					}
				} catch (Exception e) {
					// If parsing fails partway through, list keeps the orders already added. Those
					// orders are still shown by the calls below.
					e.printStackTrace();
				}
				// Runs even when parsing failed, so the reset count is always raised to min(3,
				// list.size()).
				myAdapter.notifyDataSetChanged();
				ListViewUtils.setListViewHeightBasedOnChildren(listView);
				break;
			}
		}

	};

	/**
	 * 评价订单
	 */
	public void pingjiaOrder(OrderInfo orderInfo) {
		// The order is handed to the next screen through the application object, not as an Intent
		// extra.
		MyApplication.getInstanse().setOrderInfo(orderInfo);
		Intent intent = new Intent(getActivity(), MyEvaluationActivity.class);
		this.startActivity(intent);
	}

	/**
	 * 订单列表
	 */
	class MyItemOneAdapter extends AbsBaseAdapter {

		public MyItemOneAdapter(Context context) {
			super(context);
		}

		@Override
		public void notifyDataSetChanged() {
			// Reveals three more rows, but never more than list.size(). With 7 orders, repeated
			// calls move count from 0 to 3, then 6, then 7, and it stays at 7.
			int count = FiveFragment.this.count + 3;
			if (list.size() <= count) {
				FiveFragment.this.count = list.size();
			} else {
				FiveFragment.this.count = count;
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Uses the paged count rather than list.size(), so rows past count are not bound yet.
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Position is always below count, and count never exceeds list.size(), so this index
			// is valid.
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

			TextView tv_orderStateName = holder.obtainView(convertView,
					R.id.orders_listview_item_orderstatename); // 订单状态
			TextView tv_orderId = holder.obtainView(convertView,
					R.id.orders_listview_item_orderId); // 订单id
			TextView tv_count = holder.obtainView(convertView,
					R.id.orders_listview_item_count); // 一共有多少件商品
			TextView tv_hprice = holder.obtainView(convertView,
					R.id.orders_listview_item_hprice); // 合计价格

			tv_orderId.setText(list.get(position).getOrderNo());
			tv_orderStateName.setText(list.get(position).getOrderState());
			int count = 0;
			double price = 0;
			// Adds up the quantity strings of the order's products for the item total. For
			// example, counts "2" and "1" show 3. A quantity that is not an integer throws
			// NumberFormatException here.
			for (int i = 0; i < list.get(position).getProducts().size(); i++) {
				count += Integer.parseInt(list.get(position).getProducts()
						.get(i).getCount());

				double itemCount = Integer.parseInt((list.get(position).getProducts()
						.get(i).getCount()));
				double itemPrice = Double.parseDouble((list.get(position)
						.getProducts().get(i).getPrice()));

				price += itemCount * itemPrice;
			}
			tv_count.setText(String.valueOf(count));
			tv_hprice.setText(list.get(position).getOrderPrice()); // 合计的价格

			ListView listView_01 = holder.obtainView(convertView,
					R.id.orders_listview_item_listview);
			// Each order row gets a fresh inner adapter over its own products. The inner list is
			// then resized to fit them.
			MyListItemAdapter listItemAdapter = new MyListItemAdapter(
					getActivity(), list.get(position).getProducts());
			listView_01.setAdapter(listItemAdapter);
			ListViewUtils.setListViewHeightBasedOnChildren(listView_01);

			// listview的点击事件
			listView_01
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int index, long id) {
							// Tapping any product opens the details of the outer order. The order
							// number is sent as "_id", whatever product index was tapped.
							Intent intent = new Intent(FiveFragment.this
									.getActivity(),
									OrderDetailsActivity.class);
							intent.putExtra("_id", list.get(position)
									.getOrderNo());
							FiveFragment.this.startActivity(intent);
						}
					});

			TextView btn_tuikuai = holder.obtainView(convertView,
					R.id.orders_listview_item_tuikuan); // 退款退货
			TextView btn_shouhuo = holder.obtainView(convertView,
					R.id.orders_listview_item_shouhuo); // 确认收货
			TextView btn_pingjia = holder.obtainView(convertView,
					R.id.orders_listview_item_pingjia); // 评价
			TextView btn_tixing = holder.obtainView(convertView,
					R.id.orders_listview_item_tixing); // 提醒发货
			TextView btn_quxiao = holder.obtainView(convertView,
					R.id.orders_listview_item_qixiaoorder); // 取消订单
			TextView btn_payOrder = holder.obtainView(convertView,
					R.id.orders_listview_item_payorder); // 立即付款

			// 待付款
			if ("1".equals(list.get(position).getOrderStateId())) {
				btn_quxiao.setVisibility(View.VISIBLE);
				btn_payOrder.setVisibility(View.VISIBLE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
			}
			// 待发货
			else if ("2".equals(list.get(position).getOrderStateId())) {
				btn_tixing.setVisibility(View.VISIBLE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
			}
			// 待收货
			else if ("3".equals(list.get(position).getOrderStateId())) {
				btn_tuikuai.setVisibility(View.VISIBLE);
				btn_shouhuo.setVisibility(View.VISIBLE);
				btn_payOrder.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
			}
			// 已完成
			else if ("4".equals(list.get(position).getOrderStateId())) {
				// 评论过的就不能再评论了
				if(list.get(position).getIsReview().equals("true")){
					// The review button appears only for completed orders whose IsReview string is
					// not "true".
					btn_pingjia.setVisibility(View.GONE);
				}
				else{
					btn_pingjia.setVisibility(View.VISIBLE);
				}
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
			}
			else if ("5".equals(list.get(position).getOrderStateId())) {
				btn_pingjia.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
			}

			// The listener is set again on every bind, so the button always acts on the order at
			// this position.
			btn_pingjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pingjiaOrder(list.get(position));
				}
			});

			return convertView;
		}

	}

	/**
	 * 加载更多的下方listview
	 */
	@Override
	public void onLoad() {
		// After a one-second delay, this hides the loading indicator. It then shows a toast if
		// every order is already visible, or otherwise reveals three more rows.
		swipeRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setLoading(false);
				// These are equal only when notifyDataSetChanged has already capped count at the
				// list size.
				if (count == list.size()) {
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
							.show();
				} else {
					myAdapter.notifyDataSetChanged();
				}
			}
		}, 1000);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// After one second, this stops the spinner and shrinks the view back to the first three
		// cached rows. It then fetches again, and the handler replaces the list and resets count
		// itself.
		swipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
				count = 0;
				myAdapter.notifyDataSetChanged();
				requestOrders();
			}
		}, 1000);
	}

}

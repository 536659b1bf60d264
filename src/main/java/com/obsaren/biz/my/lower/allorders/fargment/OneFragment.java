/*
 * Shows the signed-in user's orders in a paged list with pull-to-refresh and pull-to-load, and
 * runs the per-order actions: cancel, remind, confirm receipt, review, after-sale, logistics and
 * pay. Each network call runs on its own thread and posts the raw response text to the main-thread
 * handler. The message code decides how that reply is parsed, and code 1 rebuilds the shared order
 * list. Paying takes two steps: payment credentials are fetched first (code 8), then an order
 * string is signed and passed to the Alipay SDK, whose result returns through mHandler. The
 * adapter shows rows three at a time through count, which onLoad advances and onRefresh resets.
 */
package com.obsaren.biz.my.lower.allorders.fargment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.BaseHelper;
import com.alipay.PayResult;
import com.alipay.ResultChecker;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.myview.refresh.SwipeRefreshLayout;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.order.OrderInfo;
import com.obsaren.biz.entity.order.OrderProduct;
import com.obsaren.biz.my.lower.after_sale_service.AfterSaleProductListActivity;
import com.obsaren.biz.my.lower.allorders.LogisticsWebActivity;
import com.obsaren.biz.my.lower.allorders.OrderDetailsActivity;
import com.obsaren.biz.my.lower.allorders.OrderIndexFragment;
import com.obsaren.biz.my.lower.evaluatio.MyEvaluationActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ArithUtils;
import com.obsaren.utlis.ListViewUtils;
import com.obsaren.utlis.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
public class OneFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {
	private View rootView;
	private ListView listView;
	private MyItemOneAdapter myAdapter;
	// Orders from the latest fetch. The handler's code 1 branch replaces them all, and the
	// adapter, the row click listeners and the order-number lookups read them.
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	// priceString and OrderNumber are set by payOrder before the credential request goes out, and
	// getOrderInfo reads them later, once the code 8 reply arrives.
	private String priceString = "";
	private String OrderNumber = "";
	// Filled from the code 8 payment-info reply and empty until then. checkInfo refuses to pay
	// while the partner or seller value is empty.
	private String PARTNER = "";
	private String SELLER = "";
	private String RSA_PRIVATE = "";
	private String RSA_ALIPAY_PUBLIC = "";
	// The message code that the Alipay result thread sends to mHandler.
	private static final int SDK_PAY_FLAG = 1;
	private ProgressDialog mProgress = null;
	// -1 means no payment is pending. The install receiver retries performPay only when this holds
	// another value, and then resets it to -1.
	private int mPosition = -1;
	// Becomes false at the first onResume. From then on setUserVisibleHint may reload when the tab
	// becomes visible.
	private boolean isFrist = true;
	private SwipeRefreshLayout swipeRefreshLayout;
	// Number of rows the adapter exposes, kept between 0 and list.size(). Each
	// notifyDataSetChanged raises it by up to three.
	private int count = 0;
	private ArithUtils arithUtils = new ArithUtils();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_one, container, false);
		listView = (ListView) rootView.findViewById(R.id.fragment_list1);
		myAdapter = new MyItemOneAdapter(getActivity());
		listView.setAdapter(myAdapter);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setOnLoadListener(this);
		// Mode BOTH enables both gestures: pulling down calls onRefresh and pulling up calls
		// onLoad.
		swipeRefreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeRefreshLayout.setLoadNoFull(false);
		// 注册一个监听应用安装的BroadcastReceiver
		// 注册安装广播
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry a "package:" data URI. Without this scheme the
		// filter would match none of them.
		filter.addDataScheme("package");
		// Registered on the activity and unregistered in onDestroy. These two calls must stay
		// paired, because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		getActivity().registerReceiver(mPackageInstallationListener, filter);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the orders, so states changed on the detail, review or after-sale
		// screens show up on return.
		isFrist = false;
		requestOrders();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A reload happens only after the first onResume. Before that, this callback can arrive
		// before onCreateView has built the views.
		if (isVisibleToUser && !isFrist ) {
			requestOrders();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	class MyItemOneAdapter extends AbsBaseAdapter {
		public MyItemOneAdapter(Context context) {
			super(context);
		}
		@Override
		public void notifyDataSetChanged() {
			// Each call reveals up to three more rows, capped at the list size. Example with 7
			// orders: count goes 0 → 3 → 6 → 7, since 7 <= 9 at the third call.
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
			// The ListView never asks for positions at or past count, even when list holds more
			// orders.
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
		 * Binds one order row: its number, state, total quantity and price, a nested product list,
		 * and action buttons that depend on the order's state.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent, ViewHolder holder) {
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
			// This local count is separate from the paging field of the same name, which it hides
			// inside this method.
			double count = 0;
			double price = 0;
			// Quantities and line totals are summed from string fields with ArithUtils, so every
			// Count and Price must parse as a double. Example: products (2 × 1.5) and (1 × 3) give
			// count 3 and price 6.
			for (int i = 0; i < list.get(position).getProducts().size(); i++) {
				count = arithUtils.add(
						Double.parseDouble(list.get(position).getProducts()
								.get(i).getCount()), count);
				price = arithUtils.add(price,
						arithUtils.mul(
								Double.parseDouble(list.get(position)
										.getProducts().get(i).getCount()),
								Double.parseDouble(list.get(position)
										.getProducts().get(i).getPrice())));
			}
			// The total is cut to an int for display, so 3.0 shows as "3".
			tv_count.setText(String.valueOf((int) count));
			tv_hprice.setText(list.get(position).getOrderPrice());
			ListView listView_01 = holder.obtainView(convertView,
					R.id.orders_listview_item_listview);
			MyListItemAdapter listItemAdapter = new MyListItemAdapter(
					getActivity(), list.get(position).getProducts());
			listView_01.setAdapter(listItemAdapter);
				ListViewUtils.setListViewHeightBasedOnChildren(listView_01);
			// Tapping any product opens the details of the whole order. The order number is passed
			// as "_id" and the product index is ignored.
			listView_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					Intent intent = new Intent(getActivity(),
							OrderDetailsActivity.class);
					intent.putExtra("_id", list.get(position).getOrderNo());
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
			TextView btn_logistics = holder.obtainView(convertView,
					R.id.orders_listview_item_logistics);
			// Each known state sets all seven buttons because convertView is recycled; a button
			// left alone would keep the visibility from the row it showed before. For a state id
			// outside "1" to "5" no branch runs, so the recycled visibilities stay as they were.
			// The refund button is GONE in every branch.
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
				// Only the exact string "true" hides the review button; any other value shows it.
				if(list.get(position).getIsReview().equals("true")){
					btn_pingjia.setVisibility(View.GONE);
				}else{
					btn_pingjia.setVisibility(View.VISIBLE);
				}
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_logistics.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
			} else if ("5".equals(list.get(position).getOrderStateId())) {
				btn_pingjia.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_logistics.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);
			}
			// Listeners are attached again on every bind and capture this position. A recycled
			// view therefore always acts on the order it currently shows.
			btn_pingjia.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pingjiaOrder(list.get(position));
				}
			});
			btn_quxiao.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cancelOrder(list.get(position).getOrderNo());
				}
			});
			btn_tuikuai.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tuikuanOrder(list.get(position));
				}
			});
			btn_shouhuo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					qurenOrder(list.get(position).getOrderNo());
				}
			});
			btn_tixing.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					remindOrder(list.get(position).getOrderNo());
				}
			});
			btn_payOrder.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					payOrder(list.get(position));
				}
			});
			btn_logistics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening logistics needs an order number; when it is empty a toast is shown
					// and nothing starts.
					if(StringUtils.isEmpty(list.get(position).getOrderNo())){
						Toast.makeText(getActivity(), "当前获取订单号失败", Toast.LENGTH_LONG).show();
					}else{
					startActivity(new Intent(getActivity(), LogisticsWebActivity.class)
						.putExtra("_id", list.get(position).getOrderNo()));
					}
				}
			});
			return convertView;
		}
	}

	// Posts the token and fixed form fields to the order list endpoint with 30-second connect and
	// read timeouts. A 200 reply is sent to handler as code 1. Any other status is dropped without
	// a message. An exception sends an empty code 2 to OrderIndexFragment.handler.
	private void requestOrders() {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("accountId",
									MyApplication.getInstanse().getToken()));
					pairs.add(new BasicNameValuePair("orderState", "0"));
					pairs.add(new BasicNameValuePair("companyId",
							"39"));
					pairs.add(new BasicNameValuePair("applicationId",	"37"));
					HttpPost post = new HttpPost(HttpManager.url("http://203.0.113.57:8087/Api/Cloud/GetOrders"));
					HttpEntity entity = new UrlEncodedFormEntity(pairs,
							"UTF-8");
					post.setEntity(entity);
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					HttpClient client = new DefaultHttpClient(httpParams);
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = response.getEntity();
						String result = EntityUtils.toString(httpEntity);
						// Parsing is handed to the main thread here, so list is only changed on
						// the thread that the adapter reads it from.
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

	// Posts a single orderNo field to the given endpoint. The what code picks the handler branch
	// that reads the reply: 2 for remind, 3 for confirm, 4 for cancel. Exceptions are only
	// printed, and a non-200 reply produces no message.
	private void requestHttp(final String orderId, final String url,
			final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("orderNo", orderId));
					HttpPost post = new HttpPost(HttpManager.url(url));
					HttpEntity entity = new UrlEncodedFormEntity(pairs,
							"UTF-8");
					post.setEntity(entity);
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					HttpClient client = new DefaultHttpClient(httpParams);
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = response.getEntity();
						String result = EntityUtils.toString(httpEntity);
						Message msg = handler.obtainMessage(what, result);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// Posts payId and type to the payment-info endpoint. what is 8 for payType "1" and 9 for
	// payType "2". Failures and non-200 replies produce no message.
	private void requestPayMessageHttp(final String payId, final String type,
			final String url, final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("payId", payId));
					pairs.add(new BasicNameValuePair("type", type));
					HttpPost post = new HttpPost(HttpManager.url(url));
					HttpEntity entity = new UrlEncodedFormEntity(pairs,"UTF-8");
					post.setEntity(entity);
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					HttpClient client = new DefaultHttpClient(httpParams);
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = response.getEntity();
						String result = EntityUtils.toString(httpEntity);
						Message msg = handler.obtainMessage(what, result);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	// Bound to the looper of the thread that creates the fragment. It receives every reply from
	// the three request methods and branches on msg.what.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					// The list and count are cleared before parsing. If parsing stops partway, the
					// orders parsed so far remain, and the notify below still runs because it sits
					// after the catch.
					list.clear();
					count = 0;
					System.out.println(msg.obj.toString());
					String objectString = new JSONObject(msg.obj.toString())
							.getString("datas");
					JSONArray jsonArray = new JSONArray(objectString);
					// Every key read below must exist. JSONObject.getString throws on a missing
					// key, which ends the loop and drops the remaining orders.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						String OrderNo = jsonObject.getString("OrderNo");
						String OrderPrice = jsonObject.getString("OrderPrice");
						String OrderStateId = jsonObject.getString("OrderStateId");
						String OrderState = jsonObject.getString("OrderState");
						String productString = jsonObject.getString("Products");
						String PayId = jsonObject.getString("PayId");
						String PayType = jsonObject.getString("PayType");
						String IsReview = jsonObject.getString("IsReview");
						String IsRetreat2 = jsonObject.getString("IsRetreat");
						List<OrderProduct> products = new ArrayList<OrderProduct>();
						JSONArray jsonArray2 = new JSONArray(productString);
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject json = (JSONObject) jsonArray2.get(j);
							String Id = json.getString("Id");
							String StockId = json.getString("StockId");
							String Name = json.getString("Name");
							String Img = json.getString("Img");
							String Price = json.getString("Price");
							String Count = json.getString("Count");
							String Sku = json.getString("Sku");
							String IsReview2 = json.getString("IsReview");
							String IsRetreat = json.getString("IsRetreat");
							products.add(new OrderProduct(Id, StockId, Name,	Img, Price, Count, Sku, IsReview2, IsRetreat));
						}
						list.add(new OrderInfo(OrderNo, OrderPrice,OrderStateId, OrderState, PayId, PayType,IsReview, IsRetreat2, products));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				// count is 0 at this point, so the first page shows min(3, list.size()) rows.
				myAdapter.notifyDataSetChanged();
				ListViewUtils.setListViewHeightBasedOnChildren(listView);
				// Sends code 1 to OrderIndexFragment.handler 500 ms after each load attempt,
				// whether or not parsing succeeded.
				OrderIndexFragment.handler.sendEmptyMessageDelayed(1,500);
				break;
			// Remind reply: only its "message" is shown.
			case 2:
				try {
					Toast.makeText(
							getActivity(),
							new JSONObject(msg.obj.toString()).getString("message"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Confirm-receipt reply: the message is shown, then the orders reload even if the
			// reply could not be parsed.
			case 3:
				try {
					Toast.makeText(
							getActivity(),
							new JSONObject(msg.obj.toString()).getString("message"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestOrders();
				break;
			// Cancel reply: the list reloads only when the message is exactly "交易关闭".
			case 4:
				try {
					String messageString = new JSONObject(msg.obj.toString()).getString("message");
					Toast.makeText(getActivity(), messageString, Toast.LENGTH_SHORT).show();
					if("交易关闭".equals(messageString)){
						requestOrders();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Payment credentials arrive as a JSON string inside "datas". All four values must be
			// non-empty before performPay runs; otherwise only a toast is shown.
			case 8:
				try {
					String datas = new JSONObject(msg.obj.toString()).getString("datas");
					JSONObject payJSONObject = new JSONObject(datas);
					PARTNER = payJSONObject.getString("PartnerId");
					SELLER = payJSONObject.getString("AlipayAccount");
					RSA_PRIVATE = payJSONObject.getString("PrivateKey");
					RSA_ALIPAY_PUBLIC = payJSONObject.getString("PublicKey");
					if (StringUtils.isEmpty(PARTNER)|| StringUtils.isEmpty(SELLER)
							|| StringUtils.isEmpty(RSA_PRIVATE )|| StringUtils.isEmpty(RSA_ALIPAY_PUBLIC)) {
						Toast.makeText(getActivity(), "支付宝信息获取异常，请重试",Toast.LENGTH_LONG).show();
					} else {
						performPay(mPosition);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Replies for payType "2" are only printed, so no payment starts for them.
			case 9:
				try {
					String datas = new JSONObject(msg.obj.toString()).getString("datas");
					System.out.println(datas);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	// The selected order is passed through MyApplication instead of the intent, so the opened
	// screen must read it from there. tuikuanOrder follows the same pattern.
	public void pingjiaOrder(OrderInfo orderInfo) {
		MyApplication.getInstanse().setOrderInfo(orderInfo);
		Intent intent = new Intent(getActivity(), MyEvaluationActivity.class);
		startActivity(intent);
	}
	public void tuikuanOrder(OrderInfo orderInfo) {
		MyApplication.getInstanse().setOrderInfo(orderInfo);
		Intent intent = new Intent(getActivity(), AfterSaleProductListActivity.class);
		startActivity(intent);
	}
	// Searches list for the order number and remembers the last match, so duplicates resolve to
	// the later entry. No request is sent when nothing matches.
	protected void remindOrder(String orderId) {
		OrderInfo orderInfo = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getOrderNo().equals(orderId)) {
				orderInfo = list.get(i);
			}
		}
		if (orderInfo != null) {
			requestHttp(orderInfo.getOrderNo(),	"http://203.0.113.57:8087/Api/Cloud/RemindOrder", 2);
		}
	}

	// Unlike remind and cancel, this sends the given number without checking it against list.
	protected void qurenOrder(String orderId) {
		requestHttp(orderId, "http://203.0.113.57:8087/Api/Cloud/ConfirmOrder", 3);
	}

	// Same lookup as remindOrder, then the cancel request whose reply is handled by code 4.
	protected void cancelOrder(String orderId) {
		OrderInfo orderInfo = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getOrderNo().equals(orderId)) {
				orderInfo = list.get(i);
			}
		}
		if (orderInfo != null) {
			requestHttp(orderInfo.getOrderNo(), "http://203.0.113.57:8087/Api/Cloud/CancelOrder",4);
		}
	}

	// The price and number must be stored here, before the asynchronous credential request,
	// because getOrderInfo reads them only after the code 8 reply arrives.
	public void payOrder(OrderInfo orderInfo) {
		priceString = orderInfo.getOrderPrice();
		OrderNumber = orderInfo.getOrderNo();
		reqestPayContent(orderInfo.getPayId(), orderInfo.getPayType());
	}

	protected void reqestPayContent(String payId, String payType) {
		// Only payType "1" or "2" sends a request; any other value does nothing.
		if (payType.equals("1")) {
			requestPayMessageHttp(payId, payType, "http://203.0.113.57:8087/Api/Cloud/GetPayment", 8);
		} else if (payType.equals("2")) {
			requestPayMessageHttp(payId, payType, "http://203.0.113.57:8087/Api/Cloud/GetPayment", 9);
		}
	}

	// Builds the order string, signs it with RSA_PRIVATE, URL-encodes the signature and appends it
	// with the sign type. PayTask.pay then runs on a new thread, since it blocks until the SDK
	// finishes. Any exception during this setup shows remote_call_failed.
	private void performPay(int position) {
		if (checkInfo()) {
			try {
				String orderInfo = getOrderInfo("示例商城", "示例商城产品购买", priceString);
				String sign = sign(orderInfo);
				try {
					// If UTF-8 encoding fails, the signature is appended without encoding.
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Example shape:
				// partner="…"&…&return_url="m.alipay.com"&sign="<encoded>"&sign_type="RSA". The
				// signature covers only the part before &sign.
				final String info = orderInfo + "&sign=" + "\"" + sign + "\""+ "&" + getSignType();
				Log.v("orderInfo:", info);
				Runnable payRunnable = new Runnable() {
					public void run() {
						PayTask alipay = new PayTask(getActivity());
						String result = alipay.pay(info);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				// Any earlier progress dialog is dismissed first, so only one dialog is tracked.
				// The new one is closed by mHandler when the result arrives.
				closeProgress();
				mProgress = BaseHelper.showProgress(getActivity(), null,"正在支付", false, true);
			} catch (Exception ex) {
				Toast.makeText(getActivity(), R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			BaseHelper.showDialog(getActivity(), "提示",
					"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
					R.drawable.infoicon);
		}
	}
	// Checks only the partner and seller values; the handler's code 8 branch has already checked
	// the two keys.
	private boolean checkInfo() {
		String partner = PARTNER;
		String seller = SELLER;
		if (partner == null || partner.length() <= 0 || seller == null || seller.length() <= 0)
			return false;
		return true;
	}
	// Each value is wrapped in double quotes and joined with &. This exact text is what gets
	// signed, so changing its order or quoting changes the signature input. OrderNumber becomes
	// out_trade_no and price becomes total_fee.
	public String getOrderInfo(String subject, String body, String price) {
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + OrderNumber + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + "http://203.0.113.57:8087/Api/Cloud/AlipayNotify"+ "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	// Delegates to SignUtils with the private key received from the code 8 reply.
	String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String ret = (String) msg.obj;
				System.out.println("支付宝：" + ret);
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					closeProgress();
					try {
						PayResult payResult = new PayResult((String) msg.obj);
						String resultInfo = payResult.getResult();
						ResultChecker resultChecker = new ResultChecker(resultInfo);
						int retVal = resultChecker.checkSign(RSA_ALIPAY_PUBLIC);
						// 1: signature check failed
						if (retVal == 1) {
							BaseHelper.showDialog(getActivity(), "提示", getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							String resultStatus = payResult.getResultStatus();
							// Status "9000" shows the success toast and reloads the orders. "8000"
							// shows the pending-confirmation toast, and any other status shows the
							// failure toast.
							if (TextUtils.equals(resultStatus, "9000")) {
								Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
								requestOrders();
							} else {
								if (TextUtils.equals(resultStatus, "8000")) {
									Toast.makeText(getActivity(), "支付结果确认中",Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getActivity(), "支付失败",Toast.LENGTH_SHORT).show();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// If parsing or checking the result throws, the raw result text is shown
						// instead.
						Toast.makeText(getActivity(), ret,Toast.LENGTH_LONG).show();
					}
					break;
				}	
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the install of the package name in this exact data string. A pending
			// payment is retried once, then cleared.
			if (TextUtils.equals(intent.getDataString(), "package:com.alipay.android.app")) {
				if (mPosition != -1) {
					performPay(mPosition);
					mPosition = -1;
				}
			}
		}
	};
	// Cancelling a dialog that uses this listener sends a back-key event to the given activity's
	// onKeyDown.
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;
		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	// mProgress is set to null after dismissing, so later calls do nothing until a new dialog is
	// stored.
	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mPackageInstallationListener);
		Log.v("支付宝:", "onDestroy");
		try {
			// mProgress is null when no payment is in progress; the NullPointerException this
			// causes is caught and ignored.
			mProgress.dismiss();
		} catch (Exception e) {

		}
	}
	@Override
	public void onRefresh() {
		// After a one-second delay the spinner stops, and count is reset so the current rows
		// collapse to the first page (up to three). Then a full reload starts.
		swipeRefreshLayout.postDelayed(new Runnable() {
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
				count = 0;
				myAdapter.notifyDataSetChanged();
				requestOrders();
			}
		}, 1000);
	}

	@Override
	public void onLoad() {
		// After a one-second delay the spinner stops. When every order is already shown, a
		// "没有更多数据了" toast appears; otherwise up to three more rows are revealed.
		swipeRefreshLayout.postDelayed(new Runnable() {
			public void run() {
				swipeRefreshLayout.setLoading(false);
				if (count == list.size()) {
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				} else {
					myAdapter.notifyDataSetChanged();
				}
			}
		}, 1000);
	}
}

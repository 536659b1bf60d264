/*
 * Shows the signed-in account's orders fetched with orderState "1" in a pull-to-refresh list, and
 * lets the user cancel or pay each one. Every server call runs on a new worker thread and posts
 * the response text to handler under a tag: 1 for the list, 4 for a cancel, 8 and 9 for payment
 * data. Parsing and UI updates therefore happen on the handler's thread. Paying runs payOrder,
 * then reqestPayContent, then handler case 8, which stores the merchant fields; performPay then
 * signs an order string, runs PayTask on another thread and reports back through mHandler. All
 * these steps share the order list, the visible row count and the payment fields.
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
import com.obsaren.biz.my.lower.allorders.OrderDetailsActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 等待付款的订单列表
 */

@SuppressLint({"HandlerLeak","ResourceAsColor","InlinedApi"})
public class TwoFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private View rootView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	// Orders parsed from the last list response. Handler case 1 clears and refills it; the
	// adapter, the cancel lookup and the row click listeners read it by position.
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	private MyItemTwoAdapter myAdapter;

	// Price and order number of the order being paid. payOrder sets them before the payment
	// request, and getOrderInfo reads them later when performPay builds the string to sign.
	private String priceString = "";
	private String OrderNumber = "";
	// 商户PID
	private String PARTNER = "";
	// 商户收款账号
	private String SELLER = "";
	// 商户私钥
	private String RSA_PRIVATE = "";
	// 支付宝公钥
	private String RSA_ALIPAY_PUBLIC = "";
	// Message what value that mHandler treats as the result string returned by PayTask.pay.
	private static final int SDK_PAY_FLAG = 1;
	// Progress dialog shown while a payment runs. It is null when no dialog is open, and
	// closeProgress relies on that.
	private ProgressDialog mProgress = null;

	// Row index of a payment waiting for the package-added broadcast. -1 means none is pending,
	// and the receiver sets it back to -1 after retrying.
	private int mPosition = -1;
	// Stays true until the first onResume, so setUserVisibleHint does not load before the view and
	// adapter exist.
	private boolean isFrist = true;
	// 列表当前显示的条数
	private int count = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_two, container, false);

		listView = (ListView) rootView.findViewById(R.id.fragment_list2);
		myAdapter = new MyItemTwoAdapter(getActivity());
		listView.setAdapter(myAdapter);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container2);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setOnLoadListener(this);
		swipeRefreshLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeRefreshLayout.setLoadNoFull(false);
		// 监听支付宝安全有效插件
		IntentFilter intentFilter = new IntentFilter(
				"android.intent.action.PACKAGE_ADDED");
		// The package-added broadcast carries the package name as a package: URI, so the filter
		// needs this data scheme to match. onDestroy unregisters the receiver.
		intentFilter.addDataScheme("package");
		getActivity().registerReceiver(mPackageInstallationListener,
				intentFilter);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag here lets later visibility changes reload through setUserVisibleHint;
		// every resume also reloads.
		isFrist=false;
		requestOrders();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Handler case 1 uses myAdapter and listView, which exist only after onCreateView. Only
		// visibility changes after the first onResume trigger a reload.
		if (isVisibleToUser && !isFrist) {
			requestOrders();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	// 获取待付款订单列表
	private void requestOrders() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 请求的参数组装
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The token identifies the account. orderState "1" is the state id that the
					// adapter's rows treat as awaiting payment.
					params.add(new BasicNameValuePair("accountId",
							MyApplication.getInstanse().getToken()));
					params.add(new BasicNameValuePair("orderState", "1"));
					params.add(new BasicNameValuePair("companyId", "39"));
					params.add(new BasicNameValuePair("applicationId", "37"));
					// 设置请求的地址
					HttpPost httpPost = new HttpPost(
							HttpManager.url("http://203.0.113.10:8087/Api/Cloud/GetOrders"));
					HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
							params, HTTP.UTF_8);
					// 将参数设置进post中
					httpPost.setEntity(requestHttpEntity);
					// 设置连接，请求超时。
					HttpParams parameters = new BasicHttpParams();
					// Connect and read timeouts are both 30000 ms, so a stalled request ends in an
					// exception after about 30 s per phase.
					HttpConnectionParams.setConnectionTimeout(parameters, 30000);
					HttpConnectionParams.setSoTimeout(parameters, 30000);

					DefaultHttpClient httpClient = new DefaultHttpClient(
							parameters);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// Only a 200 response posts a message. Other statuses, and any exception
					// (which is only printed), leave the list unchanged and tell the user nothing.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity responseHttpEntity = httpResponse
								.getEntity();
						String responceString = EntityUtils
								.toString(responseHttpEntity);
						// obtainMessage takes a pooled Message with what set to 1, which routes
						// the body text to the list-parsing branch of handler.
						Message msg = handler.obtainMessage(1, responceString);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 向服务器发送取消订单
	private void requestHttp(final String orderId, final String url,
			final int tag) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 请求的参数组装
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Only the order number is sent. The caller's tag decides which handler branch
					// reads the reply; cancelOrder passes 4.
					params.add(new BasicNameValuePair("orderNo", orderId));

					// 设置请求的地址
					HttpPost httpPost = new HttpPost(HttpManager.url(url));
					HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
							params, HTTP.UTF_8);
					// 将参数设置进post中
					httpPost.setEntity(requestHttpEntity);
					// 设置连接，请求超时。
					HttpParams parameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(parameters, 30000);
					HttpConnectionParams.setSoTimeout(parameters, 30000);

					DefaultHttpClient httpClient = new DefaultHttpClient(
							parameters);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity responseHttpEntity = httpResponse
								.getEntity();
						String responceString = EntityUtils
								.toString(responseHttpEntity);
						Message msg = handler.obtainMessage(tag,
								responceString);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	// 获取支付信息
	private void requestPayMessageHttp(final String payId, final String type, final String url,
			final int tag) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 请求的参数组装
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// payId and type come from the order being paid. Tag 8 or 9 selects the
					// handler branch that reads the reply.
					params.add(new BasicNameValuePair("payId", payId));
					params.add(new BasicNameValuePair("type", type));

					// 设置请求的地址
					HttpPost httpPost = new HttpPost(HttpManager.url(url));
					HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
							params, HTTP.UTF_8);
					// 将参数设置进post中
					httpPost.setEntity(requestHttpEntity);
					// 设置连接，请求超时。
					HttpParams parameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(parameters, 30000);
					HttpConnectionParams.setSoTimeout(parameters, 30000);

					DefaultHttpClient httpClient = new DefaultHttpClient(
							parameters);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity responseHttpEntity = httpResponse
								.getEntity();
						String responceString = EntityUtils
								.toString(responseHttpEntity);
						Message msg = handler.obtainMessage(tag,
								responceString);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	protected void cancelOrder(String orderId) {
		OrderInfo orderInfo = null;
		// Scans the whole list, so if order numbers repeat the last match wins. If nothing
		// matches, no request is sent.
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).getOrderNo().equals(orderId)) {
				orderInfo = list.get(i);
			}
		}

		if (orderInfo != null) {
			// Tag 4 sends the reply to handler case 4, which toasts the server's message.
			requestHttp(orderInfo.getOrderNo(),
					"http://203.0.113.10:8087/Api/Cloud/CancelOrder", 4);
		}

	}

	public void payOrder(OrderInfo orderInfo) {
		// These fields must be set before the asynchronous chain reaches performPay, which reads
		// them through getOrderInfo.
		priceString=orderInfo.getOrderPrice();
		OrderNumber=orderInfo.getOrderNo();
		reqestPayContent(orderInfo.getPayId(),orderInfo.getPayType());

	}
     
	protected void reqestPayContent(String payId, String payType) {
		// Type "1" requests the Alipay merchant data with tag 8, whose branch goes on to pay. Type
		// "2" uses tag 9. Any other type sends no request.
		if(payType.equals("1")){//支付宝支付
			requestPayMessageHttp(payId, payType, "http://203.0.113.10:8087/Api/Cloud/GetPayment", 8);
		}else if (payType.equals("2")) {//常规支付
			requestPayMessageHttp(payId, payType, "http://203.0.113.10:8087/Api/Cloud/GetPayment", 9);
		}

	}


	// Handler() binds to the looper of the thread that constructs the fragment. Messages from the
	// worker threads are therefore processed there and can update views.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				try {
					// Clearing first and resetting count to 0 means the notifyDataSetChanged below
					// shows at most the first three orders. If parsing fails midway, the orders
					// read so far stay in the list.
					list.clear();
					count = 0;
					JSONObject jb = new JSONObject(msg.obj.toString());

					// 订单数据
					JSONArray jArray = new JSONArray(jb.getString("datas"));
					for (int j = 0; j < jArray.length(); j++) {

						JSONObject jItem = (JSONObject) jArray.get(j);
						String OrderNo = jItem.getString("OrderNo");
						String OrderPrice = jItem.getString("OrderPrice");
						String OrderStateId = jItem.getString("OrderStateId");
						String OrderState = jItem.getString("OrderState");
						String productString = jItem.getString("Products");
						String PayId=jItem.getString("PayId");
						String PayType=jItem.getString("PayType");

						String IsReview = jItem.getString("IsReview");
						String IsRetreat2 = jItem.getString("IsRetreat");

						// 子订单
						List<OrderProduct> products = new ArrayList<OrderProduct>();
						// Products is read as text and parsed again, giving one OrderProduct per
						// element in server order.
						JSONArray JProducts = new JSONArray(productString);
						for (int m = 0; m < JProducts.length(); m++) {
							JSONObject productsJsonObject = (JSONObject) JProducts
									.get(m);
							String pdId = productsJsonObject.getString("Id");
							String StockId = productsJsonObject
									.getString("StockId");
							String Name = productsJsonObject.getString("Name");
							String Img = productsJsonObject.getString("Img");
							String Price = productsJsonObject
									.getString("Price");
							String Count = productsJsonObject
									.getString("Count");
							String Sku = productsJsonObject.getString("Sku");
							String IsReview2 = productsJsonObject
									.getString("IsReview");
							String IsRetreat = productsJsonObject
									.getString("IsRetreat");

							OrderProduct product = new OrderProduct(pdId,
									StockId, Name, Img, Price, Count, Sku,
									IsReview2, IsRetreat);
							products.add(product);

						}
						OrderInfo item = new OrderInfo(OrderNo, OrderPrice,
								OrderStateId, OrderState,PayId,PayType, IsReview,
								IsRetreat2, products);
						list.add(item);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so the rows match whatever was added. The height
				// helper is called after the adapter change so it sees the new count.
				myAdapter.notifyDataSetChanged();
				ListViewUtils.setListViewHeightBasedOnChildren(listView);
				break;
			case 4:// 在handler中更新UI,取消订单
				try {
					JSONObject jb = new JSONObject(msg.obj.toString());
					String message=jb.getString("message");
					Toast.makeText(getActivity(),
							message, Toast.LENGTH_SHORT).show();
					// The list is reloaded only when the server message equals this literal; any
					// other message is only toasted.
					if("交易关闭".equals(message)){
						requestOrders();//取消成功后重新请求数据
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
				break;

			case 8: //获取支付宝支付的参数

				try {
					JSONObject jb = new JSONObject(msg.obj.toString());
					String data=jb.getString("datas");
					JSONObject jb2=new JSONObject(data);
					PARTNER=jb2.getString("PartnerId");
					SELLER=jb2.getString("AlipayAccount");
					RSA_PRIVATE=jb2.getString("PrivateKey");
					RSA_ALIPAY_PUBLIC=jb2.getString("PublicKey");
					// All four merchant values must be non-empty. Otherwise a toast asks the user
					// to retry and performPay is not called.
					if(StringUtils.isEmpty(PARTNER)||StringUtils.isEmpty(SELLER)||StringUtils.isEmpty(RSA_PRIVATE)||StringUtils.isEmpty(RSA_ALIPAY_PUBLIC)){
						Toast.makeText(getActivity(),
								"支付宝信息获取异常，请重试", Toast.LENGTH_LONG).show();
					}else{
						// performPay reads the merchant fields stored just above, together with
						// the priceString and OrderNumber that payOrder set.
						performPay(mPosition);
					}
					
				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			case 9: //常规支付

				try {
					JSONObject jb = new JSONObject(msg.obj.toString());
					String data=jb.getString("datas");
					// The tag 9 branch only reads datas and prints it; it does not touch the list
					// or any dialog.
					System.out.println(data);
					
				} catch (Exception e) {
					e.printStackTrace();

				}
				break;

			default:
				break;
			}
		}
	};

	// 支付宝插件安装完成的回调
	private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Retries a pending payment when the added package matches this name and mPosition
			// marks a payment as pending. Resetting to -1 stops a later broadcast from paying
			// again.
			if (TextUtils.equals(intent.getDataString(),
					"package:com.alipay.android.app") && (mPosition != -1)) {
				performPay(mPosition);
				mPosition = -1;
			}
		}
	};

	/**
	 * the handler use to deal with the pay result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
			// msg.obj is the string returned by PayTask.pay. It is shown as a toast if parsing the
			// result fails below.
			String ret = (String) msg.obj;
			System.out.println("支付宝："+ret);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Closes the dialog that performPay opened before any result dialog or toast
				// appears.
				closeProgress();

				try {
					// 获取交易状态码，具体状态代码请参看文档
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResult();
					// 校验支付结果的签名，校验失败则提示并结束
					ResultChecker resultChecker = new ResultChecker(resultInfo);
					// The check uses the public key stored by handler case 8. A result of 1 shows
					// the sign-failed dialog and breaks out of the switch without reading the
					// status.
					int retVal = resultChecker
							.checkSign(RSA_ALIPAY_PUBLIC);
					if (retVal == 1) {
						BaseHelper.showDialog(
								getActivity(),
								"提示",
								getResources().getString(
										R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
						break;
					}
					// 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {

						Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
								.show();
						// Fetches the list again so it reflects the order states after payment.
						requestOrders();//支付成功后重新请求数据

					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(getActivity(), "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(getActivity(), "支付失败",
									Toast.LENGTH_SHORT).show();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), ret, Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
			default:
				break;
			}
			
			// The outer try covers the whole method, including the base call, so any exception
			// raised while showing UI is only printed.
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	};

	private void performPay(int position) {
		// 商户PID或收款账号缺失时给出提示
		if (!checkInfo()) {
			// checkInfo tests only PARTNER and SELLER. Handler case 8 has already required all
			// four merchant values before calling here.
			BaseHelper.showDialog(getActivity(), "提示",
					"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
					R.drawable.infoicon);

		}

		// start the pay.
		else {

			try {
				// Builds the quoted key-value string from the merchant fields, OrderNumber and
				// priceString; the subject and body are fixed texts.
				String info = getOrderInfo("和耕", "和耕产品购买", priceString);
				// 对订单做RSA 签名
				String sign = sign(info);
				/**
				 * 仅需对sign 做URL编码
				 */
				try {
					// Only the signature is URL-encoded. info must stay exactly as it was signed.
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

				/**
				 * 完整的符合支付宝参数规范的订单信息
				 */
				final String payInfo = info + "&sign=\"" + sign + "\"" + "&"
						+ getSignType();
				// start the pay.
				Log.v("orderInfo:", payInfo);
				// The final string is info + &sign="<encoded>" + &sign_type="RSA". PayTask.pay
				// returns its result string synchronously, so it runs on its own thread and posts
				// the result to mHandler as SDK_PAY_FLAG.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(TwoFragment.this.getActivity());
						// 调用支付接口
						String result = alipay.pay(payInfo);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;

						mHandler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
				// Closes any earlier dialog before a new one is assigned, so mProgress never drops
				// its reference to an open dialog.
				closeProgress();
				mProgress = BaseHelper.showProgress(getActivity(), null,
						"正在支付", false, true);

			} catch (Exception ex) {
				// Failures while building or signing the order string land here and show a generic
				// toast.
				Toast.makeText(getActivity(), R.string.remote_call_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * 检查商户PID和收款账号是否已设置
	 * 
	 * @return
	 */
	private boolean checkInfo() {
		String partner = PARTNER;
		String seller = SELLER;
		// Returns true only when both strings are non-null and non-empty.
		if (partner != null && partner.length() > 0 && seller != null
				&& seller.length() > 0)
			return true;

		return false;
	}

	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			// Turns cancelling the dialog into a back-key press on the given activity, passed with
			// a null KeyEvent.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String content) {
		// Signs with the private key that handler case 8 stored. The content must be exactly the
		// string later sent to PayTask, apart from the appended signature parts.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the signature, so this pair is not part of the signed content.
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + OrderNumber + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""
				+ "http://203.0.113.10:8087/Api/Cloud/AlipayNotify" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Example with PARTNER P, SELLER S, OrderNumber N and price 9.90:
		// partner="P"&seller_id="S"&out_trade_no="N"&subject=...&total_fee="9.90"&... Every value
		// is in double quotes and pairs are joined by &.
		return orderInfo;
	}

	/**
	 * close the progress bar
	 */
	private void closeProgress() {
		try {
			// Setting the field to null after dismissing makes repeated calls do nothing.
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
		// Matches the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(mPackageInstallationListener);
		Log.v("支付宝:","onDestroy");
		try {
			// mProgress is null unless a payment has started; the empty catch absorbs the
			// exception this call then raises.
			mProgress.dismiss();
		} catch (Exception e) {
		
		}
	}
	// Adapter that exposes only the first count orders, so pull-up loading reveals the list three
	// rows at a time.
	class MyItemTwoAdapter extends AbsBaseAdapter {
		public MyItemTwoAdapter(Context context) {
			super(context);
		}

		@Override
		public void notifyDataSetChanged() {
			// count grows by 3 per call, capped at list.size(). With 7 orders it goes 0 to 3, then
			// 6, then 7, after which onLoad reports there is no more data.
			int tempCount = count + 3;
			if (list.size() <= tempCount) {
				count = list.size();
			} else {
				count = tempCount;
			}

			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Positions passed here are below count, which is at most list.size() as of the last
			// notify.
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
		public View getView(final int position, View convertView,
				ViewGroup parent, ViewHolder holder) {

			TextView tv_orderStateName = holder.obtainView(convertView,
					R.id.orders_listview_item_orderstatename);
			tv_orderStateName.setText(list.get(position).getOrderState());//订单状态名称

			TextView tv_orderId = holder.obtainView(convertView,
					R.id.orders_listview_item_orderId);
			tv_orderId.setText(list.get(position).getOrderNo());//订单号

			TextView tv_count = holder.obtainView(convertView,
					R.id.orders_listview_item_count);
			
			
			TextView tv_hprice = holder.obtainView(convertView,
					R.id.orders_listview_item_hprice);
			
			int productCount = 0;
			double totalPrice = 0;
			//计算选中的Item中的商品量和价格
			for (int i = 0; i < list.get(position).getProducts().size(); i++) {
				productCount = productCount
						+ Integer.parseInt(list.get(position).getProducts()
								.get(i).getCount());
				totalPrice = totalPrice + Integer.parseInt(list.get(position).getProducts()
						.get(i).getCount())
						* Double.parseDouble(list.get(position).getProducts()
								.get(i).getPrice());

			}
			
			tv_count.setText(String.valueOf(productCount));//设置商品量
			// The price label shows the order total from the server, not the value computed in the
			// loop.
			tv_hprice.setText(list.get(position).getOrderPrice());//订单的价格

			ListView listView_01 = holder.obtainView(convertView,
					R.id.orders_listview_item_listview);
			// A new inner adapter is built on every bind, and the nested list is resized after it
			// is set.
			MyListItemAdapter listItemAdapter = new MyListItemAdapter(
					getActivity(), list.get(position).getProducts());
			listView_01.setAdapter(listItemAdapter);
			ListViewUtils.setListViewHeightBasedOnChildren(listView_01);
			// Tapping any product in the row opens that order's details, passing the order number
			// under "_id".
			listView_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					Intent intent=new Intent(getActivity(),OrderDetailsActivity.class);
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

			// Button visibility follows OrderStateId 1 to 5. An id outside that range changes
			// nothing, so the row keeps whatever visibility its recycled view had.
			if ("1".equals(list.get(position).getOrderStateId())) {// 待付款状态
				// 取消订单button和付款button可见，
				// 剩下的button不可见
				btn_quxiao.setVisibility(View.VISIBLE);
				btn_payOrder.setVisibility(View.VISIBLE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);

			} else if ("2".equals(list.get(position).getOrderStateId())) {//已提交状态
				// 消息提醒button可见，剩下的button不可见
				btn_tixing.setVisibility(View.VISIBLE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);

			} else if ("3".equals(list.get(position).getOrderStateId())) {
				// 退款和确认收货button可见

				btn_tuikuai.setVisibility(View.VISIBLE);
				btn_shouhuo.setVisibility(View.VISIBLE);

				btn_payOrder.setVisibility(View.GONE);
				btn_pingjia.setVisibility(View.GONE);

				btn_tixing.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);

			} else if ("4".equals(list.get(position).getOrderStateId())) {//收货状态
				// 未评价时评价button可见
				if (list.get(position).getIsReview().equals("true")) {
					btn_pingjia.setVisibility(View.GONE);
				} else {
					btn_pingjia.setVisibility(View.VISIBLE);

				}
				// 退款和确认收货的按钮不可见
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);

			} else if ("5".equals(list.get(position).getOrderStateId())) {//若是完成订单
				btn_pingjia.setVisibility(View.GONE);
				btn_quxiao.setVisibility(View.GONE);
				btn_tuikuai.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.GONE);
				btn_tixing.setVisibility(View.GONE);
				btn_payOrder.setVisibility(View.GONE);

			}
			// Listeners are attached again on every bind, so a recycled view acts on the row it
			// now shows through the final position.
			btn_quxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrder(list.get(position).getOrderNo());
				}
			});
			btn_payOrder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the whole order so payOrder can record its price, number, payId and
					// pay type.
					payOrder(list.get(position));
				}
			});

			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		// After 1000 ms the spinner stops and count resets, so the old list shrinks to its first
		// three rows. A new request then replaces the data.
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

	@Override
	public void onLoad() {
		swipeRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setLoading(false);
				// When every parsed order is already shown, a toast says there is no more data.
				// Otherwise the adapter reveals up to three more rows without a network call.
				if (count == list.size()) {
					Toast.makeText(getActivity(), "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				} else {
					myAdapter.notifyDataSetChanged();
				}
			}
		}, 1000);

	}

}

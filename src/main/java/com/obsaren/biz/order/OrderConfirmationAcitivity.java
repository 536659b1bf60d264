/*
 * Builds the order confirmation screen for the PayOrder rows passed in the intent. The user picks
 * a consignee, coupon, red envelope, payment method and invoice here, and then submits the order.
 * Defaults for the consignee, payment method and invoice are fetched through HttpManager on each
 * resume, and their callbacks, passed by method name, write this activity's fields. Coupon, red
 * envelope and consignee choices come back through onActivityResult, and each change reruns
 * initTotal, which recomputes the payable amount from goodsPrice. The static helpers take the
 * calling activity as a parameter so SpecialOfferAcitivity can reuse them. After a successful
 * submit, payOrder either closes the page or runs the Alipay payment on a worker thread.
 */
package com.obsaren.biz.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.BaseHelper;
import com.alipay.PayResult;
import com.alipay.ResultChecker;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.Address;
import com.obsaren.biz.entity.PayOrder;
import com.obsaren.biz.entity.RedBox;
import com.obsaren.biz.entity.Volume;
import com.obsaren.biz.my.lower.address.AddressActivity;
import com.obsaren.biz.my.lower.fastshop.InvoiceActivity;
import com.obsaren.biz.my.lower.fastshop.PayTypeActivity;
import com.obsaren.biz.my.lower.red_volumes.RedEnvelopesActivity;
import com.obsaren.biz.my.lower.red_volumes.YouHuiJuanActivity;
import com.obsaren.constant.Constant;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.AbsBaseAdapter;
import com.obsaren.utlis.ArithUtils;
import com.obsaren.utlis.JSONUtil;
import com.obsaren.utlis.ListViewUtils;
import com.obsaren.utlis.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：购物车结算(Type "2")或立即购买(Type "1")的商品，选收货人、支付方式、优惠券、红包、发票，
 * 提交订单后去支付
 */
public class OrderConfirmationAcitivity extends BaseActivity implements View.OnClickListener {
	/** 选择页面返回时的 resultCode */
	private static final int ADDRESS_CODE = 1;
	/**
	 * These codes are sent both as the request code and as the Constant.resultCode extra.
	 * onActivityResult dispatches on the resultCode the picker returns, not on requestCode, so a
	 * picker takes effect only if it returns its own code.
	 */
	private static final int VOLUME_CODE = 2;
	private static final int RED_CODE = 3;

	/**
	 * Replaced in onCreate by the "_list" extra. The adapter, initTotal and submitOrder all read
	 * this same field.
	 */
	private List<PayOrder> list = new ArrayList<PayOrder>();
	private ListView listView;
	private MyAdapter myAdapter;
	private TextView tv_paytype, tv_volumes, tv_red, tv_fapiao, tv_count, tv_price;
	/**
	 * A null value means nothing is chosen yet: submitOrder refuses to send without an address,
	 * and initTotal applies no discount for a null volume or redBox.
	 */
	private Address address;
	private Volume volume;
	private RedBox redBox;
	/**
	 * Stays empty until a default payment method loads. While it is empty, submitOrder shows a
	 * warning instead of sending.
	 */
	private String payId = "";
	/**
	 * Empty strings mean no invoice; both values are sent exactly as stored.
	 */
	private String invoiceName = "";
	private String invoiceContent = "";
	/**
	 * The sum of every row's TotalPrice, computed once in initView. It is the base for initTotal
	 * and for the coupon quota check, and it never changes after the screen opens.
	 */
	private double goodsPrice = 0;
	private ArithUtils arithUtils = new ArithUtils();
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirmation_activity);
		setThisTitle("确认订单");
		// Must be read before initView, because the adapter and the price sum both read list.
		list = getIntent().getParcelableArrayListExtra("_list");
		initView();
	}

	private void initView() {
		tv_paytype = (TextView) findViewById(R.id.confirmation_paytype_tv);
		tv_volumes = (TextView) findViewById(R.id.confirmation_volumes_tv);
		tv_red = (TextView) findViewById(R.id.confirmation_red_tv);
		tv_fapiao = (TextView) findViewById(R.id.confirmation_fapiao_tv);
		tv_count = (TextView) findViewById(R.id.confirmation_count);
		tv_price = (TextView) findViewById(R.id.confirmation_price);
		listView = (ListView) findViewById(R.id.confirmation_listview);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		// Runs after setAdapter so the list view can be sized from the rows of the adapter just
		// attached.
		ListViewUtils.setListViewHeightBasedOnChildren(listView);
		int[] ids = { R.id.confirmation_peopleManager, R.id.confirmation_AddPeopleManager, R.id.confirmation_paytype_layout,
				R.id.confirmation_volumes_layout, R.id.confirmation_red_layout, R.id.confirmation_fapiao_layout,
				R.id.confirmation_action };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		// Example: rows with TotalPrice "99.5" and "20" give goodsPrice 119.5. A TotalPrice that
		// is not a number throws NumberFormatException here.
		for (int i = 0; i < list.size(); i++) {
			goodsPrice = arithUtils.add(goodsPrice, Double.parseDouble(list.get(i).getTotalPrice()));
		}
		initTotal();
	}

	@Override
	protected void onResume() {
		// The address is requested only while none is chosen. onActivityResult runs before
		// onResume, so a consignee picked there is not overwritten by the default. Payment method
		// and invoice are always reloaded.
		super.onResume();
		// 支付方式和发票在各自页面里保存到服务器，回来时重新读默认值
		if (address == null) {
			requestAddress(this);
		}
		requestPayTypes(this);
		requestInvoice();
	}

	@Override
	public void onClick(View v) {
		// The payment method and invoice pages are opened with plain startActivity. Their choice
		// reaches this screen only through the reload in onResume.
		switch (v.getId()) {
		case R.id.confirmation_peopleManager:
		case R.id.confirmation_AddPeopleManager:
			pick(AddressActivity.class, ADDRESS_CODE);
			break;
		case R.id.confirmation_volumes_layout:
			pick(YouHuiJuanActivity.class, VOLUME_CODE);
			break;
		case R.id.confirmation_red_layout:
			pick(RedEnvelopesActivity.class, RED_CODE);
			break;
		case R.id.confirmation_paytype_layout:
			startActivity(new Intent(this, PayTypeActivity.class).putExtra(Constant.isTure_boolean, true));
			break;
		case R.id.confirmation_fapiao_layout:
			startActivity(new Intent(this, InvoiceActivity.class).putExtra(Constant.isTure_boolean, true));
			break;
		case R.id.confirmation_action:
			submitOrder();
			break;
		}
	}

	/**
	 * @todo:以选择模式打开列表页，选中的一项在 onActivityResult 里返回
	 */
	private void pick(Class<?> cls, int code) {
		// The same code is used as the request code and the resultCode extra, which the picker is
		// expected to return.
		Intent intent = new Intent(this, cls);
		intent.putExtra(Constant.isTure_boolean, true);
		intent.putExtra(Constant.resultCode, code);
		startActivityForResult(intent, code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent leaves every selection and the shown total unchanged.
		if (data == null) {
			return;
		}
		if (resultCode == ADDRESS_CODE) {
			address = data.getParcelableExtra("addressString");
			showAddress(this, address);
		} else if (resultCode == VOLUME_CODE) {
			Volume chosen = data.getParcelableExtra("volumeString");
			// The quota is checked against the goods sum, not the discounted total. With
			// goodsPrice 80 and QuotaLimit "100", the coupon is refused and any earlier coupon
			// stays selected.
			if (goodsPrice < Double.parseDouble(chosen.getQuotaLimit())) {
				showMessage("订单金额未满" + chosen.getQuotaLimit() + "元，不能使用该优惠券");
			} else {
				volume = chosen;
				tv_volumes.setText(volume.getName());
			}
		} else if (resultCode == RED_CODE) {
			// No threshold is checked for red envelopes; the price is only subtracted in
			// initTotal.
			redBox = data.getParcelableExtra("redBoxString");
			tv_red.setText(redBox.getName() + " " + getString(R.string.RMB_symbol) + redBox.getPrice());
		}
		// Runs after every returned selection so the shown total matches volume and redBox.
		initTotal();
	}

	/**
	 * @todo:件数和实付款(商品合计减优惠券、红包)
	 */
	private void initTotal() {
		// The item count is the sum of each row's Count string, so rows with counts "2" and "3"
		// show 5 items.
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			count += Integer.parseInt(list.get(i).getCount());
		}
		// Coupon type "1" subtracts Discount as an amount; any other type multiplies by
		// Discount/10. Example: goodsPrice 200 with type "2" and Discount "8" gives 160, and a red
		// envelope priced "10" then gives 150. With type "1" and Discount "20", the same order
		// gives 180, then 170.
		double price = goodsPrice;
		if (volume != null) {
			if ("1".equals(volume.getType())) {
				price = arithUtils.add(price, -Double.parseDouble(volume.getDiscount()));
			} else {
				price = arithUtils.mul(price, Double.parseDouble(volume.getDiscount()) / 10);
			}
		}
		if (redBox != null) {
			price = arithUtils.add(price, -Double.parseDouble(redBox.getPrice()));
		}
		tv_count.setText("共" + count + "件");
		// Any negative result is shown as 0.
		tv_price.setText(getString(R.string.RMB_symbol) + Math.max(price, 0));
	}

	/** 默认收货人，回调 requestAddressCallBack(也用于特价订单) */
	static void requestAddress(BaseActivity act) {
		// Static, with the activity as a parameter, so SpecialOfferAcitivity can call it too. The
		// callback is passed by name together with act, so every caller needs a public
		// requestAddressCallBack(String).
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("accountId", act.getToken()));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetConsignees", pairs, act, true,
				"requestAddressCallBack");
	}

	public void requestAddressCallBack(String result) {
		try {
			// defaultAddress returns null when no consignee is marked default; showAddress then
			// shows the add-address row instead.
			address = defaultAddress(VerifyTheNetworkRequest(result));
			showAddress(this, address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 支付方式，回调 requestPayTypesCallBack(也用于特价订单) */
	static void requestPayTypes(BaseActivity act) {
		// Uses the same fixed companyId and applicationId as the other requests in this file. The
		// result goes to the caller's requestPayTypesCallBack.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("companyId", "39"));
		pairs.add(new BasicNameValuePair("applicationId", "37"));
		pairs.add(new BasicNameValuePair("shopId", "0"));
		pairs.add(new BasicNameValuePair("accountId", act.getToken()));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetPaymentMethods", pairs, act, false,
				"requestPayTypesCallBack");
	}

	public void requestPayTypesCallBack(String result) {
		try {
			// pay[0] is the id sent with the order and pay[1] is the label. An empty id blocks
			// submitOrder.
			String[] pay = defaultPay(this, VerifyTheNetworkRequest(result));
			payId = pay[0];
			tv_paytype.setText(pay[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills invoiceName and invoiceContent, which submitOrder sends unchanged.
	 */
	private void requestInvoice() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("companyId", "39"));
		pairs.add(new BasicNameValuePair("accountId", getToken()));
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/GetInvoice", pairs, this, false,
				"requestInvoiceCallBack");
	}

	public void requestInvoiceCallBack(String result) {
		try {
			JSONObject json = new JSONObject(VerifyTheNetworkRequest(result));
			invoiceName = json.getString("Name");
			invoiceContent = json.getString("Content");
			// An empty Name shows "no invoice", but Content is still stored and sent.
			if (StringUtils.isEmpty(invoiceName)) {
				tv_fapiao.setText("不开发票");
			} else {
				tv_fapiao.setText(invoiceName + " " + invoiceContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交订单：购物车结算传购物车Id(服务器删掉这些行)，立即购买传商品、库存和数量
	 */
	private void submitOrder() {
		// The consignee is checked first, then the payment id; only when both are set is the
		// request built.
		if (address == null) {
			showMessage("请选择收货地址");
		} else if (StringUtils.isEmpty(payId)) {
			showMessage(getString(R.string.xml_pay_warn));
		} else {
			// The first row's Type decides which fields describe the goods.
			PayOrder payOrder = list.get(0);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("accountId", getToken()));
			pairs.add(new BasicNameValuePair("companyId", "39"));
			pairs.add(new BasicNameValuePair("applicationId", "37"));
			pairs.add(new BasicNameValuePair("consigneeId", address.getId()));
			pairs.add(new BasicNameValuePair("payId", payId));
			pairs.add(new BasicNameValuePair("couponId", volume == null ? "" : volume.getId()));
			pairs.add(new BasicNameValuePair("redEnvelopeId", redBox == null ? "" : redBox.getId()));
			pairs.add(new BasicNameValuePair("invoiceName", invoiceName));
			pairs.add(new BasicNameValuePair("invoiceContent", invoiceContent));
			pairs.add(new BasicNameValuePair("type", payOrder.getType()));
			if ("2".equals(payOrder.getType())) {
				// Cart ids are joined with a trailing comma: ids 5 and 7 give "5,7,".
				String ids = "";
				for (int i = 0; i < list.size(); i++) {
					ids += list.get(i).getCartId() + ",";
				}
				pairs.add(new BasicNameValuePair("cartIds", ids));
			} else {
				// For a direct purchase, only the first row's product, stock and count are sent.
				pairs.add(new BasicNameValuePair("productId", payOrder.getProductId()));
				pairs.add(new BasicNameValuePair("stockId", payOrder.getStockId()));
				pairs.add(new BasicNameValuePair("count", payOrder.getCount()));
			}
			HttpManager.requestPostParam("http://203.0.113.57:8087/Api/Cloud/SubmitOrder", pairs, this, true,
					"submitOrderCallBack");
		}
	}

	public void submitOrderCallBack(String result) {
		// Shared with SpecialOfferAcitivity, so both screens handle the response the same way.
		orderSubmitted(this, result);
	}

	/**
	 * @todo:SubmitOrder 和 SubmitSpecialOffer 的回答：下单成功后关掉提交按钮，去付款
	 */
	static void orderSubmitted(BaseActivity act, String result) {
		// If VerifyTheNetworkRequest gives null, nothing happens and the submit button stays
		// enabled. A JSON error is only printed.
		try {
			String datas = act.VerifyTheNetworkRequest(result);
			if (datas != null) {
				JSONObject json = new JSONObject(datas);
				// The button is disabled before payment starts so the same order cannot be
				// submitted again from this page. Both layouts must contain confirmation_action.
				act.findViewById(R.id.confirmation_action).setEnabled(false);
				payOrder(act, json.getString("OrderNo"), json.getString("OrderPrice"), json.getString("PayId"),
						json.getString("PayType"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @todo:GetConsignees 的 datas 里默认(IsDefault)的收货人，没有时为 null
	 */
	static Address defaultAddress(String datas) throws JSONException {
		// Returns the first entry whose IsDefault string is exactly "true", ignoring any later
		// ones. Throws JSONException if datas is not an array or if the default entry lacks one of
		// the eight fields.
		JSONArray jsonArray = new JSONArray(datas);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = (JSONObject) jsonArray.get(i);
			if ("true".equals(json.getString("IsDefault"))) {
				return new Address(json.getString("Id"), json.getString("RealName"), json.getString("Address"),
						json.getString("Phone"), json.getString("Email"), json.getString("PostCode"),
						json.getString("IsDefault"), json.getString("Note"));
			}
		}
		return null;
	}

	/**
	 * @todo:显示收货人；没有收货人时显示"添加收货地址"
	 */
	static void showAddress(Activity act, Address address) {
		// Exactly one of the two rows is visible: the consignee row when an address is set,
		// otherwise the add-address row.
		act.findViewById(R.id.confirmation_peopleManager).setVisibility(address == null ? View.GONE : View.VISIBLE);
		act.findViewById(R.id.confirmation_AddPeopleManager).setVisibility(address == null ? View.VISIBLE : View.GONE);
		if (address != null) {
			((TextView) act.findViewById(R.id.confirmation_peopleName)).setText(address.getRealName());
			((TextView) act.findViewById(R.id.confirmation_peoplePhone)).setText(address.getPhone());
			((TextView) act.findViewById(R.id.confirmation_peopleAddress)).setText(address.getAddress());
		}
	}

	/**
	 * @todo:GetPaymentMethods 的 datas 里默认的支付方式 {PayId, 显示的文字}；没有可用的或没有默认的时 PayId 为 ""
	 */
	static String[] defaultPay(BaseActivity act, String datas) throws JSONException {
		// When reqestHttpException flags datas, the id is empty and the label says no payment
		// method is configured.
		if (act.reqestHttpException(datas)) {
			return new String[] { "", act.getString(R.string.xml_no_pay_config) };
		}
		// The first row whose IsDefault prints as "true" wins. A row without IsDefault throws
		// NullPointerException before later rows are checked.
		List<Map<String, Object>> pays = JSONUtil.JsonToList(datas);
		for (int i = 0; i < pays.size(); i++) {
			if ("true".equals(pays.get(i).get("IsDefault").toString())) {
				return new String[] { pays.get(i).get("PayId").toString(), pays.get(i).get("PaymentName").toString() };
			}
		}
		return new String[] { "", act.getString(R.string.xml_pay_warn) };
	}

	/**
	 * @todo:支付刚提交的订单，同订单列表的支付：支付宝(PayType "1")时 GetPayment 取商户信息 → 订单串 → SignUtils 签名 →
	 * 子线程里 PayTask.pay → PayResult，"9000" 支付成功，其余支付失败；其他支付方式不在线支付。
	 * 结束后关闭页面，未付款的订单在订单中心的待付款里。
	 */
	static void payOrder(final BaseActivity act, final String orderNo, final String price, final String payId,
			String payType) {
		// Only PayType "1" is paid online. Every other method shows a toast and closes the page
		// straight away.
		if (!"1".equals(payType)) {
			act.showToast2("订单提交成功");
			act.finish();
			return;
		}
		// This dialog cannot be cancelled, so it stays up until the posted runnable dismisses it.
		final ProgressDialog progress = BaseHelper.showProgress(act, null, "正在支付", false, false);
		// The Handler binds to the calling thread's looper, which is the thread that just changed
		// views in orderSubmitted. That is why the result runnable may touch the UI.
		final Handler handler = new Handler();
		// The HTTP call and PayTask.pay both block, so they run on this worker thread. Toasts and
		// finish run only in the posted runnable.
		new Thread(new Runnable() {
			public void run() {
				String result = null;
				String publicKey = null;
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("payId", payId));
					pairs.add(new BasicNameValuePair("type", "1"));
					// A synchronous request with 30-second connect and read timeouts. The merchant
					// fields are parsed from the "datas" string inside the response JSON.
					HttpPost post = new HttpPost(HttpManager.url("http://203.0.113.57:8087/Api/Cloud/GetPayment"));
					post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					HttpResponse response = new DefaultHttpClient(httpParams).execute(post);
					JSONObject pay = new JSONObject(new JSONObject(EntityUtils.toString(response.getEntity())).getString("datas"));
					String partner = pay.getString("PartnerId");
					String seller = pay.getString("AlipayAccount");
					String privateKey = pay.getString("PrivateKey");
					publicKey = pay.getString("PublicKey");
					// If any of the four fields is empty, no payment is attempted. result then
					// stays null, which showPayResult reports as a fetch error.
					if (!StringUtils.isEmpty(partner) && !StringUtils.isEmpty(seller) && !StringUtils.isEmpty(privateKey)
							&& !StringUtils.isEmpty(publicKey)) {
						// total_fee is the OrderPrice from the submit response, and out_trade_no
						// is the server's OrderNo.
						String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\"" + orderNo
								+ "\"&subject=\"" + act.getString(R.string.app_name) + "\"&body=\"商品购买\"&total_fee=\"" + price
								+ "\"&notify_url=\"http://203.0.113.57:8087/Api/Cloud/AlipayNotify\""
								+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
								+ "&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";
						// The signature covers orderInfo exactly as it is passed to pay. It is
						// URL-encoded, then appended with sign_type RSA.
						String sign = URLEncoder.encode(SignUtils.sign(orderInfo, privateKey), "UTF-8");
						result = new PayTask(act).pay(orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into final locals so the posted runnable can read them. publicKey is kept
				// for verifying the result signature.
				final String payResult = result;
				final String alipayPublicKey = publicKey;
				handler.post(new Runnable() {
					public void run() {
						progress.dismiss();
						showPayResult(act, payResult, alipayPublicKey);
						// The page closes whatever the outcome.
						act.finish();
					}
				});
			}
		}).start();
	}

	/**
	 * Checks run in this order: a null result, then a signature check returning 1, then status
	 * "9000" for success, "8000" for still being confirmed, and anything else as failed.
	 */
	private static void showPayResult(BaseActivity act, String result, String publicKey) {
		if (result == null) {
			act.showToast2("支付宝信息获取异常，请重试");
			return;
		}
		PayResult payResult = new PayResult(result);
		// 1: 验签失败
		if (new ResultChecker(payResult.getResult()).checkSign(publicKey) == 1) {
			act.showToast2(act.getString(R.string.check_sign_failed));
		} else if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
			act.showToast2("支付成功");
		} else if (TextUtils.equals(payResult.getResultStatus(), "8000")) {
			act.showToast2("支付结果确认中");
		} else {
			act.showToast2("支付失败");
		}
	}

	/**
	 * Reads the activity's list field directly, with one row per PayOrder.
	 */
	class MyAdapter extends AbsBaseAdapter {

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
			return R.layout.orderconf_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
			// Each row shows the image, the name, the count prefixed with "x", the attributes, the
			// postage text and the total price with the currency symbol.
			ImageView iv_image = holder.obtainView(convertView, R.id.orderconf_item_image);
			TextView tv_name = holder.obtainView(convertView, R.id.orderconf_item_name);
			TextView tv_count = holder.obtainView(convertView, R.id.orderconf_item_count);
			TextView tv_attr = holder.obtainView(convertView, R.id.orderconf_item_attr);
			TextView tv_postPrice = holder.obtainView(convertView, R.id.orderconf_item_postPrice);
			TextView tv_hprice = holder.obtainView(convertView, R.id.orderconf_item_hprice);
			imageLoader.displayImage(list.get(position).getImg(), iv_image);
			tv_name.setText(list.get(position).getName());
			tv_count.setText("x" + list.get(position).getCount());
			tv_attr.setText(list.get(position).getAttr());
			tv_postPrice.setText(list.get(position).getPostPrice());
			tv_hprice.setText(getString(R.string.RMB_symbol) + list.get(position).getTotalPrice());
			return convertView;
		}
	}
}

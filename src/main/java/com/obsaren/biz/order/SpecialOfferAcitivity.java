/*
 * Places an order for a single special-offer item at its activity price, then hands the result to
 * the shared payment flow. It reuses OrderConfirmationAcitivity's static helpers to load the
 * default consignee and payment method, to show the address, and to handle the submit response.
 * Those helpers call back into this activity by method name, so the public callback methods here
 * must keep their names. Only the consignee comes back through onActivityResult; the payment
 * method is reloaded on every resume.
 */
package com.obsaren.biz.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.Address;
import com.obsaren.biz.entity.order.SpecialOffer;
import com.obsaren.biz.my.lower.address.AddressActivity;
import com.obsaren.biz.my.lower.fastshop.PayTypeActivity;
import com.obsaren.constant.Constant;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 特价商品下单：特卖页(AuctionActivity)选中的一件商品，按活动价下单后去支付
 */
public class SpecialOfferAcitivity extends BaseActivity implements View.OnClickListener {
	private static final int ADDRESS_CODE = 1;

	/**
	 * Read from the "_specialOffer" extra in onCreate. initView and submitOrder assume it is
	 * present.
	 */
	private SpecialOffer specialOffer;
	private Address address;
	/**
	 * Empty until a default payment method loads; submitOrder will not send while it is empty.
	 */
	private String payId = "";
	private TextView tv_paytype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_offer_activity);
		setThisTitle("特价商品");
		specialOffer = getIntent().getParcelableExtra("_specialOffer");
		initView();
	}

	private void initView() {
		// The same activity price fills both the item price and the total. The count is always
		// shown as 1, and no coupon or red envelope applies.
		String price = getString(R.string.RMB_symbol) + specialOffer.getOrderPrice();
		ImageLoader.getInstance().displayImage(specialOffer.getImageUrl(),
				(ImageView) findViewById(R.id.orderconf_item_image));
		((TextView) findViewById(R.id.orderconf_item_name)).setText(specialOffer.getName());
		((TextView) findViewById(R.id.orderconf_item_count)).setText("x1");
		((TextView) findViewById(R.id.orderconf_item_hprice)).setText(price);
		((TextView) findViewById(R.id.confirmation_price)).setText(price);
		tv_paytype = (TextView) findViewById(R.id.confirmation_paytype_tv);
		findViewById(R.id.confirmation_peopleManager).setOnClickListener(this);
		findViewById(R.id.confirmation_AddPeopleManager).setOnClickListener(this);
		findViewById(R.id.confirmation_paytype_layout).setOnClickListener(this);
		findViewById(R.id.confirmation_action).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default consignee is fetched only while none is picked, so a choice from
		// onActivityResult is kept. The payment method is refreshed every time, because
		// PayTypeActivity returns no result.
		if (address == null) {
			OrderConfirmationAcitivity.requestAddress(this);
		}
		OrderConfirmationAcitivity.requestPayTypes(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmation_peopleManager:
		case R.id.confirmation_AddPeopleManager:
			Intent intent = new Intent(this, AddressActivity.class);
			intent.putExtra(Constant.isTure_boolean, true);
			intent.putExtra(Constant.resultCode, ADDRESS_CODE);
			startActivityForResult(intent, ADDRESS_CODE);
			break;
		case R.id.confirmation_paytype_layout:
			startActivity(new Intent(this, PayTypeActivity.class).putExtra(Constant.isTure_boolean, true));
			break;
		case R.id.confirmation_action:
			submitOrder();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the picker returns ADDRESS_CODE with data; anything else leaves the
		// address unchanged.
		if (resultCode == ADDRESS_CODE && data != null) {
			address = data.getParcelableExtra("addressString");
			OrderConfirmationAcitivity.showAddress(this, address);
		}
	}

	/**
	 * The name must match the string that OrderConfirmationAcitivity.requestAddress passes as its
	 * callback.
	 */
	public void requestAddressCallBack(String result) {
		try {
			address = OrderConfirmationAcitivity.defaultAddress(VerifyTheNetworkRequest(result));
			OrderConfirmationAcitivity.showAddress(this, address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the default payment id and label. An empty id shows the warning text and blocks
	 * submitOrder.
	 */
	public void requestPayTypesCallBack(String result) {
		try {
			String[] pay = OrderConfirmationAcitivity.defaultPay(this, VerifyTheNetworkRequest(result));
			payId = pay[0];
			tv_paytype.setText(pay[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按活动价提交特价订单
	 */
	private void submitOrder() {
		// Validates the consignee first, then the payment method, as on the cart confirmation
		// screen.
		if (address == null) {
			showMessage("请选择收货地址");
		} else if (StringUtils.isEmpty(payId)) {
			showMessage(getString(R.string.xml_pay_warn));
		} else {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("accountId", getToken()));
			pairs.add(new BasicNameValuePair("companyId", "39"));
			pairs.add(new BasicNameValuePair("applicationId", "37"));
			pairs.add(new BasicNameValuePair("productId", specialOffer.getProductId()));
			pairs.add(new BasicNameValuePair("stockId", specialOffer.getStockId()));
			pairs.add(new BasicNameValuePair("activityId", specialOffer.getActivityId()));
			pairs.add(new BasicNameValuePair("activityTypeId", specialOffer.getActivityTypeId()));
			// The client sends the activity price as orderPrice, along with the activity and stock
			// ids that identify the offer.
			pairs.add(new BasicNameValuePair("orderPrice", specialOffer.getOrderPrice()));
			pairs.add(new BasicNameValuePair("consigneeId", address.getId()));
			pairs.add(new BasicNameValuePair("payId", payId));
			HttpManager.requestPostParam("http://203.0.113.57:8087/Api/Cloud/SubmitSpecialOffer", pairs, this, true,
					"submitOrderCallBack");
		}
	}

	/**
	 * Passes the response to the shared handler, which disables confirmation_action and starts
	 * payment or closes the page.
	 */
	public void submitOrderCallBack(String result) {
		OrderConfirmationAcitivity.orderSubmitted(this, result);
	}
}

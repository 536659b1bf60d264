/*
 * Tests the three ways into checkout: settling the cart, buying now from a product's property
 * popup, and a special offer. Each path submits through submit, which checks that exactly one new
 * order was stored in the to-pay state. setUp makes PayTask answer unpaid, so every submit ends in
 * a failed payment and the order stays unpaid. CheckoutPickersTest reuses the text, open and
 * buyNow helpers.
 */
package com.obsaren.biz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obsaren.ServerTestCase;
import com.obsaren.biz.car.CarActivity;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.PayOrder;
import com.obsaren.biz.entity.order.SpecialOffer;
import com.obsaren.guohongshangcheng.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout from the cart, buy now and a special offer, submitted and paid with the Alipay stand-in (unpaid). */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CheckoutTest extends ServerTestCase {

	@Before
	public void setUp() {
		login();
		PayTask.answerPaidForTest(false);
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The checkout screen as the app starts it, once it shows the server's consignee and pay method. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		// open waits for both the consignee and the default pay method from the server, so
		// assertions and submits see them filled in.
		waitFor(() -> !text(c.get(), R.id.confirmation_peopleName).isEmpty()
				&& !text(c.get(), R.id.confirmation_paytype_tv).equals("请选择支付方式"));
		return c;
	}

	static Intent buyNow(PayOrder item) {
		ArrayList<PayOrder> list = new ArrayList<PayOrder>();
		list.add(item);
		// The "_list" extra carries the buy-now lines as parcelables.
		return new Intent(RuntimeEnvironment.getApplication(), OrderConfirmationAcitivity.class).putParcelableArrayListExtra("_list", list);
	}

	/** Taps 提交订单 and waits for the screen to close after payment; the order the server stored. */
	static JSONObject submit(Activity act) throws Exception {
		// The new order is expected at the index equal to the old row count.
		int before = server.table("orders").length();
		act.findViewById(R.id.confirmation_action).performClick();
		waitFor(act::isFinishing);
		JSONArray orders = server.table("orders");
		assertEquals(before + 1, orders.length());
		JSONObject order = orders.getJSONObject(before);
		// Because setUp makes payment fail, the new order keeps OrderStateId 1.
		assertEquals(1, order.getInt("OrderStateId"));
		return order;
	}

	@Test
	public void cartCheckoutSubmitsTheCheckedRows() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// CarActivity is a fragment, so it is hosted in a plain FragmentActivity, and commitNow
		// attaches it right away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CarActivity()).commitNow();
		// The cart's two rows must be laid out before the total and settle taps that follow.
		waitFor(() -> ((ListView) host.findViewById(R.id.car_listview)).getChildCount() == 2);
		host.findViewById(R.id.car_total_ll).performClick();
		host.findViewById(R.id.car_settle_accounts_layout).performClick();

		Activity act = open(OrderConfirmationAcitivity.class, shadowOf(host).getNextStartedActivity()).get();
		assertEquals("王小明", text(act, R.id.confirmation_peopleName));
		assertEquals("支付宝", text(act, R.id.confirmation_paytype_tv));
		assertEquals("共3件", text(act, R.id.confirmation_count));
		assertEquals("￥247.0", text(act, R.id.confirmation_price));

		JSONObject order = submit(act);
		assertEquals(2, order.getJSONArray("Products").length());
		// Submitting from the cart leaves the server's carts table empty.
		assertEquals(0, server.table("carts").length());
	}

	@Test
	public void buyNowSubmitsTheChosenStock() throws Exception {
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
				.putExtra("_productId", "302").putExtra("_stockId", "3021").putExtra("isUP", "N");
		ProductInfoActivity product = Robolectric.buildActivity(ProductInfoActivity.class, detail).setup().get();
		waitFor(() -> text(product, R.id.product_info_name).equals("蓝牙耳机"));
		product.findViewById(R.id.product_info_buy_now).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The property rows load asynchronously, so the test waits until the grid item exists
		// before tapping it.
		waitFor(() -> ((ListView) pop.findViewById(R.id.product_property_LV)).getChildCount() > 1);
		pop.findViewById(R.id.property_grid_item).performClick();
		pop.findViewById(R.id.product_property_buy_now).performClick();

		Activity act = open(OrderConfirmationAcitivity.class, shadowOf(product).getNextStartedActivity()).get();
		assertEquals("￥129.0", text(act, R.id.confirmation_price));
		JSONArray lines = submit(act).getJSONArray("Products");
		assertEquals(1, lines.length());
		// The single line carries the stock 3021 chosen in the popup, with count 1.
		assertEquals(3021, lines.getJSONObject(0).getInt("StockId"));
		assertEquals(1, lines.getJSONObject(0).getInt("Count"));
	}

	@Test
	public void unpaidPaymentLeavesTheOrderToPay() throws Exception {
		Activity act = open(OrderConfirmationAcitivity.class,
				buyNow(new PayOrder("", "401", "4011", "西湖龙井", "", "2", "168.0", "336.0", "规格:250g  ", "免运费", "1"))).get();
		// The default Alipay method is stored as PayId 1, and the unpaid answer produces the
		// failure toast.
		assertEquals(1, submit(act).getInt("PayId"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	private static Intent offer(String price) {
		SpecialOffer offer = new SpecialOffer();
		offer.setProductId("101");
		offer.setStockId("1011");
		offer.setActivityId("1");
		offer.setActivityTypeId("1");
		offer.setOrderPrice(price);
		// The offer's image URL points at the test server.
		offer.setImageUrl(server.baseUrl() + "/Images/p101a.png");
		offer.setName("男士纯棉T恤");
		return new Intent(RuntimeEnvironment.getApplication(), SpecialOfferAcitivity.class).putExtra("_specialOffer", offer);
	}

	@Test
	public void specialOfferOrderAtTheActivityPrice() throws Exception {
		// An offer price of 39.00 matches the server's activity price, so the order is stored at
		// 39.0.
		Activity act = open(SpecialOfferAcitivity.class, offer("39.00")).get();
		assertEquals("男士纯棉T恤", text(act, R.id.orderconf_item_name));
		assertEquals("￥39.00", text(act, R.id.confirmation_price));
		JSONObject line = submit(act).getJSONArray("Products").getJSONObject(0);
		assertEquals(1011, line.getInt("StockId"));
		assertEquals(39.0, line.getDouble("Price"), 0);
	}

	@Test
	public void specialOfferAtAStalePriceIsRefused() {
		// An offer price of 29.00 differs from the server's, so the server refuses it. The dialog
		// shows the refusal, no order is stored and the screen stays open.
		Activity act = open(SpecialOfferAcitivity.class, offer("29.00")).get();
		int before = server.table("orders").length();
		act.findViewById(R.id.confirmation_action).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text) != null);
		assertEquals("特价已变更，请重新选择",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text)).getText().toString());
		assertEquals(before, server.table("orders").length());
		assertFalse(act.isFinishing());
	}
}

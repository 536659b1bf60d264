/*
 * Tests checkout's pickers. Each picker is opened from its checkout row, a row is chosen, and the
 * result is handed back with receiveResult, since results reach checkout only that way. The
 * pay-type and invoice screens are started without a result, so checkout is paused and resumed
 * before their choices show. The first test then submits and checks the stored order, and the
 * second checks that a coupon below its quota is refused.
 */
package com.obsaren.biz.order;

import static com.obsaren.biz.order.CheckoutTest.buyNow;
import static com.obsaren.biz.order.CheckoutTest.open;
import static com.obsaren.biz.order.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.biz.entity.PayOrder;
import com.obsaren.biz.my.lower.address.AddressActivity;
import com.obsaren.biz.my.lower.fastshop.InvoiceActivity;
import com.obsaren.biz.my.lower.fastshop.PayTypeActivity;
import com.obsaren.biz.my.lower.red_volumes.RedEnvelopesActivity;
import com.obsaren.biz.my.lower.red_volumes.YouHuiJuanActivity;
import com.obsaren.guohongshangcheng.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout's pickers, each opened from checkout in its pick mode; its choice comes back to checkout. */
public class CheckoutPickersTest extends ServerTestCase {

	@Before
	public void setUp() {
		login();
	}

	private static ActivityController<OrderConfirmationAcitivity> checkout(String count, String total) {
		// Count and total are passed as strings, and the caller keeps them consistent: 4 times
		// 59.0 gives 236.0.
		return open(OrderConfirmationAcitivity.class,
				buyNow(new PayOrder("", "101", "1011", "男士纯棉T恤", "", count, "59.0", total, "颜色:白色  ", "免运费", "1")));
	}

	/** Opens a picker from the checkout row, waits for its list and taps a row, as the picker asks, twice. */
	private static Activity pick(Activity checkout, int rowId, Class<? extends Activity> picker, int listId, int position) {
		checkout.findViewById(rowId).performClick();
		// The started intent-for-result is kept so that receiveResult can match it back to
		// checkout's request.
		IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
		Activity act = Robolectric.buildActivity(picker, started.intent).setup().get();
		ListView list = (ListView) act.findViewById(listId);
		// Waiting until the list has more rows than the position makes sure the tapped row exists.
		waitFor(() -> list.getAdapter().getCount() > position);
		list.performItemClick(null, position, position);
		list.performItemClick(null, position, position);
		// The picker's own result code and intent are passed back, so checkout receives whatever
		// the picker set.
		shadowOf(checkout).receiveResult(started.intent, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		return act;
	}

	private static <T extends Activity> T start(Activity checkout, int rowId, Class<T> screen) {
		checkout.findViewById(rowId).performClick();
		return Robolectric.buildActivity(screen, shadowOf(checkout).getNextStartedActivity()).setup().get();
	}

	@Test
	public void eachPickerReturnsItsChoice() throws Exception {
		ActivityController<OrderConfirmationAcitivity> c = checkout("4", "236.0");
		OrderConfirmationAcitivity act = c.get();
		pick(act, R.id.confirmation_peopleManager, AddressActivity.class, R.id.address_listView, 1);
		assertEquals("李华", text(act, R.id.confirmation_peopleName));
		pick(act, R.id.confirmation_volumes_layout, YouHuiJuanActivity.class, R.id.you_yes_listview, 1);
		assertEquals("九折券", text(act, R.id.confirmation_volumes_tv));
		pick(act, R.id.confirmation_red_layout, RedEnvelopesActivity.class, R.id.red_envelopes_listview, 0);
		assertEquals("注册红包 ￥5", text(act, R.id.confirmation_red_tv));
		assertEquals("￥207.4", text(act, R.id.confirmation_price));

		PayTypeActivity pay = start(act, R.id.confirmation_paytype_layout, PayTypeActivity.class);
		ListView pays = (ListView) pay.findViewById(R.id.paytype_listview);
		waitFor(() -> pays.getAdapter() != null);
		// Pay type at position 1 is stored as PayId 2 and shown as cash on delivery.
		pays.performItemClick(null, 1, 1);
		waitFor(pay::isFinishing);
		InvoiceActivity invoice = start(act, R.id.confirmation_fapiao_layout, InvoiceActivity.class);
		EditText title = (EditText) invoice.findViewById(R.id.invoice_edit);
		waitFor(() -> title.getText().toString().equals("个人"));
		title.setText("国宏公司");
		((ListView) invoice.findViewById(R.id.invoice_listview)).performItemClick(null, 1, 1);
		invoice.findViewById(R.id.header_right_text).performClick();
		waitFor(invoice::isFinishing);
		// Pausing and resuming checkout makes it show the pay type and invoice, which came back
		// without a result.
		c.pause().resume();
		waitFor(() -> text(act, R.id.confirmation_paytype_tv).equals("货到付款")
				&& text(act, R.id.confirmation_fapiao_tv).equals("国宏公司 办公用品"));

		act.findViewById(R.id.confirmation_action).performClick();
		waitFor(act::isFinishing);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject order = server.table("orders").getJSONObject(server.table("orders").length() - 1);
		assertEquals("李华", order.getString("ConsigneeName"));
		assertEquals(2, order.getInt("PayId"));
		assertEquals(28.6, order.getDouble("Discount"), 0.001);
		assertEquals("国宏公司", order.getJSONObject("Invoice").getString("Name"));
		assertEquals(1, server.table("redEnvelopes").length());
	}

	@Test
	public void couponUnderItsQuotaIsRefused() {
		OrderConfirmationAcitivity act = checkout("1", "59.0").get();
		// Coupon 0 needs an order of at least 100, and 59.0 falls short, so a message dialog
		// refuses it.
		pick(act, R.id.confirmation_volumes_layout, YouHuiJuanActivity.class, R.id.you_yes_listview, 0);
		assertEquals("订单金额未满100元，不能使用该优惠券",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text)).getText().toString());
		// After the refusal, both the coupon label and the price stay as they were.
		assertEquals("未使用", text(act, R.id.confirmation_volumes_tv));
		assertEquals("￥59.0", text(act, R.id.confirmation_price));
	}
}

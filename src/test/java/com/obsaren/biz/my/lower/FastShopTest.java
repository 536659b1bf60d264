/*
 * Exercises the screens reached from fast shopping (addresses, pay and express methods, invoice,
 * coupons and red envelopes) against the test server, with a login before every test. Navigation
 * follows the app's own intents: start clicks a view, reads the started intent and builds that
 * class with it, so the real extras reach the next screen. The same list screens are also run in
 * pick mode, built by pick with Constant.isTure_boolean set and an optional Constant.resultCode,
 * where the chosen item is returned. Lists are awaited with list and checked by building rows
 * through their adapters.
 */
package com.obsaren.biz.my.lower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.biz.entity.Address;
import com.obsaren.biz.entity.RedBox;
import com.obsaren.biz.entity.Volume;
import com.obsaren.base.MyApplication;
import com.obsaren.biz.my.lower.address.AddAddressActivity;
import com.obsaren.biz.my.lower.address.AddressActivity;
import com.obsaren.biz.my.lower.fastshop.ExpressTypeActivity;
import com.obsaren.biz.my.lower.fastshop.FastShoppingActivity;
import com.obsaren.biz.my.lower.fastshop.InvoiceActivity;
import com.obsaren.biz.my.lower.fastshop.PayTypeActivity;
import com.obsaren.biz.my.lower.red_volumes.RedEnvelopesActivity;
import com.obsaren.biz.my.lower.red_volumes.VolumesActivity;
import com.obsaren.biz.my.lower.red_volumes.YouHuiJuanActivity;
import com.obsaren.constant.Constant;
import com.obsaren.guohongshangcheng.R;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses, pay method, invoice, coupons and red envelopes, and their pick mode. */
public class FastShopTest extends ServerTestCase {

	@Before
	public void signIn() {
		login();
	}

	/** Clicks the view and starts the screen the click asks for, with the app's intent. */
	private static Activity open(Activity from, int id) throws Exception {
		// Delegates to start and returns only the built activity, for callers that don't need its
		// controller.
		return open(from, from.findViewById(id));
	}

	private static Activity open(Activity from, View click) throws Exception {
		return start(from, click).get();
	}

	/**
	 * Class.forName turns the started component name into a class, so any screen can be followed
	 * without naming it; setup() runs the activity from create through visible.
	 */
	private static ActivityController<? extends Activity> start(Activity from, View click) throws Exception {
		click.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup();
	}

	private static Activity pick(Class<? extends Activity> cls, int resultCode) {
		// A resultCode of 0 adds no result-code extra;
		// badEmailIsRefusedAndPickWithoutResultCodeStays uses this to check a pick screen that
		// must stay open.
		Intent intent = new Intent().putExtra(Constant.isTure_boolean, true);
		if (resultCode != 0) {
			intent.putExtra(Constant.resultCode, resultCode);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static ListView list(Activity a, int id) {
		// Waits for an adapter with at least one row, so this helper cannot be used on a list that
		// should stay empty.
		ListView lv = (ListView) a.findViewById(id);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static View row(ListView lv, int position) {
		// Builds a new row view from the adapter on each call, so a row must be fetched again
		// after the data changes.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void tap(ListView lv, int position) {
		// The position also serves as the item id.
		lv.performItemClick(row(lv, position), position, position);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message_text);
	}

	/**
	 * Advances the main looper by 20 ms before checking, so posted finish calls run; this is meant
	 * to be used inside waitFor conditions.
	 */
	private static boolean finished(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return a.isFinishing();
	}

	private static JSONObject consignee(String name) throws Exception {
		// Linear search by RealName through the server's consignees table; null when absent, which
		// is how a deletion is confirmed.
		for (int i = 0; i < server.table("consignees").length(); i++) {
			JSONObject c = server.table("consignees").getJSONObject(i);
			if (name.equals(c.optString("RealName"))) {
				return c;
			}
		}
		return null;
	}

	private static int rowOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((Address) lv.getAdapter().getItem(i)).getRealName())) {
				return i;
			}
		}
		// -1 when the name is not listed; waitFor conditions compare the result against 0.
		return -1;
	}

	private static void fill(Activity edit, String name, String phone, String email) {
		((EditText) edit.findViewById(R.id.add_address_name)).setText(name);
		((EditText) edit.findViewById(R.id.add_address_phone)).setText(phone);
		((EditText) edit.findViewById(R.id.add_address_email)).setText(email);
		((EditText) edit.findViewById(R.id.add_address_address)).setText("北京市海淀区中关村1号");
		// Always fills the same street address and then clicks save, so each call is a full submit
		// attempt.
		edit.findViewById(R.id.header_right_text).performClick();
	}

	/** In pick mode the pay and express lists save the tapped method as the default and close. */
	private static void pickPay(Class<? extends Activity> cls, int position) throws Exception {
		// Pick mode without a result code.
		Activity pay = pick(cls, 0);
		ListView lv = list(pay, R.id.paytype_listview);
		// PayId is read before the tap, because the screen finishes afterwards.
		String payId = ((Map<?, ?>) lv.getAdapter().getItem(position)).get("PayId").toString();
		tap(lv, position);
		waitFor(() -> finished(pay));
		// ExpressTypeActivity is checked with the same list id and the same PayId field.
		assertEquals(payId, server.account(PHONE).optString("DefaultPayId"));
	}

	@Test
	public void addEditSetDefaultAndDeleteAnAddress() throws Exception {
		Activity fast = Robolectric.buildActivity(FastShoppingActivity.class).setup().get();
		// The controller is kept so the address list can be paused and resumed to reload after
		// each edit.
		ActivityController<? extends Activity> ac = start(fast, fast.findViewById(R.id.fast_shopping_goto_address));
		Activity addresses = ac.get();
		ListView lv = list(addresses, R.id.address_listView);

		Activity add = open(addresses, R.id.header_right_text);
		fill(add, "赵六", "1380013", "zhao@example.com");
		// A seven-digit phone is refused with a message; the same add screen is then reused with a
		// valid number.
		assertEquals("手机号码格式不正确", dialogText());
		fill(add, "赵六", "13700137000", "zhao@example.com");
		waitFor(() -> finished(add));
		assertEquals("13700137000", consignee("赵六").getString("Phone"));

		// Pause and resume make the list load again; the new row is then polled for.
		ac.pause().resume();
		waitFor(() -> rowOf(lv, "赵六") >= 0);
		assertEquals("13700137000", text(row(lv, rowOf(lv, "赵六")), R.id.address_item_phone));
		// The edit button on the row opens the edit screen, prefilled from that address.
		Activity edit = open(addresses, row(lv, rowOf(lv, "赵六")).findViewById(R.id.address_item_updata));
		assertEquals("赵六", ((EditText) edit.findViewById(R.id.add_address_name)).getText().toString());
		fill(edit, "赵六六", "13700137000", "zhao@example.com");
		waitFor(() -> finished(edit));
		String id = consignee("赵六六").getString("Id");

		ac.pause().resume();
		waitFor(() -> rowOf(lv, "赵六六") >= 0);
		row(lv, rowOf(lv, "赵六六")).findViewById(R.id.address_item_moren).performClick();
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(consignee("赵六六").getBoolean("IsDefault"));

		// Waits until the list's own copy marks the address as default (IsDefault "true") before
		// deleting it.
		waitFor(() -> ((Address) lv.getAdapter().getItem(rowOf(lv, "赵六六"))).getIsDefault().equals("true"));
		row(lv, rowOf(lv, "赵六六")).findViewById(R.id.address_item_delete).performClick();
		waitFor(() -> rowOf(lv, "赵六六") < 0);
		assertNull(consignee("赵六六"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setThePayMethod() throws Exception {
		Activity fast = Robolectric.buildActivity(FastShoppingActivity.class).setup().get();
		ListView lv = list(open(fast, R.id.fast_shopping_goto_paytype), R.id.paytype_listview);
		// Picks a row that is not the current default: index 1 when row 0 is the default,
		// otherwise 0, so the tap must change something.
		int other = "true".equals(((Map<?, ?>) lv.getAdapter().getItem(0)).get("IsDefault").toString()) ? 1 : 0;
		String payId = ((Map<?, ?>) lv.getAdapter().getItem(other)).get("PayId").toString();
		tap(lv, other);
		waitFor(() -> server.account(PHONE).optString("DefaultPayId").equals(payId));
		// The list entry itself must also be refreshed to show IsDefault "true".
		waitFor(() -> "true".equals(((Map<?, ?>) lv.getAdapter().getItem(other)).get("IsDefault").toString()));
	}

	@Test
	public void saveTheInvoice() throws Exception {
		Activity fast = Robolectric.buildActivity(FastShoppingActivity.class).setup().get();
		ActivityController<? extends Activity> screen = start(fast, fast.findViewById(R.id.fast_shopping_goto_invoice));
		Activity invoice = screen.get();
		ListView lv = list(invoice, R.id.invoice_listview);
		EditText title = (EditText) invoice.findViewById(R.id.invoice_edit);
		waitFor(() -> title.getText().length() > 0);
		// The title is blanked and the screen resumed; the title must come back with the server's
		// saved Name, so resume reloads it rather than keeping the edited text.
		title.setText("");
		screen.pause().resume();
		waitFor(() -> title.getText().length() > 0);
		assertEquals(4, lv.getCount());
		assertEquals(server.account(PHONE).getJSONObject("Invoice").getString("Name"), title.getText().toString());

		title.setText("");
		invoice.findViewById(R.id.header_right_text).performClick();
		// Saving with an empty title is refused with a message.
		assertEquals("请输入抬头", dialogText());

		title.setText("杭州某某公司");
		// Row 2 is selected, so its content becomes the saved Content, which is compared against
		// the row's name text.
		tap(lv, 2);
		invoice.findViewById(R.id.header_right_text).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = server.account(PHONE).getJSONObject("Invoice");
		assertEquals("杭州某某公司", saved.getString("Name"));
		assertEquals(text(row(lv, 2), R.id.invoice_item_name), saved.getString("Content"));
		// Outside pick mode, saving keeps the screen open.
		assertFalse(finished(invoice));
	}

	@Test
	public void couponsAndRedEnvelopes() throws Exception {
		Activity volumes = Robolectric.buildActivity(VolumesActivity.class).setup().get();
		Activity coupons = open(volumes, R.id.volumes_go_youhuijuan);
		ListView valid = list(coupons, R.id.you_yes_listview), expired = list(coupons, R.id.you_no_listview);
		// The two valid coupons differ in their type marker, checked on rows 0 and 1.
		assertEquals(2, valid.getAdapter().getCount());
		assertEquals("满100减10", text(row(valid, 0), R.id.you_item_name));
		assertEquals("￥", text(row(valid, 0), R.id.you_item_type_Discount));
		assertEquals("打", text(row(valid, 1), R.id.you_item_type_Discount));
		assertEquals("新人券", text(row(expired, 0), R.id.you_item_name));
		// The second radio button swaps which of the two lists is visible.
		coupons.findViewById(R.id.you_radiobutton2).performClick();
		assertEquals(View.VISIBLE, expired.getVisibility());
		assertEquals(View.GONE, valid.getVisibility());

		ListView red = list(open(volumes, R.id.volumes_go_hongbao), R.id.red_envelopes_listview);
		assertEquals(2, red.getAdapter().getCount());
		assertEquals("注册红包", text(row(red, 0), R.id.red_envelopes_item_name));
	}

	@Test
	public void eachPickModeReturnsItsChoice() throws Exception {
		// Address pick with result code 3: the first tap only marks the row and shows a toast, the
		// second tap returns it.
		Activity addresses = pick(AddressActivity.class, 3);
		ListView lv = list(addresses, R.id.address_listView);
		tap(lv, 0);
		assertEquals("再按一次进行选择", ShadowToast.getTextOfLatestToast());
		// A newly built row shows the mark image, so the selection is held in the adapter's data.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.address_item_image1).getVisibility());
		tap(lv, 0);
		assertTrue(finished(addresses));
		assertEquals(3, shadowOf(addresses).getResultCode());
		// The returned Parcelable must be the same address, matched by Id.
		assertEquals(((Address) lv.getAdapter().getItem(0)).getId(),
				((Address) shadowOf(addresses).getResultIntent().getParcelableExtra("addressString")).getId());

		Activity coupons = pick(YouHuiJuanActivity.class, 4);
		tap(list(coupons, R.id.you_yes_listview), 1);
		tap(list(coupons, R.id.you_yes_listview), 1);
		assertEquals(4, shadowOf(coupons).getResultCode());
		assertEquals("九折券", ((Volume) shadowOf(coupons).getResultIntent().getParcelableExtra("volumeString")).getName());

		Activity red = pick(RedEnvelopesActivity.class, 5);
		tap(list(red, R.id.red_envelopes_listview), 1);
		tap(list(red, R.id.red_envelopes_listview), 1);
		assertEquals(5, shadowOf(red).getResultCode());
		assertEquals("五一红包", ((RedBox) shadowOf(red).getResultIntent().getParcelableExtra("redBoxString")).getName());

		pickPay(PayTypeActivity.class, 1);
		pickPay(ExpressTypeActivity.class, 0);

		// In pick mode the invoice screen closes on save, unlike the normal mode checked in
		// saveTheInvoice.
		Activity invoice = pick(InvoiceActivity.class, 0);
		list(invoice, R.id.invoice_listview);
		waitFor(() -> ((TextView) invoice.findViewById(R.id.invoice_edit)).getText().length() > 0);
		invoice.findViewById(R.id.header_right_text).performClick();
		waitFor(() -> finished(invoice));
	}

	@Test
	public void badEmailIsRefusedAndPickWithoutResultCodeStays() throws Exception {
		// Row count before the attempt, so a refused save can be shown to add nothing.
		int before = server.table("consignees").length();
		Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		fill(add, "孙七", "13700137000", "sun@");
		assertEquals("请填写正确邮箱地址", dialogText());
		assertEquals(before, server.table("consignees").length());

		// Pick mode with no result code: two taps must not finish the screen.
		Activity addresses = pick(AddressActivity.class, 0);
		ListView lv = list(addresses, R.id.address_listView);
		tap(lv, 0);
		tap(lv, 0);
		assertFalse(finished(addresses));
	}

	@Test
	public void aRefusedReloadEmptiesTheShownLists() throws Exception {
		AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
		ListView lv = list(addresses, R.id.address_listView);
		// Calls the reload callback directly with REFUSED while rows are shown; the list must then
		// be empty rather than keep the old rows.
		addresses.requestAddressCallBackMethod(REFUSED);
		assertEquals(0, lv.getCount());
		YouHuiJuanActivity coupons = Robolectric.buildActivity(YouHuiJuanActivity.class).setup().get();
		ListView valid = list(coupons, R.id.you_yes_listview), expired = list(coupons, R.id.you_no_listview);
		coupons.requestVolumesCallBack(REFUSED);
		assertEquals(0, valid.getCount() + expired.getCount());
	}

	@Test
	public void anAccountWithoutCouponsSeesEmptyLists() throws Exception {
		// Switches the token to account 1002, which the test expects to have no coupons or red
		// envelopes.
		MyApplication.getInstanse().setToken("1002");
		Activity coupons = Robolectric.buildActivity(YouHuiJuanActivity.class).setup().get();
		Activity red = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get();
		// list() would wait for rows that never come, so the test instead waits until no shown
		// dialog is still showing, then reads the adapters.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(0, ((ListView) coupons.findViewById(R.id.you_yes_listview)).getAdapter().getCount());
		assertEquals(0, ((ListView) coupons.findViewById(R.id.you_no_listview)).getAdapter().getCount());
		assertEquals(0, ((ListView) red.findViewById(R.id.red_envelopes_listview)).getAdapter().getCount());
	}
}

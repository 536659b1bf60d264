/*
 * Tests the order centre, which OrderIndexFragment starts on the tab given by the int "_id" extra.
 * centre opens it and waits until that tab's ListView, looked up through LISTS by tab index,
 * reaches the expected row count. Paging is driven with synthetic touch drags on the swipe
 * container, and payment is driven by switching PayTask's test answer. The @After hook resets that
 * answer to unpaid so that a paid answer never leaks into the next test.
 */
package com.obsaren.biz.my.lower.allorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.obsaren.guohongshangcheng.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The order centre's tabs, paging, payment, logistics and details; nothing here changes the server's orders. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrderCentreTest extends OrdersTestCase {

	/**
	 * The list ids are indexed by the same tab number passed as "_id": tab 0 lists all three
	 * first-page orders, and each other tab lists one.
	 */
	static final int[] LISTS = {R.id.fragment_list1, R.id.fragment_list2, R.id.fragment_list3, R.id.fragment_list4,
			R.id.fragment_list5};

	@After
	public void unpaid() {
		PayTask.answerPaidForTest(false);
	}

	/** The order centre on the tab VipActivity asks for, once that tab has listed n orders. */
	static Activity centre(int tab, int n) {
		Activity a = open(OrderIndexFragment.class, new Intent().putExtra("_id", tab));
		// Waiting for the exact count, rather than any rows at all, also waits out the load
		// itself.
		waitFor(() -> rows(a, LISTS[tab]) == n);
		return a;
	}

	@Test
	public void eachTabListsItsOrders() {
		Activity a = centre(0, 3);
		String[] states = {"待付款", "待付款", "待发货", "待收货", "待评价"};
		for (int tab = 0; tab < 5; tab++) {
			int t = tab;
			// Tab 0 shows three rows and every other tab shows one, and each tab is awaited before
			// its first row is read.
			waitFor(() -> rows(a, LISTS[t]) == (t == 0 ? 3 : 1));
			View first = row(a, LISTS[tab], 0);
			// The order number comes from the tab index, and tabs 0 and 1 share order 001. For
			// example, tab 3 gives 20240401003.
			assertEquals("2024040100" + Math.max(tab, 1), text(first, R.id.orders_listview_item_orderId));
			assertEquals(states[tab], text(first, R.id.orders_listview_item_orderstatename));
		}
		// After 500 ms the loading layout has been hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, a.findViewById(R.id.fragment_order_layout).getVisibility());
	}

	@Test
	public void pullUpShowsMoreAndPullDownReloadsTheFirstPage() {
		Activity a = centre(0, 3);
		ListView list = a.findViewById(R.id.fragment_list1);
		View swipe = a.findViewById(R.id.swipe_container);
		// Selecting the last of three rows puts the list at its end, so the upward drag that
		// follows asks for the next page and 3 rows become 5.
		list.setSelection(2);
		drag(swipe, 400, 50);
		assertEquals(5, rows(a, R.id.fragment_list1));
		// At the fifth row another pull-up finds no further page, and the no-more-data toast is
		// shown.
		list.setSelection(4);
		drag(swipe, 400, 50);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// Keeping the first item's identity shows that the pull-down below replaced the data with
		// freshly loaded objects, rather than trimming the list back to 3.
		Object shown = list.getAdapter().getItem(0);
		list.setSelection(0);
		drag(swipe, 50, 400);
		waitFor(() -> list.getAdapter().getItem(0) != shown);
		assertEquals(3, rows(a, R.id.fragment_list1));
	}

	/** A finger down at from, moved to to, lifted; then the list's second of work. */
	private static void drag(View v, float from, float to) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp. The four MOVE steps split the distance evenly, so 400 to
		// 50 moves through 312.5, 225, 137.5 and 50.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
		// Advancing the looper by one second runs the swipe container's posted callbacks and the
		// load that it triggers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void payUnpaidThenPaid() throws Exception {
		Activity a = centre(1, 1);
		ListView list = a.findViewById(R.id.fragment_list2);
		row(a, R.id.fragment_list2, 0).findViewById(R.id.orders_listview_item_payorder).performClick();
		// The first tap runs with the unpaid answer left by the @After reset, so it must end in
		// the failure toast.
		waitToast("支付失败");

		Object shown = list.getAdapter().getItem(0);
		PayTask.answerPaidForTest(true);
		row(a, R.id.fragment_list2, 0).findViewById(R.id.orders_listview_item_payorder).performClick();
		waitToast("支付成功");
		// A successful payment reloads the list, and a different item object at row 0 shows that
		// the reload happened.
		waitFor(() -> list.getAdapter().getItem(0) != shown);
		// The app never reports the payment to its server, so the order stays to-pay there.
		assertEquals(1, held("orders", "OrderNo", "20240401001").getInt("OrderStateId"));
	}

	@Test
	public void logisticsShowsTheServersTrackingPage() throws Exception {
		Activity a = centre(3, 1);
		row(a, R.id.fragment_list4, 0).findViewById(R.id.orders_listview_item_logistics).performClick();
		WebView web = next(a, LogisticsWebActivity.class).findViewById(R.id.webview_web);
		String url = shadowOf(web).getLastLoadedUrl();
		// The logistics URL is the server base plus the GetLogistics path, with the order number
		// as the query.
		assertEquals(server.baseUrl() + "/Api/Cloud/GetLogistics?orderNo=20240401003", url);
		// Fetching the same URL directly shows that the server's page holds the shipping status
		// that the web view loaded.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("商家已发货，包裹运输中"));
	}

	@Test
	public void aTapOnAnOrderOpensItsDetails() {
		Activity a = centre(0, 3);
		// Row 1 of tab 0 is order 002, and tapping its nested product list at position 1 opens
		// that order's details.
		ListView products = row(a, R.id.fragment_list1, 1).findViewById(R.id.orders_listview_item_listview);
		products.performItemClick(null, 1, 1);
		Activity details = next(a, OrderDetailsActivity.class);
		// The details load asynchronously, so the test waits for the price before checking the
		// other fields.
		waitFor(() -> text(details, R.id.order_details_orderprice).equals("495.00"));
		assertEquals("待发货", text(details, R.id.order_details_orderstate));
		assertEquals("20240401002", text(details, R.id.order_details_orderId));
		assertEquals(2, rows(details, R.id.order_details_listview));
	}

	@Test
	public void theStateListShowsTheOrdersOfItsState() {
		Activity a = open(OrdersListViewActivity.class, new Intent().putExtra("_id", "3"));
		waitFor(() -> rows(a, R.id.orders_listview) == 1);
		assertEquals("20240401003", text(row(a, R.id.orders_listview, 0), R.id.orders_listview_item_orderId));
	}

	@Test
	public void aFailedLoadLetsTheUserLeave() {
		// Port 1 on localhost refuses connections, so every load from the centre fails.
		System.setProperty("obsaren.server", "http://127.0.0.1:1");
		open(OrderIndexFragment.class, new Intent()).finish(); // any close leaves the next order centre blocked
		Activity a = open(OrderIndexFragment.class, new Intent());
		waitToast("数据获取失败，请退出重试！");
		// The header's exit button finishes the screen even though nothing loaded.
		a.findViewById(R.id.header_exit).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void detailsWithoutAnOrderNumberClose() {
		// Without an order number, the details screen shows its error toast at once and finishes
		// after a short delay.
		Activity details = open(OrderDetailsActivity.class, new Intent());
		assertEquals("出现异常，请重新进入!", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(details.isFinishing());
	}
}

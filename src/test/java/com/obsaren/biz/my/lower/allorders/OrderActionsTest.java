/*
 * Tests the order-centre buttons that write to the server. act opens a tab that holds exactly one
 * order, taps a button on row 0 and waits for the server's toast. Each test then checks that the
 * tab reloads, where the order leaves it, and reads the changed field of that order's server row.
 */
package com.obsaren.biz.my.lower.allorders;

import static com.obsaren.biz.my.lower.allorders.OrderCentreTest.LISTS;
import static com.obsaren.biz.my.lower.allorders.OrderCentreTest.centre;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obsaren.guohongshangcheng.R;

import org.junit.Test;

/** The order actions that change an order on the server, each on its own seeded order. */
public class OrderActionsTest extends OrdersTestCase {

	/** Taps a button of the first order on a tab and waits for the message the server answers. */
	private static Activity act(int tab, int button, String message) {
		// Waiting for exactly one row makes sure row 0 exists before the tap.
		Activity a = centre(tab, 1);
		row(a, LISTS[tab], 0).findViewById(button).performClick();
		waitToast(message);
		return a;
	}

	@Test
	public void cancelClosesTheOrderAndReloads() throws Exception {
		Activity a = act(1, R.id.orders_listview_item_qixiaoorder, "交易关闭");
		// The cancelled order no longer matches the to-pay tab, so the reload leaves that tab
		// empty.
		waitFor(() -> rows(a, R.id.fragment_list2) == 0);
		assertEquals("交易关闭", held("orders", "OrderNo", "20240401001").getString("OrderState"));
	}

	@Test
	public void remindTellsTheSeller() throws Exception {
		act(2, R.id.orders_listview_item_tixing, "已提醒卖家发货");
		assertEquals(1, held("orders", "OrderNo", "20240401002").getInt("Reminded"));
	}

	@Test
	public void confirmReceiptMovesTheOrderOnAndReloads() throws Exception {
		Activity a = act(3, R.id.orders_listview_item_shouhuo, "确认收货成功");
		waitFor(() -> rows(a, R.id.fragment_list4) == 0);
		// OrderStateId 4 is the same id that the awaiting-review tab and list use elsewhere in
		// these tests.
		assertEquals(4, held("orders", "OrderNo", "20240401003").getInt("OrderStateId"));
	}
}

/*
 * Logs in, hosts the CarActivity fragment in a bare FragmentActivity, and waits for the cart rows
 * to load from the stub server. Each test then taps rows, plus, minus, select-all, delete and
 * settle. Results are checked on the selected-count and total labels, and against the server's
 * carts table. dialogText reads the newest message dialog, because choice dialogs can sit above
 * it.
 */
package com.obsaren.biz.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.guohongshangcheng.R;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Cart tab for the seeded account: rows 1 (T恤 59.0 x2) and 2 (耳机 129.0 x1). */
public class CarActivityTest extends ServerTestCase {
	private FragmentActivity host;
	private View cart;

	@Before
	public void openCart() {
		// Logging in first makes the cart load for the seeded account.
		login();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CarActivity()).commitNow();
		cart = host.getWindow().getDecorView();
		// Every test starts only once the list has laid out at least one row.
		waitFor(() -> list().getChildCount() > 0);
	}

	private ListView list() {
		return (ListView) cart.findViewById(R.id.car_listview);
	}

	private View row(int position, int id) {
		// getChildAt counts laid-out children. That matches adapter positions here because both
		// cart rows fit on screen.
		return list().getChildAt(position).findViewById(id);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void tapAndWait(View v, String count) {
		v.performClick();
		// row already returns the count view, and findViewById on a view matches that view itself.
		// The wait covers the server round trip before the new count shows.
		waitFor(() -> text(row(0, R.id.car_item_count), R.id.car_item_count).equals(count));
	}

	private JSONArray carts() {
		return server.table("carts");
	}

	@Test
	public void selectTotalsPlusMinusDelete() throws Exception {
		assertEquals("0", text(cart, R.id.car_quantity_goods));
		row(0, R.id.car_item_ll).performClick();
		assertEquals("1", text(cart, R.id.car_quantity_goods));
		// Selecting row 0 gives 59.0 × 2 = 118.0.
		assertEquals("118.0", text(cart, R.id.car_total_tv));

		tapAndWait(row(0, R.id.car_item_add), "3");
		// After plus, 59.0 × 3 = 177.0, and the server row also holds Count 3.
		assertEquals("177.0", text(cart, R.id.car_total_tv));
		assertEquals(3, carts().getJSONObject(0).getInt("Count"));
		tapAndWait(row(0, R.id.car_item_sub), "2");
		assertEquals("118.0", text(cart, R.id.car_total_tv));

		cart.findViewById(R.id.car_total_ll).performClick();
		assertEquals("2", text(cart, R.id.car_quantity_goods));
		// Select-all gives 118.0 + 129.0 = 247.0 across two goods.
		assertEquals("247.0", text(cart, R.id.car_total_tv));
		row(1, R.id.car_item_ll).performClick();
		// Unselecting row 1 drops its 129.0, leaving 118.0.
		assertEquals("118.0", text(cart, R.id.car_total_tv));

		cart.findViewById(R.id.car_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xuanze_yes).performClick();
		waitFor(() -> carts().length() == 1 && list().getChildCount() == 1);
		// Only Id 2 remains, so the deletion removed the selected row 1.
		assertEquals(2, carts().getJSONObject(0).getInt("Id"));
		assertEquals("删除成功", dialogText());
	}

	@Test
	public void nothingSelectedAndMinusAtOne() {
		// With nothing selected, settle shows a message and starts no activity.
		cart.findViewById(R.id.car_settle_accounts_layout).performClick();
		assertEquals("请勾选要结算的商品", dialogText());
		assertNull(shadowOf(host).getNextStartedActivity());
		cart.findViewById(R.id.car_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xuanze_yes).performClick();
		assertEquals("请勾选要删除的商品", dialogText());

		// The last row is the earphones row at count 1, where minus is refused with a toast.
		int last = list().getChildCount() - 1;
		assertEquals("1", text(row(last, R.id.car_item_count), R.id.car_item_count));
		row(last, R.id.car_item_sub).performClick();
		assertEquals("数量不能在减了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedReloadEmptiesTheCartAndItsTotals() {
		row(0, R.id.car_item_ll).performClick();
		CarActivity fragment = (CarActivity) host.getSupportFragmentManager().getFragments().get(0);
		// Feeds a refused response straight to the reload callback. The list and the selected
		// count must both drop to zero.
		fragment.requestCarsCallBackMethod(REFUSED);
		assertEquals(0, list().getCount());
		assertEquals("0", text(cart, R.id.car_quantity_goods));
	}

	private static String dialogText() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Scans from the newest dialog backward. If no shown dialog has a message view, the index
		// runs out and the test fails with an exception.
		for (int i = shown.size() - 1;; i--) {
			TextView message = (TextView) shown.get(i).findViewById(R.id.dialog_message_text);
			if (message != null) {
				return message.getText().toString();
			}
		}
	}
}

/*
 * Drives SearchActivity under Robolectric, with data from ServerTestCase's server. A hot key, a
 * typed key and a history entry each fill the product grid, and tapping a result opens
 * ProductInfoActivity. Clearing history empties SearchDB, and the second test covers keys that
 * match nothing and an empty box. SearchDB is a singleton, so a screen reopened in the same test
 * lists the keys searched earlier.
 */
package com.obsaren.biz.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.biz.category.ProductInfoActivity;
import com.obsaren.biz.entity.ProductList;
import com.obsaren.db.SearchDB;
import com.obsaren.guohongshangcheng.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search by hot key, history and typed key, down to a product. */
public class SearchActivityTest extends ServerTestCase {

	/** Opens the screen as the category header's search box does. */
	private static SearchActivity open() {
		// setup() takes the activity through create, start and resume and makes it visible, so
		// views can be clicked as soon as this returns.
		return Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
	}

	/**
	 * Holds until the grid is visible and its items' ids, joined in order with commas, equal ids;
	 * for products 101 and 302 the string is "101,302", so a partial or stale list does not pass.
	 */
	private static void waitForResults(SearchActivity act, String ids) {
		final AdapterView<?> grid = (AdapterView<?>) act.findViewById(R.id.search_product_grid);
		waitFor(() -> {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < grid.getCount(); i++) {
				// Every grid item is read as a ProductList, so the grid's adapter must hold
				// ProductList objects.
				b.append(i == 0 ? "" : ",").append(((ProductList) grid.getItemAtPosition(i)).getId());
			}
			return grid.getVisibility() == View.VISIBLE && b.toString().equals(ids);
		});
	}

	/**
	 * Goes the way a user search goes: text in the box, then the action button.
	 */
	private static void search(SearchActivity act, String key) {
		((TextView) act.findViewById(R.id.search_editview)).setText(key);
		act.findViewById(R.id.search_btn_action).performClick();
	}

	@Test
	public void hotKeysHistoryAndResults() {
		SearchActivity act = open();
		final ViewGroup hot = (ViewGroup) act.findViewById(R.id.hot_search_HSV);
		// Hot keys load asynchronously; the scroll view ends up with one child, a container
		// holding one view per key.
		waitFor(() -> hot.getChildCount() == 1);
		ViewGroup keys = (ViewGroup) hot.getChildAt(0);
		assertEquals(5, keys.getChildCount());
		assertEquals("T恤", ((TextView) keys.getChildAt(0)).getText().toString());
		// A hot-key tap both searches (product 101) and records the key, so history then holds
		// exactly "T恤".
		keys.getChildAt(0).performClick();
		waitForResults(act, "101");
		assertEquals(Collections.singletonList("T恤"), SearchDB.getInstanse().getSearchs());

		AdapterView<?> grid = (AdapterView<?>) act.findViewById(R.id.search_product_grid);
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), detail.getComponent().getClassName());
		// Product id and stock id are compared as one string, so a failure shows both values at
		// once.
		assertEquals("101 1011", detail.getStringExtra("_productId") + " " + detail.getStringExtra("_stockId"));

		search(act, "耳机");
		waitForResults(act, "302");

		// A fresh activity shows the history layout with both earlier keys, read back from
		// SearchDB.
		act = open();
		assertEquals(View.VISIBLE, act.findViewById(R.id.search_layout).getVisibility());
		AdapterView<?> history = (AdapterView<?>) act.findViewById(R.id.search_listView_jilu);
		assertEquals(2, history.getCount());
		// Position 1 holds "T恤", so the grid shows product 101 again and the history layout is
		// hidden.
		history.performItemClick(null, 1, 1);
		waitForResults(act, "101");
		assertEquals(View.GONE, act.findViewById(R.id.search_layout).getVisibility());

		act.findViewById(R.id.btn_clear).performClick();
		assertTrue(SearchDB.getInstanse().getSearchs().isEmpty());
		// The history adapter read before the clear is emptied in place, so its count drops to 0
		// without a new lookup.
		assertEquals(0, history.getAdapter().getCount());
		assertEquals("清除完成", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_text)).getText().toString());
	}

	@Test
	public void noResultsBlankKeyAndEmptyBox() {
		SearchActivity act = open();
		search(act, "不存在的商品");
		waitFor(() -> "搜索商品不存在！".equals(ShadowToast.getTextOfLatestToast()));
		// The toast record is cleared so that the next wait cannot pass on the toast from the
		// previous search.
		ShadowToast.reset();
		// Three spaces give the same "not found" toast, so a blank key is searched rather than
		// treated as empty.
		search(act, "   ");
		waitFor(() -> "搜索商品不存在！".equals(ShadowToast.getTextOfLatestToast()));

		search(act, "");
		// With an empty box the action button reads "取消", and pressing it closes the screen.
		assertEquals("取消", ((TextView) act.findViewById(R.id.search_btn_action)).getText().toString());
		// Runs main-looper tasks due within the next 10 ms; the test expects the finish to have
		// happened by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(act.isFinishing());
	}
}

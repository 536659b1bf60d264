/*
 * Walks the category pages against the stub server. It starts at the CategoryActivity fragment,
 * goes through CategoryChildActivity and CategoryProductListActivity, and ends at the intent for
 * ProductInfoActivity, checking the shown texts and the browse record on the way. Other tests
 * cover the product list's sort columns and their colours, the list variants chosen by the isACT
 * and isMARK extras, and that closed lists leave no receiver registered. Every step taps through
 * AdapterView.performItemClick and reads the next started intent.
 */
package com.obsaren.biz.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obsaren.ServerTestCase;
import com.obsaren.biz.entity.ProductList;
import com.obsaren.biz.search.SearchActivity;
import com.obsaren.biz.search.SelectedActivity;
import com.obsaren.db.BrowsesDB;
import com.obsaren.guohongshangcheng.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The category tree down to the product grid and its sorts. */
public class CategoryBrowseTest extends ServerTestCase {

	/**
	 * Builds a fresh row from the adapter instead of reading laid-out children, so any position
	 * can be read.
	 */
	private static String text(AdapterView<?> list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent tap(Activity act, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) act.findViewById(listId);
		// Passes no view and uses the position as the id. The intent returned is the one started
		// by this tap, or null if the tap started nothing.
		list.performItemClick(null, position, position);
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void categoryTreeToProductList() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryActivity()).commitNow();
		final AdapterView<?> top = (AdapterView<?>) host.findViewById(R.id.category_listview);
		waitFor(() -> top.getCount() == 3);
		assertEquals("服装", text(top, 0, R.id.category_tv_name));
		assertEquals("男装女装", text(top, 0, R.id.category_tv_description));

		Intent child = tap(host, R.id.category_listview, 0);
		assertEquals(CategoryChildActivity.class.getName(), child.getComponent().getClassName());
		CategoryChildActivity level = Robolectric.buildActivity(CategoryChildActivity.class, child).setup().get();
		final AdapterView<?> sub = (AdapterView<?>) level.findViewById(R.id.category_listview);
		waitFor(() -> sub.getCount() == 2);
		assertEquals("男装", text(sub, 0, R.id.category_tv_name));

		Intent products = tap(level, R.id.category_listview, 0);
		assertEquals(CategoryProductListActivity.class.getName(), products.getComponent().getClassName());
		CategoryProductListActivity list = Robolectric.buildActivity(CategoryProductListActivity.class, products).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.product_grid);
		waitFor(() -> grid.getCount() == 2);
		assertEquals("男士纯棉T恤", text(grid, 0, R.id.product_name));
		assertEquals("￥59", text(grid, 0, R.id.product_price));

		// Threads are snapshotted before the tap so that any thread the tap starts can be told
		// apart.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Intent detail = tap(list, R.id.product_grid, 1);
		assertEquals(ProductInfoActivity.class.getName(), detail.getComponent().getClassName());
		// The second grid item carries product 102 and stock 1021.
		assertEquals("102 1021", detail.getStringExtra("_productId") + " " + detail.getStringExtra("_stockId"));
		// Each new thread is joined for up to five seconds, so work it started has finished before
		// BrowsesDB is read.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				t.join(5000);
			}
		}
		assertEquals("男士休闲裤", BrowsesDB.getInstanse().queryById("102").getName());
	}

	@Test
	public void closedListsLeaveNoReceiver() {
		// One intent with a category id serves both list screens, which are created and destroyed
		// straight away.
		Intent level = new Intent().putExtra("_categorychildid", "1");
		Robolectric.buildActivity(CategoryChildActivity.class, level).setup().destroy();
		Robolectric.buildActivity(CategoryProductListActivity.class, level).setup().destroy();
		Intent finish = new Intent("com.yijiann.obsaren.hegengfinish");
		// After destroy, no receiver may still be registered for the finish broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(finish).isEmpty());
	}

	private static CategoryProductListActivity list(String id, String extra) {
		Intent intent = new Intent().putExtra("_categorychildid", id);
		if (extra != null) {
			// The extra acts as a flag whose value is always "Y".
			intent.putExtra(extra, "Y");
		}
		return Robolectric.buildActivity(CategoryProductListActivity.class, intent).setup().get();
	}

	/** Clicks a sort column (0 = none) and waits for the grid to show these product ids in order. */
	private static void sortBy(final Activity act, int column, String expected) {
		final AdapterView<?> grid = (AdapterView<?>) act.findViewById(R.id.product_grid);
		// Column 0 clicks nothing and only waits for the default order.
		if (column != 0) {
			act.findViewById(column).performClick();
		}
		waitFor(() -> {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < grid.getCount(); i++) {
				// Joins the item ids with commas, for example "101,102,201". The wait ends once
				// the string equals expected.
				b.append(i == 0 ? "" : ",").append(((ProductList) grid.getItemAtPosition(i)).getId());
			}
			return b.toString().equals(expected);
		});
	}

	private static int color(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void eachSort() {
		CategoryProductListActivity act = list("1", null);
		int red = act.getResources().getColor(R.color.red), gray = act.getResources().getColor(R.color.gray);
		// Unsorted, category 1 lists 101, 102, 201.
		sortBy(act, 0, "101,102,201");
		// The first price click gives 201, 102, 101 and turns the price label red. A second click
		// reverses it.
		sortBy(act, R.id.price_layout, "201,102,101");
		assertEquals(red, color(act, R.id.price_text));
		sortBy(act, R.id.price_layout, "101,102,201");
		// The filtrate image shows while price is the active sort.
		assertEquals(View.VISIBLE, act.findViewById(R.id.filtrate_img_01).getVisibility());
		sortBy(act, R.id.popularity_layout, "201,101,102");
		sortBy(act, R.id.sales_layout, "101,201,102");
		// Sorting by date moves the red to the date label, returns price to gray and hides the
		// price image.
		sortBy(act, R.id.date_layout, "201,101,102");
		assertEquals(red, color(act, R.id.date_text));
		assertEquals(gray, color(act, R.id.price_text));
		assertEquals(View.INVISIBLE, act.findViewById(R.id.filtrate_img_01).getVisibility());
	}

	@Test
	public void listByActivityOrMarkAndTitleButtons() {
		// isACT narrows category 1 to 101 and 302.
		CategoryProductListActivity act = list("1", "isACT");
		sortBy(act, 0, "101,302");
		// isMARK on category 3, sorted by sales, gives 301, 101, 401.
		sortBy(list("3", "isMARK"), R.id.sales_layout, "301,101,401");

		// The title's right button opens SelectedActivity, and the header search opens
		// SearchActivity.
		act.findViewById(R.id.product_list_titleright).performClick();
		assertEquals(SelectedActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.product_list_header_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}

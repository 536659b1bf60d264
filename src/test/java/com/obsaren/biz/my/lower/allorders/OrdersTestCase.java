/*
 * Shared base for the order-screen tests: login runs before each test, and the static helpers
 * build screens through Robolectric's setup. A screen reached by a tap is built from the intent
 * the previous activity started, after the target class is checked. Rows are read by asking the
 * list's adapter for views rather than reading laid-out children. held searches a table fetched
 * from the test server.
 */
package com.obsaren.biz.my.lower.allorders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsaren.ServerTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The order screens' tests: signed in, screens started by intent, rows read through their lists' adapters. */
abstract class OrdersTestCase extends ServerTestCase {

	@Before
	public void signIn() {
		login();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass fills in the component, so callers only need to supply extras.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The screen the last tap started, started with the intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A tap that started the wrong screen fails here, before any activity is built.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static View row(Activity a, int list, int i) {
		ListView l = a.findViewById(list);
		// getView with a null convertView builds a fresh row from the adapter, so it works for
		// rows that are not laid out on screen.
		return l.getAdapter().getView(i, null, l);
	}

	static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The server's row of a table whose key has this value. */
	static JSONObject held(String table, String key, Object value) throws Exception {
		JSONArray rows = server.table(table);
		for (int i = 0; i < rows.length(); i++) {
			// Both sides are compared as strings, so an int such as held("retreats", "Id", 1)
			// matches a stored 1.
			if (rows.getJSONObject(i).get(key).toString().equals(value.toString())) {
				return rows.getJSONObject(i);
			}
		}
		// When no row matches the result is null, and a caller's getString on it throws
		// NullPointerException.
		return null;
	}
}

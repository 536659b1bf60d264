/*
 * Sets a ListView's height to fit all of its rows, so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package com.obsaren.utlis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {

	/**
	 * @todo:按所有行的高度加分割线设置 ListView 的高度(放在 ScrollView 中时)
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// The adapter must already be set. Every row is built through getView, so a long list
		// costs that many row builds.
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}

/*
 * ListView that reports the full height of all its rows instead of a scrolling viewport, so it can
 * sit inside a ScrollView with every row visible. Only the height spec is replaced.
 */
package com.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @todo:在ScrollView中使用的ListView，高度随条目全部展开，不自己滚动
 */
public class BListView extends ListView {

	public BListView(Context context) {
		super(context);
	}

	public BListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 bits MeasureSpec leaves
		// beside its 2-bit mode. Under AT_MOST, ListView measures its rows and reports their total
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

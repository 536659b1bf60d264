/*
 * ViewPager whose swiping is off until the caller enables it. Both constructors disable it. While
 * it is disabled, both touch hooks return false before reaching ViewPager code, so touches pass on
 * to parents and siblings. Page changes made from code are not affected.
 */
package com.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @todo:图片轮播用的ViewPager；默认不能手动滑动，调用方在多于一页时setEnabled(true)
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
		setEnabled(false);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEnabled(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so a disabled pager never runs ViewPager's drag tracking at all.
		return isEnabled() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isEnabled() && super.onTouchEvent(ev);
	}
}

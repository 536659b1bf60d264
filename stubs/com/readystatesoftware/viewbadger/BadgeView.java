/*
 * 替身 (stand-in): replaces the Android-ViewBadger library class
 * com.readystatesoftware.viewbadger.BadgeView, which no registry serves.
 * Written from its callers (BaseActivity.badgeView, BaseFragment.badgeView): the constructor
 * (Context, View target), setBadgeMargin(int,int) and show(); the rest are TextView's own.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标View右上角的一个TextView
 */
public class BadgeView extends TextView {

	private View target;// 角标所在的View
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setGravity(Gravity.CENTER);
	}

	/** 角标离目标右边和上边的距离(px) */
	public void setBadgeMargin(int horizontal, int vertical) {
		this.horizontalMargin = horizontal;
		this.verticalMargin = vertical;
	}

	/** 把角标显示在目标上：第一次把目标包进一个FrameLayout(占目标原来的位置)，角标在右上角 */
	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		lp.setMargins(0, verticalMargin, horizontalMargin, 0);
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetLp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, targetLp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, lp);
		} else {
			setLayoutParams(lp);
		}
		setVisibility(View.VISIBLE);
	}
}

/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map.MapView), which no registry serves:
 * a plain view (no map tiles are drawn) holding one BaiduMap. Inflated from XML (bmapView) or made in code.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here, where the SDK's MapView pauses and resumes map rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}
}

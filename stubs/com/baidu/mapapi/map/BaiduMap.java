/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map.BaiduMap), which no registry serves:
 * keeps the markers it is given and delivers marker clicks to its listener. Nothing is drawn, so a click
 * is made through performMarkerClick (what a tap on the marker would do); getMarkers lists them.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	/**
	 * Only MarkerOptions leave a Marker, and its icon is dropped; other options vanish, and
	 * nothing is returned, unlike the SDK's Overlay.
	 */
	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions) {
			markers.add(new Marker(((MarkerOptions) options).position));
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** 地图上的标注，按添加顺序 */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** 点击标注：交给监听器 */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}

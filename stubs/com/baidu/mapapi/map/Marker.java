/*
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map.Marker), which no registry serves:
 * a marker that BaiduMap made from MarkerOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng position;

	Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}

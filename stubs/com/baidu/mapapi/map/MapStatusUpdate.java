/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map.MapStatusUpdate), which no
 * registry serves: the point the map is asked to move to.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}

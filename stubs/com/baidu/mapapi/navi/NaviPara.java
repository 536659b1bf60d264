/*
 * Stand-in for the Baidu map SDK's NaviPara (com.baidu.mapapi.navi.NaviPara), which no registry serves:
 * start and end of a navigation.
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviPara {

	public LatLng startPoint;
	public String startName;
	public LatLng endPoint;
	public String endName;
}

/*
 * Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map.OverlayOptions), which no registry
 * serves: what BaiduMap.addOverlay takes.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

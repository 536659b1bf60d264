/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location.LocationClientOption),
 * which no registry serves: the options are kept; the stand-in client delivers one fix whatever they say.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

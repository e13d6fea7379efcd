// Stand-in for the Baidu location SDK (com.baidu.location): how a LocationClient locates.
package com.baidu.location;

/**
 * Location options (GPS, coordinate type, scan interval, address detail); the stand-in device ignores them.
 */
public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}

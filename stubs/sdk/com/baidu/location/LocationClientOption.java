/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Here: the options a LocationClient is given; a device with no location source needs none.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disable) {
	}
}

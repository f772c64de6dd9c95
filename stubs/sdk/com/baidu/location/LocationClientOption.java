/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Here: holds the options a LocationClient is given.
 */
package com.baidu.location;

public class LocationClientOption {

	String coorType;
	String addrType;
	String serviceName;
	boolean openGps;
	int scanSpan;
	int priority;
	boolean cacheDisabled;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}

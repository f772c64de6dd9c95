/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Here: one location result. This device has no location source, so every result is one
 * without a fix: latitude and longitude hold 4.9E-324, the value meaning "unknown".
 */
package com.baidu.location;

public class BDLocation {

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

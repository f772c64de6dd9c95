/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Here: the listener LocationClient delivers its results to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}

/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: hands out Platform objects by name. Third-party sign-in and sharing are not available
 * here, so those platforms answer every request with an error (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// no platform accounts or app keys to load here
	}

	public static void stopSDK(Context context) {
		// nothing was started
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}

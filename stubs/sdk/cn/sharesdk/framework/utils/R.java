/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: the SDK's resource helper; only the dp to pixel conversion.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {

	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}

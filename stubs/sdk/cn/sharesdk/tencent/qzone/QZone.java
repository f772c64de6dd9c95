/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: the QQ Zone platform's name (ShareSDK.getPlatform takes it) and its share parameters.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}

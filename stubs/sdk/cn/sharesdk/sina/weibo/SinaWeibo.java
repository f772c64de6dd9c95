/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: the Sina Weibo platform's name (ShareSDK.getPlatform takes it) and its share parameters.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}

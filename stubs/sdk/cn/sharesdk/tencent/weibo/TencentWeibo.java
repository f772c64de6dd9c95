/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: the Tencent Weibo platform's name (ShareSDK.getPlatform takes it) and its share parameters.
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo {

	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}

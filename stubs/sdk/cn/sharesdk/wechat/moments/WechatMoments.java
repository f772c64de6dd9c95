/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: the WeChat Moments platform's name (ShareSDK.getPlatform takes it) and its share parameters.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}

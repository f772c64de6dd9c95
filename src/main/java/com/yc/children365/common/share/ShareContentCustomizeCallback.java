/*
 * Declares the hook that adjusts each platform's share parameters before sharing.
 */
package com.yc.children365.common.share;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容回调 当各个平台的内容与分享面板所设定的内容不一致时，通过这个回调能够得到每个平台自身将要被分享的内容。
 *
 */
public  interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

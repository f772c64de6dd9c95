/*
 * Fills each platform's share parameters from the shared map MainApplication.copyData, which must
 * be filled before sharing starts. The platform name picks the branch and the cast to that
 * platform's ShareParams type, and any other platform keeps its parameters unchanged.
 */
package com.yc.children365.common.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yc.children365.MainApplication;

/**
 * 自定义分享内容
 */
public class ShareContentCustomize implements ShareContentCustomizeCallback {
	/**
	 * @param platform
	 *            若设置请根据平台名称进行相应的设置
	 * @param paramsToShare
	 */
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (TencentWeibo.NAME.equals(platform.getName())) { /** 腾讯微博 */
			TencentWeibo.ShareParams sp = (TencentWeibo.ShareParams) paramsToShare;
			// Both weibo platforms get the link appended straight to the text with no separator,
			// and a missing key turns into the string "null".
			sp.text=(String) MainApplication.copyData.get("text")+(String) MainApplication.copyData.get("url");
			sp.imageUrl=(String) MainApplication.copyData.get("imageUrl");
		} else if (QZone.NAME.equals(platform.getName())) {  /** QQ空间 */
			QZone.ShareParams sp = (QZone.ShareParams) paramsToShare;
			sp.text=(String) MainApplication.copyData.get("text");
			sp.site=(String) MainApplication.copyData.get("site");
			sp.siteUrl=(String) MainApplication.copyData.get("siteUrl");
			sp.imageUrl = (String) MainApplication.copyData.get("imageUrl");
			// QQ Zone uses a fixed title, while the title link comes from the url key.
			sp.title = "辣妈Pa";
			sp.titleUrl=(String) MainApplication.copyData.get("url");
		} else if (SinaWeibo.NAME.equals(platform.getName())) {  /**新浪微博 */
			SinaWeibo.ShareParams sp = (SinaWeibo.ShareParams) paramsToShare;
			sp.text=(String) MainApplication.copyData.get("text")+(String) MainApplication.copyData.get("url");
			sp.imageUrl = (String) MainApplication.copyData.get("imageUrl");
		} else if (WechatMoments.NAME.equals(platform.getName())) {  /**微信*/
			WechatMoments.ShareParams sp = (WechatMoments.ShareParams) paramsToShare;
			// Moments takes its title from the CustomizeTitle key and sends the link separately in
			// url rather than inside the text.
			sp.title=(String) MainApplication.copyData.get("CustomizeTitle");
			sp.imageUrl=(String) MainApplication.copyData.get("imageUrl");
			sp.text=(String) MainApplication.copyData.get("text");
			sp.url=(String) MainApplication.copyData.get("url");
		}
	}
}

/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: the base for customizing the authorization page (common.share.MyAuthorize). onCreate()
 * builds the page's title bar. No authorization page is opened in this build, since sign-in is
 * not available, so no activity is ever handed to it.
 */
package cn.sharesdk.framework.authorize;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	private Activity activity;
	private TitleLayout titleLayout;

	public void onCreate() {
		titleLayout = new TitleLayout(activity);
	}

	public Activity getActivity() {
		return activity;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}
}

/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: a third-party platform (Sina Weibo, QQ Zone, ...) as seen from a device that cannot reach
 * it. No account is ever authorized, so isValid() is false and getDb() holds no user id; a
 * request for the user's data is answered through the PlatformActionListener with onError.
 */
package cn.sharesdk.framework;

import android.text.TextUtils;

public class Platform {

	/** Action code of a user-information request (as MainApplication.actionToString names it) */
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** True once an account has been authorized and its user id stored. */
	public boolean isValid() {
		return !TextUtils.isEmpty(db.getUserId());
	}

	public void removeAccount() {
		db = new PlatformDb();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR,
					new Throwable(name + ": sign-in service is not available"));
		}
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE,
					new Throwable(name + ": share service is not available"));
		}
	}

	/** What is shared to a platform; each platform class has its own subclass. */
	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String imageUrl;
		public String url;
		public String site;
		public String siteUrl;
	}
}

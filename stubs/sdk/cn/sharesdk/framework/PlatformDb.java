/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves.
 * Here: the stored account of a Platform. Nothing is ever authorized, so it holds no user id.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;

	public String getUserId() {
		return userId;
	}
}

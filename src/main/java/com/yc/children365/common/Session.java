/*
 * Gives the rest of the app static access to the current user's login state and profile by
 * delegating to Member, which keeps the values in the default SharedPreferences. Getters return
 * the stored value, or an empty string or 0 when the key is missing. Setters go through
 * Member.setField, so they take effect only while the user is logged in. login stores the API
 * response and, when user_classes is 1, also calls DHCUtil.getClassForLeader.
 */
package com.yc.children365.common;

import android.util.Log;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class Session {

	/**
	 * 当前用户是否已登录
	 * 
	 * @return 是否已登录
	 */
	public static boolean isLogined() {
		return Member.isLogined();
	}

	public static void login(Map map) {
		Member u = new Member();
		u.setLogin(map);
		// The check reads user_classes back from preferences, so it sees the value that setLogin
		// has just committed.
		if (Session.getUserClasses() == 1) {
			DHCUtil.getClassForLeader();
		}
	}

	public static void logout() {
		Member.setLogout();
	}

	public static void printSession() {
		String strLogined = "false";
		// When logged out, the short line below is logged in addition to the full dump, so the
		// login state appears twice.
		if (isLogined()) {
			strLogined = "true";
		} else {
			Log.i("Jason", "Session.printSession==>logined=" + strLogined);
		}
		Log.i("Jason", "Session.printSession==>" 
		+ "logined=" + strLogined
		+ ",user_uuid="+Member.getStringField("useruuid")
		+ ",user_id="+Member.getStringField("uid")
		+ ",user_name="+Member.getStringField("username")
		+ ",user_sign="+Member.getStringField("usersign")
		+ ",user_nikename="+Member.getStringField("usernikename")
		+ ",user_title="+Member.getStringField("usertitle")
		+ ",user_email="+Member.getStringField("user_email")
		+ ",user_prov="+Member.getStringField("prov")
		+ ",user_city="+Member.getStringField("city")
		+ ",babybirthday="+Member.getStringField("babybirthday")
		+ ",mobile="+Member.getStringField("mobile")
		+ ",baby_sex="+Member.getStringField("baby_sex")
		+ ",user_thirdType="+Member.getStringField("userthird")
		+ ",user_classes="+Member.getIntField("user_classes")
		+ ",is_newmsg="+Member.getIntField("is_newmsg")
		+ ",kid="+Member.getStringField("kid")
		+ ",rid="+Member.getStringField("rid")
		+ ",user_mode="+Member.getIntField("user_mode"));
	}

	/**
	 * 获取登录用户的ID，用于访问API传递uid参数
	 * 
	 * @return 返回登录用户的ID
	 */
	public static String getUserID() {
		return Member.getStringField("uid");
	}

	public static void setUserID(String userid) {
		Member.setField("uid", userid);
	}

	/**
	 * 获取登录用户的名字
	 * 
	 * @return 返回登录用户的名字
	 */
	public static String getUserName() {
		return Member.getStringField("username");
	}

	public static void setUserName(String username) {
		Member.setField("username", username);
	}

	public static void setUserNikename(String username) {
		Member.setField("usernikename", username);
	}

	public static String getUserNikename() {
		return Member.getStringField("usernikename");
	}

	/**
	 * Member.setLogin does not store userimg, so this returns whatever is under that key, or an
	 * empty string.
	 */
	public static String getUserImg() {
		return Member.getStringField("userimg");
	}

	public static String getUserSign() {
		return Member.getStringField("usersign");
	}

	public static String getUserTitle() {
		return Member.getStringField("usertitle");
	}

	/**
	 * 获取登录用户宝贝的生日
	 * 
	 * @return 返回登录用户的宝贝生日，如果没有登录返回空字符串
	 */
	public static String getBabyBirthday() {
		return Member.getStringField("babybirthday");
	}

	public static void setBabyBirthday(String birthday) {
		Member.setField("babybirthday", birthday);
	}

	/**
	 * 获取登录用户的手机号码
	 * 
	 * @return 返回登录用户的手机号码，如果没有登录返回空字符串
	 */
	public static String getMobile() {
		return Member.getStringField("mobile");
	}

	public static void setMobile(String mobile) {
		Member.setField("mobile", mobile);
	}

	public static String getUserMail() {
		return Member.getStringField("user_email");
	}

	public static String getUserCity() {
		return Member.getStringField("city");
	}

	public static String getUserProv() {
		return Member.getStringField("prov");
	}

	public static void setUserCity(String city) {
		Member.setField("city", city);
	}

	public static void setUserProv(String prov) {
		Member.setField("prov", prov);
	}

	/**
	 * The two values are joined with no separator: prov "A" and city "B" give "AB".
	 */
	public static String getUserProvAndCity() {
		return Member.getStringField("prov") + Member.getStringField("city");
	}

	public static String getUserUUID() {
		return Member.getStringField("useruuid");
	}
	public static void setUserUUID(String uuid) {
		Member.setField("useruuid", uuid);
	}

	public static String getBabySex() {
		return Member.getStringField("baby_sex");
	}
	public static void setBabySex(String sex) {
		Member.setField("baby_sex", sex);
	}

	/**
	 * The value is stored as a string (setLogout writes "0") and converted with DHCUtil.getInt.
	 */
	public static int getUserThirdType() {
		return DHCUtil.getInt(Member.getStringField("userthird"));
	}

	public static void setUserClasses(int classes) {
		Member.setField("user_classes", classes);
	}

	public static int getUserClasses() {
		return Member.getIntField("user_classes");
	}

	public static void setKidsNewMsg(int newmsg) {
		// Out-of-range counts become 0: -1 or 1001 store 0, while 1000 is kept.
		if (newmsg < 0 || newmsg > 1000) {
			newmsg = 0;
		}
		Member.setField("is_newmsg", newmsg);
	}

	public static int getKidsNewMsg() {
		return Member.getIntField("is_newmsg");
	}

	public static void setKid(String kid) {
		Member.setField("kid", kid);
	}

	public static String getKid() {
		return Member.getStringField("kid");
	}

	public static String getRid() {
		return Member.getStringField("rid");
	}
	
	public static void setRid(String rid) {
		Member.setField("rid", rid);
	}
	
	public static void setUserMode(int mode) {
		Member.setField("user_mode", mode);
	}
	
	public static int getUserMode() {
		return Member.getIntField("user_mode");
	}

	/**
	 * Because setField writes only while logged in, setLogined(false) clears the flag, but
	 * setLogined(true) after a logout changes nothing.
	 */
	public static void setLogined(boolean logined) {
		Member.setField("is_user_login", logined);
	}

}

/*
 * Holds one private-message summary: the other user's id, nickname, avatar and title, plus read
 * state, date, content, notification type and plid. setValue fills every field from the map. Keys
 * and field names do not always match: ta_uid comes from "user_id", and the nickname is reached
 * through getUsername and setUsername. The constants hold those keys under names unrelated to
 * their values.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class PrivateBean {
	/**
	 * Filled from the "user_id" map key, not a "ta_uid" key.
	 */
	private String  ta_uid; // 用户id
	private String  user_nikename; // 用户名称
	private String  user_img; // 用户头像
	private int private_read; // 是否已读
	private String private_date; // 发贴时间
	private String notification_type; // 通知类型
	private String private_content; // 私信内容
	private String plid;
	private int user_title; //用户身份
	public int getUser_title() {
		return user_title;
	}

	public void setUser_title(int user_title) {
		this.user_title = user_title;
	}

	public String getTa_uid() {
		return ta_uid;
	}

	public void setTa_uid(String ta_uid) {
		this.ta_uid = ta_uid;
	}

	/**
	 * Returns the user_nikename field; the accessor pair uses the name username while the map key
	 * and field use user_nikename.
	 */
	public String getUsername() {
		return user_nikename;
	}

	public void setUsername(String username) {
		this.user_nikename = username;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public int getPrivate_read() {
		return private_read;
	}

	public void setPrivate_read(int private_read) {
		this.private_read = private_read;
	}

	public String getPrivate_date() {
		return private_date;
	}

	public void setPrivate_date(String private_date) {
		this.private_date = private_date;
	}

	public String getPrivate_content() {
		return private_content;
	}

	public void setPrivate_content(String private_content) {
		this.private_content = private_content;
	}

	/**
	 * Use the string value, not the constant's name, to find which field a constant belongs to;
	 * for example, INTENT_TRENDS_Tid holds "user_id", the key setValue reads into ta_uid, and
	 * INTENT_TRENDS_Fid holds "user_nikename".
	 */
	public static final String INTENT_TRENDS_Tid = "user_id";
	public static final String INTENT_TRENDS_SubJect = "private_read";
	public static final String INTENT_TRENDS_Author = "private_content";
	public static final String INTENT_TRENDS_Uid = "private_date";
	public static final String INTENT_TRENDS_replies = "notification_type";
	public static final String INTENT_TRENDS_PLID = "plid";
	public static final String INTENT_TRENDS_Fid = "user_nikename";
	public static final String INTENT_TRENDS_Fname = "user_img";
	public static final String INTENT_TRENDS_USER_TITLE = "user_title";
	
	/**
	 * Replaces all nine fields on each call; private_read and user_title go through
	 * DHCUtil.getInt, and the others are kept as strings.
	 */
	public void setValue(Map map) {
		ta_uid = DHCUtil.getString(map.get("user_id"));
		user_nikename = DHCUtil.getString(map.get("user_nikename"));
		user_img = DHCUtil.getString(map.get("user_img"));
		private_read = DHCUtil.getInt(map.get("private_read"));
		private_date = DHCUtil.getString(map.get("private_date"));
		private_content =  DHCUtil.getString(map.get("private_content"));
		notification_type = DHCUtil.getString(map.get("notification_type"));
		plid = DHCUtil.getString(map.get("plid"));
		user_title = DHCUtil.getInt(map.get("user_title"));
	}

	public String getNotification_type() {
		return notification_type;
	}

	public void setNotification_type(String notification_type) {
		this.notification_type = notification_type;
	}

	public String getPlid() {
		return plid;
	}

	public void setPlid(String plid) {
		this.plid = plid;
	}
}

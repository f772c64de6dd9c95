/*
 * Holds one message in a private conversation: message id, sender id and nickname, receiver id,
 * nickname and avatar, date, content, plid and a user title. setValue fills these from the map,
 * and the INTENT_ constants spell the keys involved. A separate isUploading flag is never read
 * from the map; callers set it themselves through setUploading, and it starts as false. So a
 * message object can carry both the server's data and a local upload state.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class PrivateDetailBean {
	/**
	 * Each constant value is a map key; match them to fields by value, since INTENT_PRIVATE_PLID
	 * holds "plid" and INTENT_Recv_user_title holds "user_title".
	 */
	public static final String INTENT_Private_id = "private_id";
	public static final String INTENT_Send_user_id = "send_user_id";
	public static final String INTENT_Send_user_nikename = "send_user_nikename";
	public static final String INTENT_Send_user_img = "send_user_img";
	public static final String INTENT_Recv_user_id = "recv_user_id";
	public static final String INTENT_Recv_user_nikename = "recv_user_nikename";
	public static final String INTENT_Recv_user_img = "recv_user_img";
	public static final String INTENT_Private_date = "private_date";
	public static final String INTENT_Private_content = "private_content";
	public static final String INTENT_PRIVATE_PLID = "plid";
	public static final String INTENT_Recv_user_title = "user_title";
	private String private_id;
	private String send_user_id;
	private String send_user_nikename;
	private String recv_user_id;
	private String recv_user_nikename;
	private String recv_user_img;
	private String private_date;
	private String private_content;
	/**
	 * Filled from the "plid" map key, so the field name and the key differ.
	 */
	private String private_plid;
	private int user_title;
	/**
	 * Local state only: setValue does not touch it, so refilling the object keeps whatever upload
	 * state was set before.
	 */
	private boolean isUploading;
	
	/**
	 * Boolean accessors use the is/set form, so the getter is isUploading rather than
	 * getIsUploading.
	 */
	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

	/**
	 * Overwrites every mapped field on each call; user_title goes through DHCUtil.getInt and all
	 * other mapped fields through DHCUtil.getString.
	 */
	public void setValue(Map map) {
		user_title = DHCUtil.getInt(map.get("INTENT_Recv_user_title"));
		private_id = DHCUtil.getString(map.get("private_id"));
		send_user_id = DHCUtil.getString(map.get("send_user_id"));
		send_user_nikename = DHCUtil.getString(map.get("send_user_nikename"));
		recv_user_id = DHCUtil.getString(map.get("recv_user_id"));
		recv_user_nikename = DHCUtil.getString(map.get("recv_user_nikename"));
		recv_user_img = DHCUtil.getString(map.get("recv_user_img"));
		private_date = DHCUtil.getString(map.get("private_date"));
		private_content = DHCUtil.getString(map.get("private_content"));
		private_plid = DHCUtil.getString(map.get("plid"));
		user_title = DHCUtil.getInt(map.get("user_title"));
	}

	public int getUser_title() {
		return user_title;
	}

	public void setUser_title(int user_title) {
		this.user_title = user_title;
	}

	public String getPrivate_plid() {
		return private_plid;
	}

	public void setPrivate_plid(String private_plid) {
		this.private_plid = private_plid;
	}

	public String getPrivate_content() {
		return private_content;
	}

	public void setPrivate_content(String private_content) {
		this.private_content = private_content;
	}

	public String getPrivate_id() {
		return private_id;
	}

	public void setPrivate_id(String private_id) {
		this.private_id = private_id;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public String getSend_user_nikename() {
		return send_user_nikename;
	}

	public void setSend_user_nikename(String send_user_nikename) {
		this.send_user_nikename = send_user_nikename;
	}

	public String getRecv_user_id() {
		return recv_user_id;
	}

	public void setRecv_user_id(String recv_user_id) {
		this.recv_user_id = recv_user_id;
	}

	public String getRecv_user_nikename() {
		return recv_user_nikename;
	}

	public void setRecv_user_nikename(String recv_user_nikename) {
		this.recv_user_nikename = recv_user_nikename;
	}

	public String getRecv_user_img() {
		return recv_user_img;
	}

	public void setRecv_user_img(String recv_user_img) {
		this.recv_user_img = recv_user_img;
	}

	public String getPrivate_date() {
		return private_date;
	}

	public void setPrivate_date(String private_date) {
		this.private_date = private_date;
	}
}

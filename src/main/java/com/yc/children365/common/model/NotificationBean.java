/*
 * Holds one notification as five strings: id, read state, date, content and type. setValue copies
 * each one from the map key with the same name through DHCUtil.getString, and the INTENT_
 * constants spell those keys. No field is parsed, so the read flag and the date stay as the text
 * the map supplied.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class NotificationBean {
	/**
	 * Constant values equal the keys setValue reads, so they can stand in for the literal keys
	 * wherever the same data is passed along.
	 */
	public static final String INTENT_Notification_id = "notification_id";
	public static final String INTENT_Notification_read = "notification_read";
	public static final String INTENT_Notification_date = "notification_date";
	public static final String INTENT_Notification_content = "notification_content";
	public static final String INTENT_Notification_type = "notification_type";
	/**
	 * All five fields are strings, including read state and date, so callers compare or format
	 * them as text.
	 */
	private String notification_id;
	private String notification_read;
	private String notification_date;
	private String notification_content;
	private String notification_type;

	/**
	 * Every call replaces all five fields, reading one map key per field.
	 */
	public void setValue(Map map) {
		notification_id = DHCUtil.getString(map.get("notification_id"));
		notification_read = DHCUtil.getString(map.get("notification_read"));
		notification_date = DHCUtil.getString(map.get("notification_date"));
		notification_content = DHCUtil.getString(map.get("notification_content"));
		notification_type = DHCUtil.getString(map.get("notification_type"));
	}

	public String getNotification_id() {
		return notification_id;
	}

	public void setNotification_id(String notification_id) {
		this.notification_id = notification_id;
	}

	public String getNotification_read() {
		return notification_read;
	}

	public void setNotification_read(String notification_read) {
		this.notification_read = notification_read;
	}

	public String getNotification_date() {
		return notification_date;
	}

	public void setNotification_date(String notification_date) {
		this.notification_date = notification_date;
	}

	public String getNotification_content() {
		return notification_content;
	}

	public void setNotification_content(String notification_content) {
		this.notification_content = notification_content;
	}

	public String getNotification_type() {
		return notification_type;
	}

	public void setNotification_type(String notification_type) {
		this.notification_type = notification_type;
	}

}

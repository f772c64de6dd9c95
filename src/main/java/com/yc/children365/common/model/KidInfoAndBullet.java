/*
 * Models one kindergarten news or bulletin item: its id, type, message text, date, sender,
 * attachment and like count. setValue loads nine fields from a map, using DHCUtil.getString for
 * text and DHCUtil.getInt for the three numeric fields. Plain getters and setters expose every
 * field afterwards, including title, which only setTitle can assign.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidInfoAndBullet {

	/**
	 * Each value equals the map key setValue reads; PIC maps to the attachment field and GOODCOUNT
	 * maps to good_count.
	 */
	public static final String INTENT_KIDINFOANDBULLET_TID = "tid";
	public static final String INTENT_KIDINFOANDBULLET_INFO_TYPE = "info_type";
	public static final String INTENT_KIDINFOANDBULLET_MESSAGE = "message";
	public static final String INTENT_KIDINFOANDBULLET_DATELINE = "dateline";
	public static final String INTENT_KIDINFOANDBULLET_USERNAME = "username";
	public static final String INTENT_KIDINFOANDBULLET_SEND_TYPE = "send_type";
	public static final String INTENT_KIDINFOANDBULLET_UID = "uid";
	public static final String INTENT_KIDINFOANDBULLET_PIC = "attachment";
	public static final String INTENT_KIDINFOANDBULLET_GOODCOUNT = "good_count";

	private String tid;
	private int info_type;
	private String message;
	private String dateline;
	private String username;
	private String uid;
	/**
	 * setValue never reads title and no key constant exists for it, so it stays null until
	 * setTitle is called.
	 */
	private String title;
	private String attachment;
	private int good_count;

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	/**
	 * Loaded by setValue through getInt like info_type and good_count, so the three numeric fields
	 * follow the same conversion rules.
	 */
	private int send_type;

	public int getSend_type() {
		return send_type;
	}

	public void setSend_type(int send_type) {
		this.send_type = send_type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Only the listed keys are read; title is left untouched, so calling setValue after setTitle
	 * keeps the title that was set.
	 */
	public void setValue(Map data) {
		tid = DHCUtil.getString(data.get("tid"));
		message = DHCUtil.getString(data.get("message"));
		dateline = DHCUtil.getString(data.get("dateline"));
		send_type = DHCUtil.getInt(data.get("send_type"));
		info_type = DHCUtil.getInt(data.get("info_type"));
		uid = DHCUtil.getString(data.get("uid"));
		username = DHCUtil.getString(data.get("username"));
		attachment = DHCUtil.getString(data.get("attachment"));
		good_count = DHCUtil.getInt(data.get("good_count"));

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public int getInfo_type() {
		return info_type;
	}

	public void setInfo_type(int info_type) {
		this.info_type = info_type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getGood_count() {
		return good_count;
	}

	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}

}

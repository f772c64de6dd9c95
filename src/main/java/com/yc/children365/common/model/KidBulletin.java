/*
 * Models one bulletin item. setValue copies its id, message text, time string and send type from a
 * map through the four key constants. Plain getters and setters expose the four fields.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidBulletin {
	public static final String  INTENT_KIDBULLETIN_TID = "tid";
	public static final String  INTENT_KIDBULLETIN_MESSAGE ="message";
	public static final String  INTENT_KIDBULLETIN_DATELINE = "dateline";
	public static final String  INTENT_KIDBULLETIN_SEND_TYPE = "send_type";
	
	private int send_type;
	private String tid;
	private String message;
	private String dateline;
	
	/**
	 * Every field is overwritten on each call. send_type is the only field converted to int while
	 * the rest stay strings, so compare it as a number.
	 */
	public void setValue(Map map){
		this.tid=DHCUtil.getString(map.get(INTENT_KIDBULLETIN_TID));
		this.message=DHCUtil.getString(map.get(INTENT_KIDBULLETIN_MESSAGE));
		this.dateline=DHCUtil.getString(map.get(INTENT_KIDBULLETIN_DATELINE));
		this.send_type=DHCUtil.getInt(map.get(INTENT_KIDBULLETIN_SEND_TYPE));
	}
	
	public int getSend_type() {
		return send_type;
	}

	public void setSend_type(int send_type) {
		this.send_type = send_type;
	}

	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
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
	
}

/*
 * Models one post in a class space. setValue fills title, id, type, message, time, attachment and
 * picture count from a map through the seven key constants, converting space_type and
 * picture_count to int and keeping the rest as strings. The getters and setters then expose each
 * field.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidClassSpace {
	public static final String  INTENT_KIDCLASSSPACE_TID = "tid";
	public static final String  INTENT_KIDCLASSSPACE_SPACE_TYPE = "space_type";
	public static final String  INTENT_KIDCLASSSPACE_MESSAGE = "message";
	public static final String  INTENT_KIDCLASSSPACE_DATELINE = "dateline";
	public static final String  INTENT_KIDCLASSSPACE_TITLE = "title";
	public static final String INTENT_KIDCLASSSPACE_ATTACHMENT="attachment";
	/**
	 * The picture count field is read through this constant, whose value is "picture_count".
	 */
	public static final String INTENT_KIDCLASSSPACE_PICTURE_CONUT="picture_count";
	
	private String title;//标题
	private String tid;
	private int space_type;
	private String message;//内容
	private String dateline;
	private String attachment;
	/**
	 * Stored apart from attachment, so the count is whatever the map supplies and is not derived
	 * from the attachment string.
	 */
	private int picture_count;
	
	/**
	 * Each call replaces all seven fields. Title is read last, but the order has no effect because
	 * each assignment reads only its own key.
	 */
	public void setValue(Map map){
		this.tid=DHCUtil.getString(map.get(INTENT_KIDCLASSSPACE_TID));
		this.space_type=DHCUtil.getInt(map.get(INTENT_KIDCLASSSPACE_SPACE_TYPE));
		this.message=DHCUtil.getString(map.get(INTENT_KIDCLASSSPACE_MESSAGE));
		this.dateline=DHCUtil.getString(map.get(INTENT_KIDCLASSSPACE_DATELINE));
		this.attachment=DHCUtil.getString(map.get(INTENT_KIDCLASSSPACE_ATTACHMENT));
		this.title=DHCUtil.getString(map.get(INTENT_KIDCLASSSPACE_TITLE));
		this.picture_count=DHCUtil.getInt(map.get(INTENT_KIDCLASSSPACE_PICTURE_CONUT));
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


	public int getSpace_type() {
		return space_type;
	}
	public void setSpace_type(int space_type) {
		this.space_type = space_type;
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
	
	public String getAttachment() {
		return attachment;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	
	public int getPicture_count() {
		return picture_count;
	}
	public void setPicture_count(int picture_count) {
		this.picture_count = picture_count;
	}
}

/*
 * Models a bulletin entry built on LeaderTeacherMailList. setValue first passes the same map to
 * the parent's setValue, then reads this class's own fields from it: type, tid, baby name,
 * message, time, read flag, read and unread counts, good count and attachment. The class is
 * Serializable with serialVersionUID fixed at 1.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.Map;

public class InfoBulletin extends LeaderTeacherMailList implements Serializable{
    
	public static final String  INTENT_INFOBULLETIN_TYPE = "type";
	public static final String  INTENT_INFOBULLETIN_TID = "tid";
	public static final String  INTENT_INFOBULLETIN_BABY_NAME = "baby_name";
	public static final String  INTENT_INFOBULLETIN_MSG = "message";
	public static final String  INTENT_INFOBULLETIN_PIC = "attachment";
	public static final String  INTENT_INFOBULLETIN_DATELINE = "dateline";
	public static final String  INTENT_INFOBULLETIN_ISREAD = "is_read";
	public static final String  INTENT_INFOBULLETIN_READ_COUNT = "read_count";
	public static final String  INTENT_INFOBULLETIN_UNREAD_COUNT = "unread_count";
	
	/**
	 * Kept fixed so that instances written earlier can still be deserialized after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int type;
	private String tid;
	private String baby_name;
	private String message;
	private String dateline;
	/**
	 * A Boolean wrapper that stays null until setValue assigns it, so unboxing it earlier throws
	 * NullPointerException.
	 */
	private Boolean is_read;
	private int read_count;
	private int unread_count;
	/**
	 * setValue never assigns title, so it holds whatever setTitle last stored, or null.
	 */
	private String title;
	private String attachment;
	private int good_count;
	
	@Override
	public void setValue(Map map){
		// Calling super first fills the parent's fields from the same map. Without this call,
		// those fields would not be set by this method.
		super.setValue(map);
		this.type=DHCUtil.getInt(map.get(INTENT_INFOBULLETIN_TYPE));
		this.tid=DHCUtil.getString(map.get(INTENT_INFOBULLETIN_TID));
		this.baby_name=DHCUtil.getString(map.get(INTENT_INFOBULLETIN_BABY_NAME));
		this.message=DHCUtil.getString(map.get(INTENT_INFOBULLETIN_MSG));
		this.dateline=DHCUtil.getString(map.get(INTENT_INFOBULLETIN_DATELINE));
		this.is_read=DHCUtil.getBoolean(map.get(INTENT_INFOBULLETIN_ISREAD));
		this.read_count=DHCUtil.getInt(map.get(INTENT_INFOBULLETIN_READ_COUNT));
		this.unread_count=DHCUtil.getInt(map.get(INTENT_INFOBULLETIN_UNREAD_COUNT));
		// This key is written as a literal rather than a constant, so renaming the map keys means
		// editing this line as well.
		this.good_count=DHCUtil.getInt(map.get("good_count"));
		// Read through INTENT_INFOBULLETIN_PIC, whose value is the "attachment" key.
		this.attachment=DHCUtil.getString(map.get(INTENT_INFOBULLETIN_PIC));
		
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getBaby_name() {
		return baby_name;
	}
	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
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

	public Boolean getIs_read() {
		return is_read;
	}

	public void setIs_read(Boolean is_read) {
		this.is_read = is_read;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}

	public int getGood_count() {
		return good_count;
	}

	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	
}

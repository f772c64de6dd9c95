/*
 * Holds one parent mail message, loaded from a map with the same keys as the teacher mail
 * constants. Unlike KidMail, setValue stores send_user_id and babyname as they are, with no
 * fallback to uid or username. session is not part of the map and changes only through setSession.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidParentsMail {
	/**
	 * Each value is the map key that setValue reads for the matching field; the KIDTEACHERMAIL
	 * prefix is kept even though the keys serve this parent model.
	 */
	public static final String INTENT_KIDTEACHERMAIL_TID = "tid";
	public static final String INTENT_KIDTEACHERMAIL_PLID = "plid";
	public static final String INTENT_KIDTEACHERMAIL_MSG = "message";
	public static final String INTENT_KIDTEACHERMAIL_FILE_TIME = "filetime";
	public static final String INTENT_KIDTEACHERMAIL_DATE = "dateline";
	public static final String INTENT_KIDTEACHERMAIL_TYPE = "type";
	public static final String INTENT_KIDTEACHERMAIL_VOICE_READ = "voice_read";
	public static final String INTENT_KIDTEACHERMAIL_USER_SEND_USERID = "send_user_id";
	public static final String INTENT_KIDTEACHERMAIL_USER_BABYNAME = "babyname";

	
	private String dateline;
	private String tid;
	private String send_user_id;
	private String plid;
	private String message;
	private String babyname;
	private int type;
	private int filetime;
	private int voice_read;

	/**
	 * Starts at 0 and is not read from the map, so reloading through setValue keeps its current
	 * value.
	 */
	private int session = 0;

	public int getSession() {
		return session;
	}
	public void setSession(int session) {
		this.session = session;
	}

	/**
	 * The six text fields use DHCUtil.getString and type, filetime and voice_read use
	 * DHCUtil.getInt; a missing key is passed to them as null from Map.get.
	 */
	public void setValue(Map data) {
		tid=DHCUtil.getString(data.get("tid"));
		plid=DHCUtil.getString(data.get("plid"));
		send_user_id=DHCUtil.getString(data.get("send_user_id"));
		babyname=DHCUtil.getString(data.get("babyname"));
		message=DHCUtil.getString(data.get("message"));
		dateline=DHCUtil.getString(data.get("dateline"));
		type=DHCUtil.getInt(data.get("type"));	
		filetime=DHCUtil.getInt(data.get("filetime"));
		voice_read=DHCUtil.getInt(data.get("voice_read"));	
	}

	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getPlid() {
		return plid;
	}
	public void setPlid(String plid) {
		this.plid = plid;
	}
	public String getSend_user_id() {
		return send_user_id;
	}
	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}
	public String getBabyname() {
		return babyname;
	}
	public void setBabyname(String babyname) {
		this.babyname = babyname;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getFiletime() {
		return filetime;
	}
	public void setFiletime(int filetime) {
		this.filetime = filetime;
	}
	public int getVoice_read() {
		return voice_read;
	}
	public void setVoice_read(int voice_read) {
		this.voice_read = voice_read;
	}

}

/*
 * Models one message in a mail thread, filled from a map whose sender fields can come under either
 * of two key pairs. setValue takes the sender id from send_user_id when that key holds a value,
 * otherwise from uid, and the sender name from babyname, otherwise from username. session,
 * isUploading and isInSession are not loaded from the map; only their setters change them.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidMail {
	public static final String INTENT_KIDTEACHERMAIL_TID = "tid";
	public static final String INTENT_KIDTEACHERMAIL_PLID = "plid";
	public static final String INTENT_KIDTEACHERMAIL_MSG = "message";
	public static final String INTENT_KIDTEACHERMAIL_FILE_TIME = "filetime";
	public static final String INTENT_KIDTEACHERMAIL_DATE = "dateline";
	public static final String INTENT_KIDTEACHERMAIL_TYPE = "type";
	public static final String INTENT_KIDTEACHERMAIL_VOICE_READ = "voice_read";
	public static final String INTENT_KIDTEACHERMAIL_USER_SEND_USERID = "send_user_id";
	public static final String INTENT_KIDTEACHERMAIL_USER_BABYNAME = "babyname";

	/**
	 * These two keys are the fallbacks read when send_user_id or babyname maps to null.
	 */
	public static final String INTENT_KIDLEADERMAIL_UID = "uid";
	public static final String INTENT_KIDLEADERMAIL_USERNAME = "username";
	

	private String dateline;
	private String tid;
	private String uid;
	private String plid;
	private String message;
	private String username;
	private int type;
	private int filetime;
	private int voice_read;
	
	/**
	 * Not loaded by setValue; it stays 0 until setSession is called.
	 */
	private int session = 0;
	
	public int getSession() {
		return session;
	}

	public void setSession(int session) {
		this.session = session;
	}
	/**
	 * Both flags start false and only setUploading and setInSession change them, so setValue never
	 * resets them.
	 */
	private boolean isUploading;
	private boolean isInSession;
	

	public void setValue(Map data) {
		tid = DHCUtil.getString(data.get("tid"));
		plid = DHCUtil.getString(data.get("plid"));
		// The fallback is taken only when send_user_id maps to null, so an empty string there
		// still wins. Example: {send_user_id: "12", uid: "7"} gives "12", while {uid: "7"} gives
		// "7".
		uid = DHCUtil.getString(data.get("send_user_id") == null ? data
				.get("uid") : data.get("send_user_id"));
		// The same null-only fallback applies to the name: {babyname: "Lily", username: "mom"}
		// stores "Lily", and a map without babyname stores the username value.
		username = DHCUtil.getString(data.get("babyname") == null ? data
				.get("username") : data.get("babyname"));
		message = DHCUtil.getString(data.get("message"));
		dateline = DHCUtil.getString(data.get("dateline"));
		// The three numeric fields go through DHCUtil.getInt, whatever form the map holds them in.
		type = DHCUtil.getInt(data.get("type"));
		filetime = DHCUtil.getInt(data.get("filetime"));
		voice_read = DHCUtil.getInt(data.get("voice_read"));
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public boolean isUploading() {
		return isUploading;
		
	}

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

	public boolean isInSession() {
		return isInSession;
	}

	public void setInSession(boolean isInSession) {
		this.isInSession = isInSession;
	}
}

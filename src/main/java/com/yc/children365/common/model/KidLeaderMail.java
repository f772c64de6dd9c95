/*
 * Represents one message in a mail thread with the kindergarten leader. setValue reads the thread
 * and message fields from a map. type, session, voice_read and filetime are not in that map, so
 * they keep their starting values unless their setters change them.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidLeaderMail {

	/**
	 * Values match the map keys used by setValue; no constant exists for type, session, voice_read
	 * or filetime, because those fields are not loaded from the map.
	 */
	public static final String INTENT_KIDLEADERMAIL_TID = "tid";
	public static final String INTENT_KIDLEADERMAIL_UID = "uid";
	public static final String INTENT_KIDLEADERMAIL_PLID = "plid";
	public static final String INTENT_KIDLEADERMAIL_MESSAGE = "message";
	public static final String INTENT_KIDLEADERMAIL_DATELINE = "dateline";
	public static final String INTENT_KIDLEADERMAIL_MAILTYPE = "mail_type";
	public static final String INTENT_KIDLEADERMAIL_USERNAME = "username";

	/**
	 * Starts at 1 and is never set by setValue, so each object loaded from a map reports type 1
	 * until setType changes it.
	 */
	private int type = 1;

	/**
	 * Defaults to 0 and only setSession changes it.
	 */
	private int session = 0;

	private String tid;
	private String uid;
	private String plid;
	private String message;
	private String dateline;
	private int mail_type;
	private String username;
	/**
	 * voice_read starts at 0 and filetime at 1; setValue leaves both alone, so each new object
	 * begins with these values.
	 */
	private int voice_read=0;
	private int filetime = 1;

	public int getSession() {
		return session;
	}

	public void setSession(int session) {
		this.session = session;
	}

	/**
	 * mail_type goes through DHCUtil.getInt and the other six fields through DHCUtil.getString;
	 * the four defaulted fields above are not touched.
	 */
	public void setValue(Map data) {
		tid = DHCUtil.getString(data.get("tid"));
		uid = DHCUtil.getString(data.get("uid"));
		plid = DHCUtil.getString(data.get("plid"));
		message = DHCUtil.getString(data.get("message"));
		dateline = DHCUtil.getString(data.get("dateline"));
		mail_type = DHCUtil.getInt(data.get("mail_type"));
		username = DHCUtil.getString(data.get("username"));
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public int getMail_type() {
		return mail_type;
	}

	public void setMail_type(int mail_type) {
		this.mail_type = mail_type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}

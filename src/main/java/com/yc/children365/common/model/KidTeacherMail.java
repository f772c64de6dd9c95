/*
 * Models a private mail entry in a teacher's inbox: sender id, thread id, user name, read flag,
 * date, content, type and an rid. setValue loads all eight fields from a map. getRid turns an
 * empty rid into "0" and stores that value back. The fields are protected, so subclasses can read
 * and write them directly.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidTeacherMail{
	
	public static final String INTENT_KIDTEACHERMAIL_UID="user_id";	
	public static final String INTENT_KIDTEACHERMAIL_PLID="plid";
	public static final String INTENT_KIDTEACHERMAIL_USER_NAME="username";
	public static final String INTENT_KIDTEACHERMAIL_READ="private_read";
	public static final String INTENT_KIDTEACHERMAIL_DATE="private_date";
	public static final String INTENT_KIDTEACHERMAIL_CONTENT="private_content";
	public static final String INTENT_KIDTEACHERMAIL_TYPE="type";
	   
	protected String user_id;	
	protected String plid;	
	protected String username;
	/**
	 * Boxed Boolean filled by DHCUtil.getBoolean, so callers unboxing getPrivate_read depend on
	 * what that helper returns for a missing key.
	 */
	protected Boolean private_read;
	protected String private_date;
	protected String private_content;
	protected int type;
	/**
	 * Read from the "rid" key by setValue, though no INTENT constant names that key.
	 */
	protected String rid;
	

	public void setValue(Map data){	    	
		this.user_id=DHCUtil.getString(data.get("user_id"));		
		this.plid=DHCUtil.getString(data.get("plid"));;
		this.username=DHCUtil.getString(data.get("username"));;
		this.private_read= DHCUtil.getBoolean(data.get("private_read"));
		this.private_date=DHCUtil.getString(data.get("private_date"));
		this.private_content=DHCUtil.getString(data.get("private_content"));
		this.type=DHCUtil.getInt(data.get("type"));
		this.rid=DHCUtil.getString(data.get("rid"));
	}

	public String getUser_id() {
		return user_id;
	}


	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}


	public String getPlid() {
		return plid;
	}


	public void setPlid(String plid) {
		this.plid = plid;
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public Boolean getPrivate_read() {
		return private_read;
	}


	public void setPrivate_read(Boolean private_read) {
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


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}

	/**
	 * An empty rid is replaced by "0" and written back, so later calls and subclasses that read
	 * the field directly see "0"; any other value is returned unchanged.
	 */
	public String getRid() {
		if(rid.equals(""))
		{
			rid="0";
		}
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	
	
}

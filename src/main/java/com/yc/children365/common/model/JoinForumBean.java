/*
 * Holds one forum entry read from a map. setValue copies the id, name, image, message, reply count
 * and thread count by the six key constants. toString prints all six fields on one line.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class JoinForumBean {
	private String fid;
	private String name;
	private String fimg;
	private String message;
	private int replies;
	/**
	 * threads is kept as a String here while replies is an int, unlike Forum, where both are ints.
	 */
	private String threads;
	/**
	 * Each field reads the constant whose string value matches the field name. In order the values
	 * are fid, name, fimg, message, replies and threads, so go by the value when matching a
	 * constant to a field.
	 */
	public static final String INTENT_JoinForum_Id="fid";
	public static final String INTENT_JoinForum_Subject="name";
	public static final String INTENT_JoinForum_Message="fimg";
	public static final String INTENT_JoinForum_File="message";
	public static final String INTENT_JoinForum_Date="replies";
	public static final String INTENT_JoinForum_Type="threads";
	
	public void setValue(Map map){
		this.fid=DHCUtil.getString(map.get(INTENT_JoinForum_Id));
		this.name=DHCUtil.getString(map.get(INTENT_JoinForum_Subject));
		this.fimg=DHCUtil.getString(map.get(INTENT_JoinForum_Message));
		this.message=DHCUtil.getString(map.get(INTENT_JoinForum_File));
		// Only replies passes a second argument, 0, to DHCUtil.getInt; the other five fields use
		// the one-argument converters.
		this.replies=DHCUtil.getInt(map.get(INTENT_JoinForum_Date),0);
		this.threads=DHCUtil.getString(map.get(INTENT_JoinForum_Type));
		
	}
	
	
	/**
	 * Joins every field into one line. For example, fid "3", name "A" and replies 5 with the other
	 * fields unset give "JoinForumBean [fid=3, name=A, fimg=null, message=null, replies=5,
	 * threads=null]".
	 */
	@Override
	public String toString() {
		return "JoinForumBean [fid=" + fid + ", name=" + name + ", fimg="
				+ fimg + ", message=" + message + ", replies=" + replies
				+ ", threads=" + threads + "]";
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFimg() {
		return fimg;
	}
	public void setFimg(String fimg) {
		this.fimg = fimg;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getReplies() {
		return replies;
	}
	public void setReplies(int replies) {
		this.replies = replies;
	}
	public String getThreads() {
		return threads;
	}
	public void setThreads(String threads) {
		this.threads = threads;
	}
	
}

/*
 * Represents one forum circle. setValue copies four text fields and four counts out of a raw map,
 * using the key constants declared at the top. After that, getters and setters expose each field.
 * A setter changes one field without rebuilding the object from a map.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class Forum {
	
	/**
	 * setValue reads its map entries by these key names, so changing a constant's value changes
	 * which entry fills the field.
	 */
	public static final String  INTENT_FORUM_FID = "fid";
	public static final String  INTENT_FORUM_NAME = "name";
	public static final String  INTENT_FORUM_FIMG = "fimg";
	public static final String  INTENT_FORUM_MESSAGE = "message";
	public static final String  INTENT_FORUM_REPLIES = "replies";
	public static final String  INTENT_FORUM_THREADS = "threads";
	public static final String  INTENT_FORUM_Joins = "joins";
	public static final String  INTENT_FORUM_IS_JOIN = "is_join";
	
	
	private String fid;
	private String name;
	private String fimg;
	private String message;
	private int replies;
	private int threads;
	private int joins;
	private int is_join;//1表示以加入，0表示未加入
	
	/**
	 * Overwrites all eight fields on every call, so a reused instance keeps nothing from an
	 * earlier map. Text fields pass through DHCUtil.getString and counts through DHCUtil.getInt.
	 */
	public void setValue(Map map){
		this.fid=DHCUtil.getString(map.get(INTENT_FORUM_FID));
		this.name=DHCUtil.getString(map.get(INTENT_FORUM_NAME));
		this.fimg=DHCUtil.getString(map.get(INTENT_FORUM_FIMG));
		this.message=DHCUtil.getString(map.get(INTENT_FORUM_MESSAGE));
		this.replies=DHCUtil.getInt(map.get(INTENT_FORUM_REPLIES));
		this.threads=DHCUtil.getInt(map.get(INTENT_FORUM_THREADS));
		this.joins=DHCUtil.getInt(map.get(INTENT_FORUM_Joins));
		this.is_join=DHCUtil.getInt(map.get(INTENT_FORUM_IS_JOIN));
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
	public int getThreads() {
		return threads;
	}
	public void setThreads(int threads) {
		this.threads = threads;
	}

	public int getJoins() {
		return joins;
	}

	public void setJoins(int joins) {
		this.joins = joins;
	}

	public int getIs_join() {
		return is_join;
	}

	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}


	
	
}

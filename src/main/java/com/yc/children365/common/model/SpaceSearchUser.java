/*
 * Holds one user record parsed from a map by setValue, using the INTENT_SPACESEARCHUSER_ constants
 * as keys; after parsing, every field can still be changed through setters. uid, username,
 * user_sign, user_title and describes are read as strings, and type, is_attention and both counts
 * as ints.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class SpaceSearchUser {

	private String uid;

	private int type;

	private String username;
	private String user_sign;
	private String user_title;

	private int is_attention;

	private int attention_count;

	private int fans_count;

	private String describes;

	public static final String INTENT_SPACESEARCHUSER_UID = "uid";
	public static final String INTENT_SPACESEARCHUSER_TYPE = "type";

	public static final String INTENT_SPACESEARCHUSER_USERNAME = "username";
	public static final String INTENT_SPACESEARCHUSER_USER_SIGN = "user_sign";
	public static final String INTENT_SPACESEARCHUSER_USER_TITLE = "user_title";

	public static final String INTENT_SPACESEARCHUSER_IS_ATTENTION = "is_attention";
	public static final String INTENT_SPACESEARCHUSER_ATTENTION_COUNT = "attention_count";
	public static final String INTENT_SPACESEARCHUSER_FANS_COUNT = "fans_count";
	public static final String INTENT_SPACESEARCHUSER_DESCRIBES = "describes";

	/**
	 * Key string with no matching field; setValue never reads it.
	 */
	public static final String WHERE = "where";

	/**
	 * Each call overwrites all nine fields with values from the map. A setter called before it is
	 * lost, and one called after it wins.
	 */
	public void setValue(Map map) {

		uid = DHCUtil.getString(map.get(INTENT_SPACESEARCHUSER_UID));
		// type is parsed as an int here, unlike SpaceExpertsHeaderBean and SpaceTaHeaderBean,
		// where the same key is kept as a string.
		type = DHCUtil.getInt(map.get(INTENT_SPACESEARCHUSER_TYPE));
		username = DHCUtil.getString(map.get(INTENT_SPACESEARCHUSER_USERNAME));
		user_sign = DHCUtil.getString(map.get(INTENT_SPACESEARCHUSER_USER_SIGN));
		user_title = DHCUtil.getString(map.get(INTENT_SPACESEARCHUSER_USER_TITLE));

		// The counters are read in a different order from their declarations; the order does not
		// matter because each assignment is independent.
		fans_count = DHCUtil.getInt(map.get(INTENT_SPACESEARCHUSER_FANS_COUNT));
		attention_count = DHCUtil.getInt(map.get(INTENT_SPACESEARCHUSER_ATTENTION_COUNT));
		is_attention = DHCUtil.getInt(map.get(INTENT_SPACESEARCHUSER_IS_ATTENTION));
		describes = DHCUtil.getString(map.get(INTENT_SPACESEARCHUSER_DESCRIBES));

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getUser_title() {
		return user_title;
	}

	public void setUser_title(String user_title) {
		this.user_title = user_title;
	}

	public int getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}

	public int getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(int attention_count) {
		this.attention_count = attention_count;
	}

	public int getFans_count() {
		return fans_count;
	}

	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

}

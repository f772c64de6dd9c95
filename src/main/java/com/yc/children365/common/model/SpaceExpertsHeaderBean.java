/*
 * Holds the header data of a user space, filled in one pass by setValue from a map of raw values,
 * with the counts and flags converted by DHCUtil.getInt and the rest by DHCUtil.getString. After
 * that, is_attention is the only field that can be changed, through setIs_attention; everything
 * else is read through getters only.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class SpaceExpertsHeaderBean {
	private String username;
	protected String user_sign;
	private int user_title;
	protected String babybirthday;
	private String baby_sex;
	protected String bg_img;
	private int attention_count;
	private int fans_count;
	private int is_attention;

	private String plid;
	private String type;

	/**
	 * Reads keys written as literals here, and each call overwrites all eleven fields. type is
	 * kept as a string, while user_title and the counts are ints.
	 */
	public void setValue( Map map ) {
		username = DHCUtil.getString(map.get("username"));
		user_sign = DHCUtil.getString(map.get("user_sign"));
		user_title = DHCUtil.getInt(map.get("user_title"));
		babybirthday = DHCUtil.getString(map.get("babybirthday"));
		baby_sex = DHCUtil.getString(map.get("baby_sex"));
		bg_img = DHCUtil.getString(map.get("bg_img"));
		attention_count = DHCUtil.getInt(map.get("attention_count"));
		fans_count = DHCUtil.getInt(map.get("fans_count"));
		is_attention = DHCUtil.getInt(map.get("is_attention"));
		plid = DHCUtil.getString(map.get("plid"));
		type = DHCUtil.getString(map.get("type"));
	}

	public String getUsername() {
		return username;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public int getUser_title() {
		return user_title;
	}

	public String getBabybirthday() {
		return babybirthday;
	}

	public String getBaby_sex() {
		return baby_sex;
	}

	public String getBg_img() {
		return bg_img;
	}

	public int getAttention_count() {
		return attention_count;
	}

	public int getFans_count() {
		return fans_count;
	}

	public int getIs_attention() {
		return is_attention;
	}

	public String getPlid() {
		return plid;
	}

	public String getType() {
		return type;
	}

	/**
	 * Replaces the parsed is_attention without touching the other fields or the map it came from.
	 */
	public void setIs_attention (int attention_state) {
		this.is_attention = attention_state;
	}

}

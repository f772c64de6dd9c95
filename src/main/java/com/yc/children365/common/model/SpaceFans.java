/*
 * Mutable holder for one entry of a fans list. Unlike the beans that parse a map themselves, it is
 * filled field by field through its setters. The INTENT_SPACEFANS_ constants hold key strings that
 * match each field name, plus one for ta_uid, which has no field here.
 */
package com.yc.children365.common.model;

public class SpaceFans {
    private String uid;
    private String username;
    private String user_sign;
    /**
     * user_title is kept as text here, while SpaceMyHeaderBean and SpaceExpertsHeaderBean store it
     * as an int.
     */
    private String user_title;
    private String babybirthday;
    private String baby_sex;
    /**
     * Stays 0 until setIs_attention is called. The same default holds for the four count fields
     * below, and the String fields stay null until they are set.
     */
    private int is_attention;
    private int favorites_count;
    private int blog_count;
    private int attention_count;
    private int fans_count;

    public static final String INTENT_SPACEFANS_UID = "uid";
    public static final String INTENT_SPACEFANS_USERNAME = "username";
    public static final String INTENT_SPACEFANS_USER_SIGN = "user_sign";
    public static final String INTENT_SPACEFANS_USER_TITLE = "user_title";
    public static final String INTENT_SPACEFANS_BABYBIRTHDAY = "babybirthday";
    public static final String INTENT_SPACEFANS_BABY_SEX = "baby_sex";
    public static final String INTENT_SPACEFANS_IS_ATTENTION = "is_attention";
    public static final String INTENT_SPACEFANS_FAVORITES_COUNT = "favorites_count";
    public static final String INTENT_SPACEFANS_BLOG_COUNT = "blog_count";
    public static final String INTENT_SPACEFANS_ATTENTION_COUNT = "attention_count";
    public static final String INTENT_SPACEFANS_FANS_COUNT = "fans_count";
    /**
     * Key with no matching field in this class; nothing here reads or writes it.
     */
    public static final String INTENT_SPACEFANS_TA_UID = "ta_uid";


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

	public String getBabybirthday() {
		return babybirthday;
	}

	public void setBabybirthday(String babybirthday) {
		this.babybirthday = babybirthday;
	}

	public String getBaby_sex() {
		return baby_sex;
	}

	public void setBaby_sex(String baby_sex) {
		this.baby_sex = baby_sex;
	}

	public int getIs_attention() {
		return is_attention;
	}

	/**
	 * Stores the value as given; no range is checked, so any int is kept.
	 */
	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}

	public int getFavorites_count() {
		return favorites_count;
	}

	public void setFavorites_count(int favorites_count) {
		this.favorites_count = favorites_count;
	}

	public int getBlog_count() {
		return blog_count;
	}

	public void setBlog_count(int blog_count) {
		this.blog_count = blog_count;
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

}

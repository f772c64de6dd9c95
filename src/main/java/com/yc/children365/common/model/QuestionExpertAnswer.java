/*
 * Holds one expert answer: subject, message, author id and name, the author's title, a good-count
 * and an is_good marker. setValue fills them from map keys named like the fields, and the INTENT_
 * constants spell those keys. Only is_good is converted to an int; the title and the count stay
 * strings.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class QuestionExpertAnswer {

	public static final String TID = "tid";
	private String subject;
	private String message;
	private String uid;
	private String author;
	/**
	 * A string here, read through DHCUtil.getString, while other models in this package read
	 * user_title as an int.
	 */
	private String user_title;
	/**
	 * Kept as text, so any arithmetic on the count needs a conversion first.
	 */
	private String goog_count;
	private int is_good;

	/**
	 * Values equal the keys setValue reads, including the spelling "goog_count".
	 */
	public static final String INTENT_QUESTIONEXPERTANSWER_SUBJECT = "subject";
	public static final String INTENT_QUESTIONEXPERTANSWER_MESSAGE = "message";
	public static final String INTENT_QUESTIONEXPERTANSWER_UID = "uid";
	public static final String INTENT_QUESTIONEXPERTANSWER_AUTHOR = "author";
	public static final String INTENT_QUESTIONEXPERTANSWER_USER_TITLE = "user_title";
	public static final String INTENT_QUESTIONEXPERTANSWER_GOOG_COUNT = "goog_count";
	public static final String INTENT_QUESTIONEXPERTANSWER_IS_GOOD = "is_good";

	/**
	 * Replaces the seven mapped fields on each call, converting only is_good to an int.
	 */
	public void setValue(Map map) {

		subject = DHCUtil.getString(map.get("subject"));
		message = DHCUtil.getString(map.get("message"));
		uid = DHCUtil.getString(map.get("uid"));
		author = DHCUtil.getString(map.get("author"));
		user_title = DHCUtil.getString(map.get("user_title"));
		goog_count = DHCUtil.getString(map.get("goog_count"));
		is_good = DHCUtil.getInt(map.get("is_good"));
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUser_title() {
		return user_title;
	}

	public void setUser_title(String user_title) {
		this.user_title = user_title;
	}

	public String getGoog_count() {
		return goog_count;
	}

	public void setGoog_count(String goog_count) {
		this.goog_count = goog_count;
	}

	public int getIs_good() {
		return is_good;
	}

	public void setIs_good(int is_good) {
		this.is_good = is_good;
	}

}

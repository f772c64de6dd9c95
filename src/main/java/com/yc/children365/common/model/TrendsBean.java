/*
 * Holds one entry filled from a raw key-value map by setValue, which turns each value into a
 * String, int or Boolean through DHCUtil. Its getters and setters then read or overwrite single
 * fields. The public constants spell the same keys that setValue reads.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class TrendsBean {
	/**
	 * Each constant's value equals a key read in setValue, e.g. "tid" for tid, so renaming one
	 * side without the other makes them disagree.
	 */
	public static final String INTENT_TRENDSFRIEND_TID="tid";
	public static final String INTENT_TRENDSFRIEND_FID="fid";
	public static final String INTENT_TRENDSFRIEND_FNAME="fname";
	public static final String INTENT_TRENDSFRIEND_PA_PIC="pa_pic";
	public static final String INTENT_TRENDSFRIEND_SUBJECT="subject";
	public static final String INTENT_TRENDSFRIEND_UID="uid";
	public static final String INTENT_TRENDSFRIEND_AUTHOR="author";
	public static final String INTENT_TRENDSFRIEND_REPLIES="replies";
	public static final String INTENT_TRENDSFRIEND_FAVORITES="favorites";
	public static final String INTENT_TRENDSFRIEND_DATELINE="dateline";
	public static final String INTENT_TRENDSFRIEND_ATTACHMENT="attachment";
	public static final String INTENT_TRENDSFRIEND_USERNAME = "username";
	
	private String tid;
	private String fid;
	private String fname;
	private String pa_pic;
	private String subject;
	private String uid;
	private String author;
	/**
	 * replies and favorites are converted with DHCUtil.getInt, while dateline is kept as the
	 * string received, with no date parsing here.
	 */
	private int replies;
	private int favorites;
	private String dateline;
	/**
	 * Boxed, so setAttachment accepts null, and unboxing a null attachment into a boolean throws
	 * NullPointerException.
	 */
	private Boolean attachment;
	private String username;
	
	/**
	 * Overwrites every field, including those whose key is absent from map; what such a value
	 * becomes is up to DHCUtil's converters. The map itself must not be null, since map.get is
	 * called on it directly.
	 */
	@SuppressWarnings("rawtypes")
	public void setValue(Map map) {
		this.tid=DHCUtil.getString(map.get("tid"));
		this.fid=DHCUtil.getString(map.get("fid"));
		this.fname=DHCUtil.getString(map.get("fname"));
		this.pa_pic=DHCUtil.getString(map.get("pa_pic"));
		this.subject=DHCUtil.getString(map.get("subject"));
		this.uid=DHCUtil.getString(map.get("uid"));
		this.author=DHCUtil.getString(map.get("author"));
		this.replies=DHCUtil.getInt(map.get("replies"));
		this.favorites=DHCUtil.getInt(map.get("favorites"));
		this.dateline=DHCUtil.getString(map.get("dateline"));
		this.attachment=DHCUtil.getBoolean(map.get("attachment"));
		this.username=DHCUtil.getString(map.get("username"));
	}

	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getPa_pic() {
		return pa_pic;
	}

	public void setPa_pic(String pa_pic) {
		this.pa_pic = pa_pic;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public int getFavorites() {
		return favorites;
	}

	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public Boolean getAttachment() {
		return attachment;
	}

	public void setAttachment(Boolean attachment) {
		this.attachment = attachment;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}

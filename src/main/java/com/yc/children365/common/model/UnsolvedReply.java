/*
 * Represents an unsolved question with its reply count and author details. setValue copies nine
 * scalar fields from a raw map, reading replies and is_best as ints and the rest as strings.
 * replay_list, the list of UnsolvedReplyList replies, is never read from the map and must be
 * attached with setReplay_list; until then getReplay_list returns null. The INTENT_ constants
 * match the map keys, and UNSOLVEDREPLY_TID repeats the "tid" value.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.List;
import java.util.Map;

public class UnsolvedReply {
	public static final String INTENT_UNSOLVEDREPLY_TID="tid";
	public static final String INTENT_UNSOLVEDREPLY_SUBJECT="subject";
	public static final String INTENT_UNSOLVEDREPLY_AUTHOR="author";
	public static final String INTENT_UNSOLVEDREPLY_IS_BEST="is_best";
	public static final String INTENT_UNSOLVEDREPLY_UID="uid";
	public static final String INTENT_UNSOLVEDREPLY_REPLIES="replies";
	public static final String INTENT_UNSOLVEDREPLY_DATELINE="dateline";
	public static final String INTENT_UNSOLVEDREPLY_BABYBIRTHDAY="babybirthday";
	public static final String INTENT_UNSOLVEDREPLY_BABY_SEX="baby_sex";
	public static final String UNSOLVEDREPLY_TID="tid";	 // 问题编号识别
	
	private String tid;
	private String subject;
	private String author;
	private int is_best;
	private String uid;
	private int replies;
	private String dateline;
	private String babybirthday;
	private String baby_sex;
	
	/**
	 * setReplay_list keeps the caller's list reference itself, so later changes the caller makes
	 * to that list show through getReplay_list.
	 */
	private List<UnsolvedReplyList> replay_list; //评论详细列表
	
	public List<UnsolvedReplyList> getReplay_list() {
		return replay_list;
	}

	public void setReplay_list(List<UnsolvedReplyList> replay_list) {
		this.replay_list = replay_list;
	}

	@SuppressWarnings("rawtypes")
	public void setValue(Map map){
		this.tid=DHCUtil.getString(map.get("tid"));
		this.subject=DHCUtil.getString(map.get("subject"));
		this.author=DHCUtil.getString(map.get("author"));
		this.uid=DHCUtil.getString(map.get("uid"));
		this.dateline=DHCUtil.getString(map.get("dateline"));
		this.babybirthday=DHCUtil.getString(map.get("babybirthday"));
		this.baby_sex=DHCUtil.getString(map.get("baby_sex"));
		this.replies=DHCUtil.getInt(map.get("replies"));
		// is_best is kept as an int, not a boolean, so callers compare it as a number.
		this.is_best=DHCUtil.getInt(map.get("is_best"));
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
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

	public int getIs_best() {
		return is_best;
	}

	public void setIs_best(int is_best) {
		this.is_best = is_best;
	}

	
}

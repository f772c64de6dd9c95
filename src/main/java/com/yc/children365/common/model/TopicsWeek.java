/*
 * Models a weekly topic entry. setValue fills tid, subject, dateline, attachment, issue and type
 * as strings from a raw map. is_favorites, sessionId and dayOfWeek are not read from the map and
 * keep their current values until their setters are called. ISSUE holds the same value as
 * INTENT_TOPICSWEEK_ISSUE.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class TopicsWeek {
	public static final String INTENT_TOPICSWEEK_TID="tid";
	public static final String INTENT_TOPICSWEEK_SUBJECT="subject";
	public static final String INTENT_TOPICSWEEK_DATELINE="dateline";
	public static final String INTENT_TOPICSWEEK_ATTACHMENT="attachment";
	public static final String INTENT_TOPICSWEEK_ISSUE="issue";
	public static final String INTENT_TOPICSWEEK_TYPE="type";
	public static final String ISSUE="issue";

	private String tid;
	private String subject;
	private String dateline;
	private String attachment;
	private String issue;
	private String type;
	private int is_favorites;			//是否收藏0:未收藏  1:已收藏
	/**
	 * Starts at -1, not 0, so an instance whose sessionId was never set can be told apart from one
	 * explicitly set to 0.
	 */
	private int sessionId=-1; //当前周几的id
	private int dayOfWeek;		//属于一周的星期几
	
	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	@SuppressWarnings("rawtypes")
	public void setValue(Map map){
		this.tid=DHCUtil.getString(map.get("tid"));
		this.subject=DHCUtil.getString(map.get("subject"));
		this.dateline=DHCUtil.getString(map.get("dateline"));
		this.attachment=DHCUtil.getString(map.get("attachment"));
		this.issue=DHCUtil.getString(map.get("issue"));
		this.type=DHCUtil.getString(map.get("type"));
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
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getAttachment() {
		return attachment;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public int getIs_favorites() {
		return is_favorites;
	}

	public void setIs_favorites(int is_favorites) {
		this.is_favorites = is_favorites;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}

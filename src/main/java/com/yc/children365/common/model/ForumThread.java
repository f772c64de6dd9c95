/*
 * Models one row in a forum's thread list. setValue pulls twelve values from a raw map by the key
 * constants, choosing a string, int or Boolean conversion for each field. The getters and setters
 * then serve the values one at a time. FID and WHERE are extra key names with no matching field in
 * this class.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ForumThread {
	
	public static final String  INTENT_FORUMTHREADLIST_AUTHOR = "author";
	public static final String  INTENT_FORUMTHREADLIST_REPLIES = "replies";
	public static final String  INTENT_FORUMTHREADLIST_LASTPOST = "lastpost";
	public static final String  INTENT_FORUMTHREADLIST_ATTACHMENT = "attachment";
	public static final String INTENT_FORUMTHREADLIST_BABY_SEX="baby_sex";
	public static final String INTENT_FORUMTHREADLIST_TID="tid";
	public static final String INTENT_FORUMTHREADLIST_SUBJECT="subject";
	public static final String INTENT_FORUMTHREADLIST_UID="uid";
	public static final String INTENT_FORUMTHREADLIST_DIGEST="digest";
	public static final String INTENT_FORUMTHREADLIST_BABYBIRTHDAY="babybirthday";
	public static final String INTENT_FORUMTHREADLIST_USER_TITLE="user_title";
	public static final String INTENT_FORUMTHREADLIST_IS_FAVORITES="is_favorites";
	
	public static final String FID="fid";//圈子id
	public static final String WHERE="where";//入参字段
	
	private String tid;//帖子编号
	private String subject;//主题
	private String uid;//用户ID
	private String author;//用戶名
	private int replies;//回复数
	private String lastpost;//最后回复时间
	/**
	 * Held as a Boolean wrapper, so it is null before setValue runs, and unboxing it into a
	 * boolean at that point throws NullPointerException.
	 */
	private Boolean attachment;//是否存在附件
	private int is_favorites;//是否收藏
	private int digest;//是否精华贴
	private String babySex;//宝宝性别
	private String babybirthday;//宝宝生日
	/**
	 * Stored as an int here, whereas ForumPost keeps user_title as a String, so a value cannot
	 * move between the two classes without conversion.
	 */
	private int user_title;//用户等级
	
	/**
	 * Every field is reassigned on each call. digest and is_favorites are read as ints, so callers
	 * compare them with numbers rather than treating them as booleans.
	 */
	public void setValue(Map map){
		this.tid=DHCUtil.getString(map.get(INTENT_FORUMTHREADLIST_TID));
		this.subject=DHCUtil.getString(map.get(INTENT_FORUMTHREADLIST_SUBJECT));
		this.uid=DHCUtil.getString(map.get(INTENT_FORUMTHREADLIST_UID));
		this.author=DHCUtil.getString(map.get(INTENT_FORUMTHREADLIST_AUTHOR));
		this.replies=DHCUtil.getInt(map.get(INTENT_FORUMTHREADLIST_REPLIES));
		this.lastpost=DHCUtil.getString(map.get(INTENT_FORUMTHREADLIST_LASTPOST));
		this.babybirthday=DHCUtil.getString(map.get(INTENT_FORUMTHREADLIST_BABYBIRTHDAY));
		this.attachment=DHCUtil.getBoolean(map.get(INTENT_FORUMTHREADLIST_ATTACHMENT));
		this.is_favorites =DHCUtil.getInt(map.get(INTENT_FORUMTHREADLIST_IS_FAVORITES));
		this.digest =DHCUtil.getInt(map.get(INTENT_FORUMTHREADLIST_DIGEST));
 		// The field is named babySex while its key is baby_sex, so its accessors are getBabySex
 		// and setBabySex.
 		this.babySex =DHCUtil.getString(map.get(INTENT_FORUMTHREADLIST_BABY_SEX));
 		this.user_title =DHCUtil.getInt(map.get(INTENT_FORUMTHREADLIST_USER_TITLE));
	}
	
	public int getUser_title() {
		return user_title;
	}
	public void setUser_title(int user_title) {
		this.user_title = user_title;
	}
	public String getBabySex() {
		return babySex;
	}
	public void setBabySex(String babySex) {
		this.babySex = babySex;
	}
	public String getBabybirthday() {
		return babybirthday;
	}
	public void setBabybirthday(String babybirthday) {
		this.babybirthday = babybirthday;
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
	public String getLastpost() {
		return lastpost;
	}
	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}
	/**
	 * Returns the wrapper exactly as stored, which may be null before setValue has run.
	 */
	public Boolean getAttachment() {
		return attachment;
	}
	public void setAttachment(Boolean attachment) {
		this.attachment = attachment;
	}

	public int getIs_favorites() {
		return is_favorites;
	}

	public void setIs_favorites(int is_favorites) {
		this.is_favorites = is_favorites;
	}

	public int getDigest() {
		return digest;
	}

	public void setDigest(int digest) {
		this.digest = digest;
	}

	


}

/*
 * Models one floor of a forum thread. setValue fills all thirteen fields from a raw map in one
 * pass: width, height and position are converted to int, and the other ten stay strings. The
 * getters and setters then expose the fields one by one. The class also carries two constants, TID
 * and WHERE, that setValue never reads.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ForumPost {
	
	public static final String  INTENT_FORUMPOST_PID = "pid";
	public static final String  INTENT_FORUMPOST_UID = "uid";
	public static final String  INTENT_FORUMPOST_NAME = "name";
	public static final String  INTENT_FORUMPOST_MESSAGE = "message";
	public static final String  INTENT_FORUMPOST_ATTACHMENT = "attachment";
	public static final String  INTENT_FORUMPOST_WIDTH = "width";
	public static final String  INTENT_FORUMPOST_HEIGHT = "height";
	public static final String INTENT_FORUMPOST_DATELINE="dateline";
	public static final String INTENT_FORUMPOST_POSITION="position";
	public static final String INTENT_FORUMPOST_USER_TITLE="user_title";
	public static final String INTENT_FORUMPOST_BABYBIRTHDAY="babybirthday";
	public static final String INTENT_FORUMPOST_BABY_SEX="baby_sex";
	/**
	 * Unlike its neighbours, this key constant carries a TOPICDETAIL prefix, so search for this
	 * name when tracing where the share id is read.
	 */
	public static final String INTENT_TOPICDETAIL_SHARE_ID="share_id";
	
	private String pid;//楼层编号
	private String uid;//用户编号
	private String name;//用户名称
	private String message;//留言内容
	private String attachment;//附件地址
	private int width;//图片宽度
	private int height;//图片高度
	private String dateline;//发表时间
	private int position;//楼层序号
	private String user_title;//用户头衔
	private String babybirthday;//宝宝生日
	private String baby_sex;//宝宝性别
	private String share_id;//分享id
	
	/**
	 * Each call replaces every field, whether or not the map holds a value for it. The three
	 * numeric fields go through DHCUtil.getInt and the others through DHCUtil.getString, so
	 * converting a number sent as text is left to DHCUtil.
	 */
	public void setValue(Map map){
		this.pid=DHCUtil.getString(map.get(INTENT_FORUMPOST_PID));
		this.uid=DHCUtil.getString(map.get(INTENT_FORUMPOST_UID));
		this.name=DHCUtil.getString(map.get(INTENT_FORUMPOST_NAME));
		this.user_title=DHCUtil.getString(map.get(INTENT_FORUMPOST_USER_TITLE));
		this.message=DHCUtil.getString(map.get(INTENT_FORUMPOST_MESSAGE));
		this.attachment=DHCUtil.getString(map.get(INTENT_FORUMPOST_ATTACHMENT));
		this.width=DHCUtil.getInt(map.get(INTENT_FORUMPOST_WIDTH));
		this.height=DHCUtil.getInt(map.get(INTENT_FORUMPOST_HEIGHT));
		this.dateline=DHCUtil.getString(map.get(INTENT_FORUMPOST_DATELINE));
		// position is the floor's ordinal and is stored as an int, while pid, the floor's
		// identifier, stays a string. Keep the two apart when locating a post.
		this.position=DHCUtil.getInt(map.get(INTENT_FORUMPOST_POSITION));
		this.babybirthday=DHCUtil.getString(map.get(INTENT_FORUMPOST_BABYBIRTHDAY));
		this.baby_sex=DHCUtil.getString(map.get(INTENT_FORUMPOST_BABY_SEX));
		this.share_id=DHCUtil.getString(map.get(INTENT_TOPICDETAIL_SHARE_ID));
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getAttachment() {
		return attachment;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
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
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
	
	/**
	 * setValue never reads these two keys, and they are not tied to any field of this class.
	 */
	public final static String TID="tid";
	public final static String WHERE="where";
}

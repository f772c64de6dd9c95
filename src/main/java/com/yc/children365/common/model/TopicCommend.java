/*
 * Carries one comment on a topic: author ids and name, user title, message, an attachment with
 * width and height, dateline, position and baby details. setValue fills all twelve fields from a
 * raw map. It reads width, height and position as ints and the rest as strings through DHCUtil.
 * The twelve INTENT_ constants equal those map keys one for one, so a caller can use the same
 * names both to read the map and to key the values elsewhere.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class TopicCommend {
	public static final String INTENT_TOPICCOMMEND_PID="pid";
	public static final String INTENT_TOPICCOMMEND_UID="uid";
	public static final String INTENT_TOPICCOMMEND_NAME="name";
	public static final String INTENT_TOPICCOMMEND_USER_TITLE="user_title";
	public static final String INTENT_TOPICCOMMEND_MESSAGE="message";
	public static final String INTENT_TOPICCOMMEND_ATTACHMENT="attachment";
	public static final String INTENT_TOPICCOMMEND_WIDTH="width";
	public static final String INTENT_TOPICCOMMEND_HEIGHT="height";
	public static final String INTENT_TOPICCOMMEND_DATELINE="dateline";
	public static final String INTENT_TOPICCOMMEND_POSITION="position";
	public static final String INTENT_TOPICCOMMEND_BABYBIRTHDAY="babybirthday";
	public static final String INTENT_TOPICCOMMEND_BABY_SEX="baby_sex";
	
	private String pid;
	private String uid;
	private String name;
	private String user_title;
	private String message;
	private String attachment;
	private int width;
	private int height;
	private String dateline;
	private int position;
	private String babybirthday;
	private String baby_sex;
	
	@SuppressWarnings("rawtypes")
	public void setValue(Map map){
		this.pid=DHCUtil.getString(map.get("pid"));
		this.uid=DHCUtil.getString(map.get("uid"));
		this.name=DHCUtil.getString(map.get("name"));
		this.user_title=DHCUtil.getString(map.get("user_title"));
		this.message=DHCUtil.getString(map.get("message"));
		this.attachment=DHCUtil.getString(map.get("attachment"));
		this.width=DHCUtil.getInt(map.get("width"));
		this.height=DHCUtil.getInt(map.get("height"));
		// dateline stays the raw string from the map; no date parsing happens here, so formatting
		// is left to whoever displays it.
		this.dateline=DHCUtil.getString(map.get("dateline"));
		this.position=DHCUtil.getInt(map.get("position"));
		this.babybirthday=DHCUtil.getString(map.get("babybirthday"));
		this.baby_sex=DHCUtil.getString(map.get("baby_sex"));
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
	public String getUser_title() {
		return user_title;
	}
	public void setUser_title(String user_title) {
		this.user_title = user_title;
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
	
	
}

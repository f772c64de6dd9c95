/*
 * Holds one entry of a teacher–parent mailbox listing: the teacher and parent ids and names, a
 * mailbox id, a baby count and a message type. setValue fills every field from a map keyed by the
 * field names. The public constants spell those same keys, so code that passes the values on
 * elsewhere can reuse one set of names. Ids and names stay as strings, while baby_count and
 * type_msg are converted to ints.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class LeaderTeacherMailList {

	private int baby_count; // 宝宝数量
	private String teacher_id; // 老师id
	private String teacher_name; // 老师name
	private String parent_id; // 家长id
	private String parent_name; // 家长name
	private String plid; // 信箱id

	/**
	 * Each constant's value matches, character for character, a key that setValue reads, so
	 * renaming a key here without changing setValue would split the two apart.
	 */
	public static final String INTENT_INFOBULLETIN_MAIL_BABY_COUNT = "baby_count";
	public static final String INTENT_INFOBULLETIN_MAIL_TEACHER_ID = "teacher_id";
	public static final String INTENT_INFOBULLETIN_MAIL_TEACHER_NAME = "teacher_name";
	public static final String INTENT_INFOBULLETIN_MAIL_PARENT_ID = "parent_id";
	public static final String INTENT_INFOBULLETIN_MAIL_PARENT_NAME = "parent_name";
	public static final String INTENT_INFOBULLETIN_MAIL_PLID = "plid";
	public static final String INTENT_INFOBULLETIN_MAIL_TYPE_MSG = "type_msg";
	
	/**
	 * Stored as an int through DHCUtil.getInt, so any string value in the map is converted rather
	 * than kept as text.
	 */
	private int type_msg; // 消息类型

	/**
	 * Overwrites all seven fields on each call, reading one key per field; baby_count and type_msg
	 * go through DHCUtil.getInt and the rest through DHCUtil.getString.
	 */
	public void setValue(Map map) {
		baby_count = DHCUtil.getInt(map.get("baby_count"));
		teacher_id = DHCUtil.getString(map.get("teacher_id"));
		teacher_name = DHCUtil.getString(map.get("teacher_name"));
		parent_id = DHCUtil.getString(map.get("parent_id"));
		parent_name = DHCUtil.getString(map.get("parent_name"));
		plid = DHCUtil.getString(map.get("plid"));
		type_msg = DHCUtil.getInt(map.get("type_msg"));
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public int getBaby_count() {
		return baby_count;
	}

	public void setBaby_count(int baby_count) {
		this.baby_count = baby_count;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public String getPlid() {
		return plid;
	}

	public void setPlid(String plid) {
		this.plid = plid;
	}

	public int getType_msg() {
		return type_msg;
	}

	public void setType_msg(int type_msg) {
		this.type_msg = type_msg;
	}

}

/*
 * Holds one parent task entry: id, issue, name, picture and a favorite marker. setValue fills the
 * fields from the map by key, and the public constants repeat those key names. Only is_favorites
 * is converted to an int; the other four fields stay strings.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ParentMission {

	private String mission_id; // 任务id
	private String mission_issue; // 任务发布期数
	private String mission_name; // 任务名称
	private String mission_pic; // 任务图片
	/**
	 * Kept as an int through DHCUtil.getInt rather than as a boolean, so callers test it as a
	 * number.
	 */
	private int is_favorites; // 是否收藏

	/**
	 * Each value matches a key read in setValue; the constant order differs from field order, but
	 * the key strings are what count.
	 */
	public static final String INTENT_PARENTMISSION_MISSION_ID = "mission_id";
	public static final String INTENT_PARENTMISSION_MISSION_ISSUE = "mission_issue";
	public static final String INTENT_PARENTMISSION_MISSION_NAME = "mission_name";
	public static final String INTENT_PARENTMISSION_MISSION_FAV = "is_favorites";
	public static final String INTENT_PARENTMISSION_MISSION_PIC = "mission_pic";

	/**
	 * Replaces all five fields on each call, reading is_favorites as an int and the rest as
	 * strings.
	 */
	public void setValue(Map map) {
		mission_id = DHCUtil.getString(map.get("mission_id"));
		mission_issue = DHCUtil.getString(map.get("mission_issue"));
		mission_name = DHCUtil.getString(map.get("mission_name"));
		is_favorites = DHCUtil.getInt(map.get("is_favorites"));
		mission_pic = DHCUtil.getString(map.get("mission_pic"));
	}

	public String getMission_id() {
		return mission_id;
	}

	public void setMission_id(String mission_id) {
		this.mission_id = mission_id;
	}

	public String getMission_issue() {
		return mission_issue;
	}

	public void setMission_issue(String mission_issue) {
		this.mission_issue = mission_issue;
	}

	public String getMission_name() {
		return mission_name;
	}

	public void setMission_name(String mission_name) {
		this.mission_name = mission_name;
	}

	public int getIs_favorites() {
		return is_favorites;
	}

	public void setIs_favorites(int is_favorites) {
		this.is_favorites = is_favorites;
	}

	public String getMission_pic() {
		return mission_pic;
	}

	public void setMission_pic(String mission_pic) {
		this.mission_pic = mission_pic;
	}

}

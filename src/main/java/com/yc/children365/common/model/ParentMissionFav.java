/*
 * Holds one favorited sub-task entry: id, title, picture and summary, filled by setValue from map
 * keys of the same names. A separate Boolean, favorites_type, starts at true and is changed only
 * through its setter, never by setValue. The constants give the four keys setValue reads.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ParentMissionFav {

	private String sub_mission_id; // 任务id
	private String sub_title; // 任务标题
	private String sub_picture; // 任务图片
	private String sub_summary; // 任务摘要

	/**
	 * setValue leaves this field alone, so a freshly filled object reports true until
	 * setFavorites_type changes it; as a boxed Boolean it can also be set to null.
	 */
	private Boolean favorites_type = true; // 默认为 true

	public Boolean getFavorites_type() {
		return favorites_type;
	}

	public void setFavorites_type(Boolean favorites_type) {
		this.favorites_type = favorites_type;
	}

	/**
	 * These four values equal the keys setValue reads; favorites_type has no key here.
	 */
	public static final String INTENT_PARENTMISSION_SUB_MISSION_ID = "sub_mission_id";
	public static final String INTENT_PARENTMISSION_SUB_MISSION_TITLE = "sub_title";
	public static final String INTENT_PARENTMISSION_SUB_MISSION_PIC = "sub_picture";
	public static final String INTENT_PARENTMISSION_SUB_MISSION_SUMMARY = "sub_summary";

	/**
	 * Overwrites the four string fields on each call and keeps whatever favorites_type already
	 * holds.
	 */
	public void setValue(Map map) {
		sub_mission_id = DHCUtil.getString(map.get("sub_mission_id"));
		sub_title = DHCUtil.getString(map.get("sub_title"));
		sub_picture = DHCUtil.getString(map.get("sub_picture"));
		sub_summary = DHCUtil.getString(map.get("sub_summary"));
	}

	public String getSub_mission_id() {
		return sub_mission_id;
	}

	public void setSub_mission_id(String sub_mission_id) {
		this.sub_mission_id = sub_mission_id;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getSub_picture() {
		return sub_picture;
	}

	public void setSub_picture(String sub_picture) {
		this.sub_picture = sub_picture;
	}

	public String getSub_summary() {
		return sub_summary;
	}

	public void setSub_summary(String sub_summary) {
		this.sub_summary = sub_summary;
	}

}

/*
 * Holds one sub-mission with its title, picture, texts, user content and a done flag. setValue
 * fills all eight fields from a map, and setters allow later changes. Seven values are strings via
 * DHCUtil.getString, and is_done is an int via DHCUtil.getInt.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class SubMission {
	private String sub_mission_id;
	private String sub_title;
	private String sub_picture;
	private String sub_summary;
	private String sub_describe;
	private String sub_user_content;
	private String sub_user_pic;
	/**
	 * Stays 0 until setValue or setIs_done assigns it.
	 */
	private int is_done;
	
	/**
	 * Key names for the fields. setValue reads the same keys as literals rather than through these
	 * constants, so the two must be kept in step.
	 */
	public static final String INTENT_SUBMISSION_SUB_MISSION_ID = "sub_mission_id";
	public static final String INTENT_SUBMISSION_SBU_TITLE = "sub_title";
	public static final String INTENT_SUBMISSION_SUB_PICTURE = "sub_picture";
	public static final String INTENT_SUBMISSION_SUB_SUMMARY = "sub_summary";
	public static final String INTENT_SUBMISSION_SUB_DESCRIBE = "sub_describe";
	public static final String INTENT_SUBMISSION_CONTENT = "sub_user_content";
	public static final String INTENT_SUBMISSION_USER_PIC = "sub_user_pic";
	public static final String INTENT_SUBMISSION_IS_DONE = "is_done";
	/**
	 * Key with no field in this class; setValue never reads it.
	 */
	public static final String MISSION_ID= "mission_id";
	
	/**
	 * Each call overwrites all eight fields, undoing values set earlier through setters; a null
	 * map throws at the first get, before any field changes.
	 */
	public void setValue(Map map){
		sub_mission_id = DHCUtil.getString(map.get("sub_mission_id"));
		sub_title = DHCUtil.getString(map.get("sub_title"));
		sub_picture = DHCUtil.getString(map.get("sub_picture"));
		sub_summary = DHCUtil.getString(map.get("sub_summary"));
		sub_describe = DHCUtil.getString(map.get("sub_describe"));
		sub_user_content = DHCUtil.getString(map.get("sub_user_content"));
		sub_user_pic = DHCUtil.getString(map.get("sub_user_pic"));
		is_done = DHCUtil.getInt(map.get("is_done"));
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

	public String getSub_describe() {
		return sub_describe;
	}

	public void setSub_describe(String sub_describe) {
		this.sub_describe = sub_describe;
	}

	public String getSub_user_content() {
		return sub_user_content;
	}

	public void setSub_user_content(String sub_user_content) {
		this.sub_user_content = sub_user_content;
	}

	public String getSub_user_pic() {
		return sub_user_pic;
	}

	public void setSub_user_pic(String sub_user_pic) {
		this.sub_user_pic = sub_user_pic;
	}

	public int getIs_done() {
		return is_done;
	}

	/**
	 * Stores the int as given; no check limits it to 0 or 1.
	 */
	public void setIs_done(int is_done) {
		this.is_done = is_done;
	}
	
	
	
}

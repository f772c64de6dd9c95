/*
 * Records that a baby finished a mission: the user id, the baby's name, the finish date and the
 * mission id. setValue loads all four as strings from a map under the keys the constants name, and
 * plain getters and setters expose them.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidTeacherMissionDone {

	public static final String INTENT_KIDTEACHERMISSION_USER_ID = "user_id";
	public static final String INTENT_KIDTEACHERMISSION_BABY_NAME = "baby_name";
	public static final String INTENT_KIDTEACHERMISSION_DONE_DATE = "done_date";
	public static final String INTENT_KIDTEACHERMISSION_DONE_ID = "mission_id";
	
	private String user_id;
	private String baby_name;
	private String done_date;
	private String mission_id;
	/**
	 * Each call overwrites all four fields from the map through DHCUtil.getString.
	 */
	public void setValue(Map data) {
		user_id=DHCUtil.getString(data.get("user_id"));
		baby_name=DHCUtil.getString(data.get("baby_name"));
		done_date=DHCUtil.getString(data.get("done_date"));
		mission_id=DHCUtil.getString(data.get("mission_id"));
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getBaby_name() {
		return baby_name;
	}
	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}
	public String getDone_date() {
		return done_date;
	}
	public void setDone_date(String done_date) {
		this.done_date = done_date;
	}
	public String getMission_id() {
		return mission_id;
	}
	public void setMission_id(String mission_id) {
		this.mission_id = mission_id;
	}
}

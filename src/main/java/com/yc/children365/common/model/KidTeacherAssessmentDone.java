/*
 * Records that a baby finished an assessment: the user id, the baby's name, the finish date and
 * the assessment id. setValue loads all four as strings from a map under the keys named by the
 * constants, and plain getters and setters expose them.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidTeacherAssessmentDone{

	public static final String INTENT_KIDTEACHERASSESSMENT_USER_ID = "user_id";
	public static final String INTENT_KIDTEACHERASSESSMENT_BABY_NAME = "baby_name";
	public static final String INTENT_KIDTEACHERASSESSMENT_DONE_DATE = "done_date";
	public static final String INTENT_KIDTEACHERASSESSMENT_DONE_ID = "assessment_id";
	
	private String user_id;	
	private String baby_name;
	private String done_date;
	private String assessment_id;
	/**
	 * Replaces all four fields on each call, using DHCUtil.getString on the value found, or the
	 * null returned, for each key.
	 */
	public void setValue(Map data) {
		user_id=DHCUtil.getString(data.get("user_id"));
		baby_name=DHCUtil.getString(data.get("baby_name"));
		done_date=DHCUtil.getString(data.get("done_date"));
		assessment_id=DHCUtil.getString(data.get("assessment_id"));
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
	public String getAssessment_id() {
		return assessment_id;
	}
	public void setAssessment_id(String assessment_id) {
		this.assessment_id = assessment_id;
	}
}

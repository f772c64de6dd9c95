/*
 * Carries the description of one kindergarten and its class: name, content text, class name, code,
 * teacher and leader names, and a baby name. setValue fills all seven fields from a map, and the
 * INTENT_KIDINFO_* constants name the same keys so callers can pass the values on under matching
 * names.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidInfo {
	/**
	 * Each constant's value is the exact map key that setValue reads for the field of the same
	 * name, so a renamed key has to change in both places.
	 */
	public static final String INTENT_KIDINFO_NAME = "kid_name";
	public static final String INTENT_KIDINFO_CONTENT = "kid_content";
	public static final String INTENT_KIDINFO_CLASS = "kid_classname";
	public static final String INTENT_KIDINFO_BABY_CODE = "kid_code";
	public static  final String INTENT_KIDINFO_LEADER_NAME="kid_leadername";
	public static  final String INTENT_KIDINFO_TEACHER_NAME="kid_teachername";
	
	public static final String INTENT_KIDINFO_BABY_NAME = "baby_name";

	private  String kid_name;
	private  String kid_content;
	private  String kid_classname;
	/**
	 * Public, unlike the other fields, so code can read or assign it directly without going
	 * through getBaby_name or setBaby_name.
	 */
	public  String baby_name;
	private  String kid_code;
	private  String kid_teachername;
	private  String kid_leadername;
	
	
	/**
	 * Every field is overwritten with the DHCUtil.getString result for its key, even when the key
	 * is absent and Map.get yields null.
	 */
	public void setValue(Map data) {
		kid_name = DHCUtil.getString(data.get("kid_name"));
		kid_content = DHCUtil.getString(data.get("kid_content"));
		kid_classname = DHCUtil.getString(data.get("kid_classname"));
		baby_name = DHCUtil.getString(data.get("baby_name"));
		kid_code = DHCUtil.getString(data.get("kid_code"));
		kid_teachername = DHCUtil.getString(data.get("kid_teachername"));
		kid_leadername = DHCUtil.getString(data.get("kid_leadername"));
	}

	public String getKid_name() {
		return kid_name;
	}

	public void setKid_name(String kid_name) {
		this.kid_name = kid_name;
	}

	public String getKid_content() {
		return kid_content;
	}

	public void setKid_content(String kid_content) {
		this.kid_content = kid_content;
	}

	public String getKid_classname() {
		return kid_classname;
	}

	public void setKid_classname(String kid_classname) {
		this.kid_classname = kid_classname;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}

	public String getKid_code() {
		return kid_code;
	}

	public void setKid_code(String kid_code) {
		this.kid_code = kid_code;
	}

	public String getKid_teachername() {
		return kid_teachername;
	}

	public void setKid_teachername(String kid_teachername) {
		this.kid_teachername = kid_teachername;
	}

	public String getKid_leadername() {
		return kid_leadername;
	}

	public void setKid_leadername(String kid_leadername) {
		this.kid_leadername = kid_leadername;
	}
	
}

/*
 * Holds the header data of a kindergarten page: the kindergarten's name, background, logo, class
 * name and user name. setValue copies all five out of a map in one pass, and each getter or setter
 * then reads or replaces a single field.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidFunHeader  {
	private String kidName;
	private String kidBg;
	private String kidLogo;
	private String kidClassName;
	private String userName;

	/**
	 * Assigns every field on each call, so a key missing from the map still replaces the earlier
	 * value with whatever DHCUtil.getString returns for a null.
	 */
	public void setValue(Map data) {
		kidName = DHCUtil.getString(data.get("kid_name"));
		kidBg = DHCUtil.getString(data.get("kid_bg"));
		kidLogo = DHCUtil.getString(data.get("kid_logo"));
		kidClassName = DHCUtil.getString(data.get("kid_classname"));
		userName = DHCUtil.getString(data.get("user_name"));
	}
	
	public String getKidName() {
		return kidName;
	}

	public void setKidName(String kidName) {
		this.kidName = kidName;
	}

	public String getKidBg() {
		return kidBg;
	}

	public void setKidBg(String kidBg) {
		this.kidBg = kidBg;
	}

	public String getKidLogo() {
		return kidLogo;
	}

	public void setKidLogo(String kidLogo) {
		this.kidLogo = kidLogo;
	}

	public String getKidClassName() {
		return kidClassName;
	}

	public void setKidClassName(String kidClassName) {
		this.kidClassName = kidClassName;
	}


	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}

/*
 * Extends the KidTeacherMail model with one more string, ta_name, which setValue fills from the
 * map after the parent class has filled its own fields.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class LeaderTeacherMail extends KidTeacherMail{

	private String ta_name; // 老师名字
	
	@Override
	public void setValue(Map map) {
		super.setValue(map);
		ta_name = DHCUtil.getString(map.get("ta_name"));
	}

	public String getTa_name() {
		return ta_name;
	}

	public void setTa_name(String ta_name) {
		this.ta_name = ta_name;
	}

}

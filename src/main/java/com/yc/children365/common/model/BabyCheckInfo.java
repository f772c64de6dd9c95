package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 宝宝当天的考勤
 */
public class BabyCheckInfo {
	private String babyId;
	private String babyName;
	/*考勤状态 0=>未考勤 1=>已到 2=>未到*/
	private int babyState;

	/**
	 * Keys "babyid" and "baby_state" are the ones the check-in upload sends back.
	 */
	public void setValue(Map map) {
		babyId = DHCUtil.getString(map.get("babyid"));
		babyName = DHCUtil.getString(map.get("baby_name"));
		babyState = DHCUtil.getInt(map.get("baby_state"));
	}

	public String getBabyId() {
		return babyId;
	}

	public String getBabyName() {
		return babyName;
	}

	public int getBabyState() {
		return babyState;
	}

	public void setBabyState(int babyState) {
		this.babyState = babyState;
	}
}

/*
 * Holds a snapshot of expert question queue figures. setValue fills every field from a raw map,
 * and after that the fields are read back through getters only. All four fields start at 0 until
 * setValue runs.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ExpertQuestionWait {
	private int waitCount = 0;
	private int speedCount = 0;
	private int isSpeed = 0;
	private int waitTime = 0;
	
	/**
	 * Each value passes through DHCUtil.getInt. The wait time is read from the "wait_time_start"
	 * key, not from a key named after the field.
	 */
	public void setValue(Map map){
		this.isSpeed=DHCUtil.getInt(map.get("is_speed"));
		this.waitCount=DHCUtil.getInt(map.get("wait_count"));
		this.speedCount=DHCUtil.getInt(map.get("speed_count"));
		this.waitTime=DHCUtil.getInt(map.get("wait_time_start"));
	}

	public int getIsSpeed() {
		return isSpeed;
	}

	public int getSpeedCount() {
		return speedCount;
	}

	public int getWaitCount() {
		return waitCount;
	}

	public int getWaitTime() {
		return waitTime;
	}
}

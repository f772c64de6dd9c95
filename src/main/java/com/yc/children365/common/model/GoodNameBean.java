/*
 * Holds the name of one user who gave a like, read from key ta_name.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 点过赞的一个用户
 */
public class GoodNameBean {
	private String ta_name;// 点赞人名字

	public void setValue(Map map) {
		this.ta_name = DHCUtil.getString(map.get("ta_name"));
	}

	public String getTa_name() {
		return ta_name;
	}
}

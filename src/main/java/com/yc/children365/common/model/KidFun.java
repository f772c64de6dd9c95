/*
 * One entry on the my-baby page, read from a reply map. The fields are protected so a subclass can
 * assign them directly, and count is the only field with a public setter.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 我的宝宝页面的一个功能入口。name、count、typeId供子类FindEntity直接赋值
 */
public class KidFun {
	protected String name;// 名称
	protected int count;// 新消息数
	protected int typeId;// 功能类型
	protected String logo;// 图标
	protected String content;// 说明

	/**
	 * Reads typeId from key type_id. Each call overwrites all five fields.
	 */
	public void setValue(Map map) {
		this.name = DHCUtil.getString(map.get("name"));
		this.count = DHCUtil.getInt(map.get("count"));
		this.typeId = DHCUtil.getInt(map.get("type_id"));
		this.logo = DHCUtil.getString(map.get("logo"));
		this.content = DHCUtil.getString(map.get("content"));
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getLogo() {
		return logo;
	}

	public String getContent() {
		return content;
	}
}

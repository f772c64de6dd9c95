/*
 * Expert-centre banner entry built from a reply map. The type is parsed to an int, while its
 * matching id, read from key type_id, stays a string.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 专家中心广告图片
 */
public class ExpertAdPicture {
	//图片
	private String picture;
	//广告类型
	private int type;
	//类型对应的编号
	private String typeId;

	public void setValue(Map map) {
		picture = DHCUtil.getString(map.get("picture"));
		type = DHCUtil.getInt(map.get("type"));
		typeId = DHCUtil.getString(map.get("type_id"));
	}

	public String getPicture() {
		return picture;
	}

	public int getType() {
		return type;
	}

	public String getTypeId() {
		return typeId;
	}
}

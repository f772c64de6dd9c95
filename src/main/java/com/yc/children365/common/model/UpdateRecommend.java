/*
 * Holds one update recommendation: setValue reads type as an int and describes and attachment as
 * strings from a raw map. The three constants equal those map keys.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class UpdateRecommend {
	public static final String UPDATERECOMMEND_TYPE="type"; //类型,判断是哪种推荐更新
	public static final String UPDATERECOMMEND_DES="describes"; //推荐描述
	public static final String UPDATERECOMMEND_ATTACHMENT="attachment"; //推荐链接
	
	private int type;
	private String describes;
	private String attachment;
	
	@SuppressWarnings("rawtypes")
	public void setValue(Map map){
		this.type=DHCUtil.getInt(map.get("type"));
		this.describes=DHCUtil.getString(map.get("describes"));
		this.attachment=DHCUtil.getString(map.get("attachment"));
	}
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDescribes() {
		return describes;
	}
	public void setDescribes(String describes) {
		this.describes = describes;
	}
	public String getAttachment() {
		return attachment;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	
}

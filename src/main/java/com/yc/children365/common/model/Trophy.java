/*
 * Holds one user row from a server list map. setValue converts each key through DHCUtil into a
 * field, and the getters return the fields. After that, only isAttention can change, through
 * setIsAttention, so a follow or unfollow can be shown without parsing the map again.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 达人秀/推荐专家列表里的一个用户和我对他的关注状态
 */
public class Trophy {
	private String uid;
	private String userName;
	private String userTitle;// 用户等级，对应图标user_lv_N
	private String describes;// 签名
	private int fansCount;
	private int attentionCount;
	private int isAttention;// 1=>已关注

	/**
	 * Each key is read on its own, so a map that lacks some keys still fills the others. What a
	 * missing key becomes depends on DHCUtil.getString and getInt.
	 */
	public void setValue(Map map) {
		this.uid = DHCUtil.getString(map.get("uid"));
		this.userName = DHCUtil.getString(map.get("username"));
		this.userTitle = DHCUtil.getString(map.get("user_title"));
		this.describes = DHCUtil.getString(map.get("describes"));
		this.fansCount = DHCUtil.getInt(map.get("fans_count"));
		this.attentionCount = DHCUtil.getInt(map.get("attention_count"));
		this.isAttention = DHCUtil.getInt(map.get("is_attention"));
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public String getDescribes() {
		return describes;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}
}

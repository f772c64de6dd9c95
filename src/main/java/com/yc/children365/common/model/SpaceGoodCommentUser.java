/*
 * One user entry from a log's like or comment list. setValue overwrites all four fields and parses
 * user_title as an int. Afterwards uid and name can be replaced through their setters, but
 * user_title and content cannot.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 日志的一个点赞人或一条评论。点赞人没有content
 */
public class SpaceGoodCommentUser {
	private String uid;
	private String name;// 用户名
	private int user_title;// 用户等级，25=>专家
	private String content;// 评论内容

	/**
	 * The name comes from "user_name", the key the like list carries.
	 */
	public void setValue(Map map) {
		this.uid = DHCUtil.getString(map.get("uid"));
		this.name = DHCUtil.getString(map.get("user_name"));
		this.user_title = DHCUtil.getInt(map.get("user_title"));
		this.content = DHCUtil.getString(map.get("content"));
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUser_title() {
		return user_title;
	}

	public String getContent() {
		return content;
	}
}

/*
 * One reply notification read from a reply map. It holds who replied and when, the reply text and
 * picture, and the original text being answered; type tells whether pid names a post or a log.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 消息回复：别人对我的帖子(type 2)或日志(type 3)的回复
 */
public class MsgReplyBean {
	private String pid;// 帖子或日志id
	private int type;// 2=>帖子 3=>日志
	private String user_id;// 回复人uid
	private String user_nikename;// 回复人昵称
	private String dateline;
	private String content;// 回复内容
	private String message;// 被回复的内容
	private String attachment;// 回复的图片

	/**
	 * Overwrites all eight fields, and only type is parsed as an int, so pid and user_id stay
	 * strings. The nickname key is spelled user_nikename, and it has to match the reply's key
	 * exactly.
	 */
	public void setValue(Map map) {
		this.pid = DHCUtil.getString(map.get("pid"));
		this.type = DHCUtil.getInt(map.get("type"));
		this.user_id = DHCUtil.getString(map.get("user_id"));
		this.user_nikename = DHCUtil.getString(map.get("user_nikename"));
		this.dateline = DHCUtil.getString(map.get("dateline"));
		this.content = DHCUtil.getString(map.get("content"));
		this.message = DHCUtil.getString(map.get("message"));
		this.attachment = DHCUtil.getString(map.get("attachment"));
	}

	public String getPid() {
		return pid;
	}

	public int getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_nikename() {
		return user_nikename;
	}

	public String getDateline() {
		return dateline;
	}

	public String getContent() {
		return content;
	}

	public String getMessage() {
		return message;
	}

	public String getAttachment() {
		return attachment;
	}
}

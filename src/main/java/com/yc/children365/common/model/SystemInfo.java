/*
 * System notice read from a reply map. setValue overwrites all four fields, parsing ret as an int,
 * taking msgId from key msg_id and keeping title and content as strings.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 系统公告。ret为1时有公告，msgId用来判断是否已显示过
 */
public class SystemInfo {
	private int ret;
	private String msgId;
	private String title;
	private String content;

	public void setValue(Map map) {
		this.ret = DHCUtil.getInt(map.get("ret"));
		this.msgId = DHCUtil.getString(map.get("msg_id"));
		this.title = DHCUtil.getString(map.get("title"));
		this.content = DHCUtil.getString(map.get("content"));
	}

	public int getRet() {
		return ret;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}

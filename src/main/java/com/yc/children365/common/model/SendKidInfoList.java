/*
 * One sent notice read from a reply map. The id, text and send time are strings, and the read and
 * unread counts are parsed as ints; setValue overwrites all five fields.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 已发送的一条通知
 */
public class SendKidInfoList {
	private String tid;// 通知编号
	private String message;// 通知内容
	private String dateline;// 发送时间
	private int read_count;// 已读人数
	private int unread_count;// 未读人数

	public void setValue(Map map) {
		this.tid = DHCUtil.getString(map.get("tid"));
		this.message = DHCUtil.getString(map.get("message"));
		this.dateline = DHCUtil.getString(map.get("dateline"));
		this.read_count = DHCUtil.getInt(map.get("read_count"));
		this.unread_count = DHCUtil.getInt(map.get("unread_count"));
	}
}

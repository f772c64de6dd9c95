/*
 * Holds two unread-style counters, reply_count and system_count, which setValue converts to ints
 * from the map keys of the same names.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class MessageRemindBean {
	int reply_count;
	int system_count;
	public int getReply_count() {
		return reply_count;
	}

	public void setReply_count(int reply_count) {
		this.reply_count = reply_count;
	}

	public int getSystem_count() {
		return system_count;
	}

	public void setSystem_count(int system_count) {
		this.system_count = system_count;
	}

	/**
	 * Replaces both counters on each call, with no accumulation across calls.
	 */
	public void setValue(Map map) {
		reply_count = DHCUtil.getInt(map.get("reply_count"));
		system_count = DHCUtil.getInt(map.get("system_count"));
	}
}

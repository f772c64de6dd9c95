/*
 * One unsolved-question list item filled from a reply map by setValue. Only replies is parsed as
 * an int, and all six fields are overwritten on each call.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 待解决疑问列表的一条
 */
public class QuestionUnsolved {
	private String tid;// 问题编号
	private String subject;// 问题标题
	private String uid;// 提问人uid
	private String author;// 提问人
	private int replies;// 回复数
	private String dateline;

	public void setValue(Map map) {
		this.tid = DHCUtil.getString(map.get("tid"));
		this.subject = DHCUtil.getString(map.get("subject"));
		this.uid = DHCUtil.getString(map.get("uid"));
		this.author = DHCUtil.getString(map.get("author"));
		this.replies = DHCUtil.getInt(map.get("replies"));
		this.dateline = DHCUtil.getString(map.get("dateline"));
	}
}

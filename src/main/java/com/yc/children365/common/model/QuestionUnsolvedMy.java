/*
 * Followed unsolved question read from a reply map. setValue fills the id, title and last reply
 * time but leaves showFlag as it is; callers set that through setShowFlag.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 我关注的待解决疑问。showFlag标记列表中是否在此条前显示日期
 */
public class QuestionUnsolvedMy {
	private String tid;// 问题编号
	private String subject;// 问题标题
	private String last_time;// 最后回复时间 yyyy-MM-dd HH:mm:ss
	private boolean showFlag;// 是否显示日期

	public void setValue(Map map) {
		this.tid = DHCUtil.getString(map.get("tid"));
		this.subject = DHCUtil.getString(map.get("subject"));
		this.last_time = DHCUtil.getString(map.get("last_time"));
	}

	public String getLast_time() {
		return last_time;
	}

	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}
}

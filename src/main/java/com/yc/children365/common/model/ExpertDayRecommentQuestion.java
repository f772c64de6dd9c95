/*
 * Daily recommended question read from a map: just its id and title, both read as strings from
 * keys tid and subject.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 首页每日推荐问题
 */
public class ExpertDayRecommentQuestion {
	//问题编号
	private String tid;
	//问题标题
	private String subject;

	public void setValue(Map map) {
		tid = DHCUtil.getString(map.get("tid"));
		subject = DHCUtil.getString(map.get("subject"));
	}

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}
}

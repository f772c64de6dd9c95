/*
 * Holds one answer option for a question: id, number, title and a selection marker. setValue fills
 * them from the map keys that the constants spell. answer_no is kept as a string while
 * answer_selected is converted to an int.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class QuestionAnswer {
	private String answer_id;
	private String answer_no;
	private String answer_title;
	/**
	 * An int through DHCUtil.getInt, so callers test selection as a number rather than a boolean.
	 */
	private int answer_selected;

	/**
	 * Values equal the keys read in setValue.
	 */
	public static final String INTENT_ASSESSMENTQUESTION_ANSWER_ID = "answer_id";
	public static final String INTENT_ASSESSMENTQUESTION_ANSWER_NO = "answer_no";
	public static final String INTENT_ASSESSMENTQUESTION_ANSWER_TITLE = "answer_title";
	public static final String INTENT_ASSESSMENTQUESTION_ANSWER_SELECTED = "answer_selected";

	/**
	 * Replaces all four fields on each call.
	 */
	public void setValue(Map map) {
		answer_id = DHCUtil.getString(map.get("answer_id"));
		answer_no = DHCUtil.getString(map.get("answer_no"));
		answer_title = DHCUtil.getString(map.get("answer_title"));
		answer_selected = DHCUtil.getInt(map.get("answer_selected"));
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;

	}

	public String getAnswer_no() {
		return answer_no;
	}

	public void setAnswer_no(String answer_no) {
		this.answer_no = answer_no;
	}

	public String getAnswer_title() {
		return answer_title;
	}

	public void setAnswer_title(String answer_title) {
		this.answer_title = answer_title;
	}

	public int getAnswer_selected() {
		return answer_selected;
	}

	public void setAnswer_selected(int answer_selected) {
		this.answer_selected = answer_selected;
	}
}

/*
 * Holds one assessment question. setValue fills the text and picture from a reply map, while
 * callers set the answer list and the selected index separately.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.List;
import java.util.Map;

/**
 * 测评题目
 */
public class AssessmentQuestion {
	/*题目内容*/
	private String question_content;
	/*题目图片*/
	private String question_pic;
	/*答案列表*/
	private List<QuestionAnswer> answer;
	/*已选答案的序号，-1为未选*/
	private int tag = -1;

	/**
	 * Only content and picture come from the map. The answer list and tag keep their current
	 * values, so a reused object keeps its old answers and selection.
	 */
	public void setValue(Map map) {
		question_content = DHCUtil.getString(map.get("question_content"));
		question_pic = DHCUtil.getString(map.get("question_pic"));
	}

	public String getQuestion_content() {
		return question_content;
	}

	public String getQuestion_pic() {
		return question_pic;
	}

	public List<QuestionAnswer> getAnswer() {
		return answer;
	}

	public void setAnswer(List<QuestionAnswer> answer) {
		this.answer = answer;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}

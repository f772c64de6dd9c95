/*
 * Holds one sentence and its background picture as two strings, both filled by setValue from the
 * map keys named in the two constants.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class OneSentence {

	private String one_sentence; // 一句话
	private String pic_sentence; // 背景图片

	/**
	 * These values equal the keys setValue reads.
	 */
	public static final String ONESENTENCE_SENTENCE = "one_sentence";
	public static final String ONESENTENCE_PIC = "pic_sentence";

	public void setValue(Map map) {
				one_sentence = DHCUtil.getString(map.get("one_sentence"));
				pic_sentence = DHCUtil.getString(map.get("pic_sentence"));
	}

	public String getOne_sentence() {
		return one_sentence;
	}

	public void setOne_sentence(String one_sentence) {
		this.one_sentence = one_sentence;
	}

	public String getPic_sentence() {
		return pic_sentence;
	}

	public void setPic_sentence(String pic_sentence) {
		this.pic_sentence = pic_sentence;
	}



}

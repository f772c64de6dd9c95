/*
 * Holds one question post: thread id, question text, time, asker id and name, plus the baby's age
 * and sex. setValue fills all seven fields from map keys named like the fields. Unlike the other
 * models here, no key constants are declared. baby_age is the only field converted to an int.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class QuestionPlaza {
	private String tid; // 主贴id
	private String message; // 主贴提问
	private String dateline; // 提问时间
	/**
	 * Read through DHCUtil.getInt, while baby_sex stays a string.
	 */
	private int baby_age; // 宝宝年龄
	private String ask_uid; // 提问id
	private String ask_username; // 提问人名字
	private String baby_sex; // 宝宝的性别
	
	
	
	/**
	 * Replaces all seven fields on each call, reading one key per field.
	 */
	public void setValue(Map map) {
		tid = DHCUtil.getString(map.get("tid"));
		message = DHCUtil.getString(map.get("message"));
		dateline = DHCUtil.getString(map.get("dateline"));
		baby_age = DHCUtil.getInt(map.get("baby_age"));
		ask_uid = DHCUtil.getString(map.get("ask_uid"));
		ask_username = DHCUtil.getString(map.get("ask_username"));
		baby_sex = DHCUtil.getString(map.get("baby_sex"));
	}
	
	public String getTid() {
		return tid;
	}

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}

	public String getAsk_uid() {
		return ask_uid;
	}

	public void setAsk_uid(String ask_uid) {
		this.ask_uid = ask_uid;
	}

	public String getAsk_username() {
		return ask_username;
	}

	public void setAsk_username(String ask_username) {
		this.ask_username = ask_username;
	}

	public String getBaby_sex() {
		return baby_sex;
	}

	public void setBaby_sex(String baby_sex) {
		this.baby_sex = baby_sex;
	}

	public int getBaby_age() {
		return baby_age;
	}

	public void setBaby_age(int baby_age) {
		this.baby_age = baby_age;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

}

/*
 * Holds one reply in an unsolved question's reply list, as the element type of UnsolvedReply's
 * replay_list. setValue fills eleven fields from a raw map: position, good_count and is_good as
 * ints through DHCUtil.getInt, the rest as strings. isBestFlag is not in the map; it starts false
 * and changes only through setBestFlag. The INTENT_ constants give one key per mapped field, each
 * equal to the key that setValue reads.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class UnsolvedReplyList {
	public static final String INTENT_UNSOLVEDREPLYLIST_PID="pid";
	public static final String INTENT_UNSOLVEDREPLYLIST_UID="uid";
	public static final String INTENT_UNSOLVEDREPLYLIST_NAME="name";
	public static final String INTENT_UNSOLVEDREPLYLIST_MESSAGE="message";
	public static final String INTENT_UNSOLVEDREPLYLIST_DATELINE="dateline";
	public static final String INTENT_UNSOLVEDREPLYLIST_BABYBIRTHDAY="babybirthday";
	public static final String INTENT_UNSOLVEDREPLYLIST_BABY_SEX="baby_sex";
	public static final String INTENT_UNSOLVEDREPLYLIST_POSITION="position";
	public static final String INTENT_UNSOLVEDREPLYLIST_SHARE_ID="share_id";
	public static final String INTENT_UNSOLVEDREPLYLIST_GOOD_COUNT="good_count";
	public static final String INTENT_UNSOLVEDREPLYLIST_IS_GOOD="is_good";
	private String pid;
	private String uid;
	private String name;
	private String message;
	private String dateline;
	private String babybirthday;
	private String baby_sex;
	private int position;
	private String share_id;
	private int good_count;
	/**
	 * An int here, unlike ThumbPicture where the same key is read as a boolean, so code checking
	 * it must test a number.
	 */
	private int is_good;

	private boolean isBestFlag = false;	//是否是最佳回复标识
	
	public boolean isBestFlag() {
		return isBestFlag;
	}

	public void setBestFlag(boolean isBestFlag) {
		this.isBestFlag = isBestFlag;
	}

	@SuppressWarnings("rawtypes")
	public void setValue(Map map){
		this.pid=DHCUtil.getString(map.get("pid"));
		this.uid=DHCUtil.getString(map.get("uid"));
		this.name=DHCUtil.getString(map.get("name"));
		this.message=DHCUtil.getString(map.get("message"));
		this.dateline=DHCUtil.getString(map.get("dateline"));
		this.babybirthday=DHCUtil.getString(map.get("babybirthday"));
		this.baby_sex=DHCUtil.getString(map.get("baby_sex"));
		this.share_id=DHCUtil.getString(map.get("share_id"));
		// position, good_count and is_good go through getInt while share_id stays a string, even
		// though all of them come from the same map.
		this.position=DHCUtil.getInt(map.get("position"));
		this.good_count=DHCUtil.getInt(map.get("good_count"));
		this.is_good=DHCUtil.getInt(map.get("is_good"));
	}
	
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getBabybirthday() {
		return babybirthday;
	}

	public void setBabybirthday(String babybirthday) {
		this.babybirthday = babybirthday;
	}

	public String getBaby_sex() {
		return baby_sex;
	}

	public void setBaby_sex(String baby_sex) {
		this.baby_sex = baby_sex;
	}

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public int getGood_count() {
		return good_count;
	}

	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}

	public int getIs_good() {
		return is_good;
	}

	public void setIs_good(int is_good) {
		this.is_good = is_good;
	}
	
}

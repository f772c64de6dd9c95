/*
 * Holds one rating entry, an id with its name and a count, copied from a map by setValue under the
 * keys rid, rid_name and num; every field also has a plain setter.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**评一评，等级、积分、界面，第一个界面，获取所有星级评定对象
 */
public class RatingActive {
	/*统计*/
	public final static String INTENT_RATINGACTIVE_RID = "rid";/*id*/
	public final static String INTENT_RATINGACTIVE_NAME = "rid_name";/*name*/
	public final static String INTENT_RATINGACTIVE_NUM = "num";/*次数*/
	
	/*id*/
	private String rid;
	/*name*/
	private String rid_name;
	/*次数*/
	private int num;
	
	/**
	 * 赋值
	 * @param map
	 */
	public void setValue(Map map){
		this.rid = DHCUtil.getString(map.get(INTENT_RATINGACTIVE_RID));
		this.rid_name = DHCUtil.getString(map.get(INTENT_RATINGACTIVE_NAME));
		// num is the only numeric field and goes through DHCUtil.getInt, while rid stays a string
		// even though it is an id.
		this.num = DHCUtil.getInt(map.get(INTENT_RATINGACTIVE_NUM));
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getRid_name() {
		return rid_name;
	}

	public void setRid_name(String rid_name) {
		this.rid_name = rid_name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
	
}

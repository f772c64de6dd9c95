/*
 * Extends the post parsed by SpaceShouBean with two extra counters, which are read after the
 * parent's fields and lists.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

import org.json.JSONException;

public class SpaceNewThingsBean extends SpaceShouBean {
	private static final long serialVersionUID = -4898942372918743382L;

	private int good_count;
	private int commend_count;

	@SuppressWarnings("rawtypes")
	public void setValue(Map map) throws JSONException{
		// The parent runs first, so its lists and fields exist before the two counters are added.
		// A JSON parse error inside it is caught there, so these two reads still happen.
		super.setValue(map);
		good_count = DHCUtil.getInt(map.get("good_count"));
		commend_count = DHCUtil.getInt(map.get("commend_count"));
	}
	public int getGood_count() {
		return good_count;
	}
	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}
	public int getCommend_count() {
		return commend_count;
	}
	public void setCommend_count(int commend_count) {
		this.commend_count = commend_count;
	}

}

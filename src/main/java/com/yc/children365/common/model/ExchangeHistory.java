/*
 * One coin-exchange record read from a reply map. Every field is a string, so the amount keeps its
 * sign as text and is never parsed into a number.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 金币兑换记录
 */
public class ExchangeHistory {
	/*变动数额，带+或-*/
	private String amount;
	/*时间*/
	private String dateline;
	/*说明*/
	private String explain;
	/*充值的手机号*/
	private String mobile;

	/**
	 * Each call overwrites all four fields from the map.
	 */
	public void setValue(Map map) {
		amount = DHCUtil.getString(map.get("amount"));
		dateline = DHCUtil.getString(map.get("dateline"));
		explain = DHCUtil.getString(map.get("explain"));
		mobile = DHCUtil.getString(map.get("mobile"));
	}

	public String getAmount() {
		return amount;
	}

	public String getDateline() {
		return dateline;
	}

	public String getExplain() {
		return explain;
	}

	public String getMobile() {
		return mobile;
	}
}

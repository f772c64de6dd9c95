/*
 * Holds one weekly entry with a name, content text and a numeric week_type, filled from a map by
 * setValue. The RID key constant has no matching field here.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidsWeek {
	public static final String INTENT_KIDSWEEK_NAME = "name";
	public static final String INTENT_KIDSWEEK_CONTENT = "content";
	public static final String WEEK_TYPE = "week_type";
	public static final String RID = "rid";
	
	private String name;
	private String content;
	private int week_type;
	
	public void setValue(Map data) {
		name=DHCUtil.getString(data.get("name"));
		content=DHCUtil.getString(data.get("content"));
		// Unlike the other models, getInt receives -1 as a second argument here, while the rest of
		// these classes call the one-argument form.
		week_type=DHCUtil.getInt(data.get("week_type"), -1);
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getWeek_type() {
		return week_type;
	}
	public void setWeek_type(int week_type) {
		this.week_type = week_type;
	}
	
	
}

/*
 * Holds a tip id and title that setValue fills from a raw map. It also holds localposition, which
 * setValue leaves untouched and which must be set through setLocalposition. TIP_ID and TIP_TITLE
 * equal the map keys that setValue reads.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class Tip {
	public static final String TIP_ID="tips_id";
	public static final String TIP_TITLE="tips_title";
	
	private String tips_id; //tip Id
	private String tips_title;	//tip 标题
	private int localposition; //在帖子中的位置
	
	
	public int getLocalposition() {
		return localposition;
	}

	public void setLocalposition(int localposition) {
		this.localposition = localposition;
	}

	@SuppressWarnings("rawtypes")
	public void setValue(Map map){
		this.tips_id=DHCUtil.getString(map.get("tips_id"));
		this.tips_title=DHCUtil.getString(map.get("tips_title"));
	}
	
	public String getTips_id() {
		return tips_id;
	}
	public void setTips_id(String tips_id) {
		this.tips_id = tips_id;
	}
	public String getTips_title() {
		return tips_title;
	}
	public void setTips_title(String tips_title) {
		this.tips_title = tips_title;
	}
	
	
}

/*
 * Parses one JSON object into a good flag and two lists of small string maps. good_list gets one
 * map per user. commend_list gets one map per entry, holding the user plus the comment text and
 * time. setValue does the parsing with org.json, and the getters hand back the same list objects
 * it filled.
 */
package com.yc.children365.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodCommentBean {
	private String is_good;
	private List<Map<String, String>> good_list=new ArrayList<Map<String, String>>();
	private List<Map<String, String>> commend_list=new ArrayList<Map<String, String>>();

	/**
	 * getString and getJSONArray throw JSONException when a key is missing, so a payload lacking
	 * is_good, either array or any per-entry field stops the parse partway, and entries added
	 * before that point remain. Entries are appended to the existing lists, so a second call on
	 * the same instance adds after the earlier entries.
	 */
	public void setValue(JSONObject jo) throws JSONException {
		this.is_good = jo.getString("is_good");
		JSONArray ja1 = jo.getJSONArray("good_list");
		int length1 = ja1.length();
		for (int i = 0; i < length1; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// The JSON key "uid" is stored under "user_id" in each map, so readers of these lists
			// must ask for user_id.
			map.put("user_id", ja1.getJSONObject(i).getString("uid"));
			map.put("user_name", ja1.getJSONObject(i).getString("user_name"));
			good_list.add(map);
		}
		JSONArray ja2 = jo.getJSONArray("commend_list");
		int length2 = ja2.length();
		for (int i = 0; i < length2; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", ja2.getJSONObject(i).getString("uid"));
			map.put("user_name", ja2.getJSONObject(i).getString("user_name"));
			map.put("content", ja2.getJSONObject(i).getString("content"));
			map.put("dateline", ja2.getJSONObject(i).getString("dateline"));
			commend_list.add(map);
			
		}
	}

	public List<Map<String, String>> getGood_list() {
		return good_list;
	}

	public void setGood_list(List<Map<String, String>> good_list) {
		this.good_list = good_list;
	}

	public List<Map<String, String>> getCommend_list() {
		return commend_list;
	}

	public void setCommend_list(List<Map<String, String>> commend_list) {
		this.commend_list = commend_list;
	}

	public String getIs_good() {
		return is_good;
	}

	public void setIs_good(String is_good) {
		this.is_good = is_good;
	}

	

}

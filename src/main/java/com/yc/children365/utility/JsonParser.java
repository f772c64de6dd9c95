package com.yc.children365.utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果
 */
public class JsonParser {

	/**
	 * The dictation result is {"ws":[{"cw":[{"w":"今天"},...]},...]}: one "ws" entry per word,
	 * each with its candidates in "cw". The text is the first candidate of every word, in order.
	 * A result that is not such JSON gives "".
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		if (json == null) {
			return "";
		}
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.optJSONArray("ws");
			if (words == null) {
				return "";
			}
			for (int i = 0; i < words.length(); i++) {
				JSONObject word = words.optJSONObject(i);
				if (word == null) {
					continue;
				}
				JSONArray items = word.optJSONArray("cw");
				if (items == null || items.length() == 0) {
					continue;
				}
				JSONObject obj = items.optJSONObject(0);
				if (obj != null) {
					ret.append(obj.optString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}

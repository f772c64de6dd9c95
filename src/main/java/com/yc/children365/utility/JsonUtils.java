package com.yc.children365.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON 与 Map/List 的转换
 */
public class JsonUtils {

	/**
	 * The fields of a JSON object text, as DHCUtil.toMap gives them. Text that is empty or not a
	 * JSON object gives an empty map.
	 */
	public static Map<String, Object> fromJson(String json) {
		if (json == null || json.trim().length() == 0) {
			return new HashMap<String, Object>();
		}
		try {
			return DHCUtil.toMap(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return new HashMap<String, Object>();
		}
	}

	/**
	 * A JSON array of the list: a Map becomes a JSON object of its entries, anything else is put
	 * as it is.
	 */
	@SuppressWarnings("rawtypes")
	public static JSONArray getJSONArray(ArrayList<Object> list) throws JSONException {
		JSONArray array = new JSONArray();
		if (list == null) {
			return array;
		}
		for (Object item : list) {
			if (item instanceof Map) {
				JSONObject obj = new JSONObject();
				for (Object entry : ((Map) item).entrySet()) {
					Map.Entry e = (Map.Entry) entry;
					obj.put(String.valueOf(e.getKey()), e.getValue() == null ? JSONObject.NULL : e.getValue());
				}
				array.put(obj);
			} else {
				array.put(item);
			}
		}
		return array;
	}
}

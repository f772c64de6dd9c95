package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>听听推荐专题，带专辑列表</p>
 */
public class AudioRecommendSpecial {
	//专题编号
	private String special_id;
	//专题名称
	private String special_name;
	//专题下的专辑，元素为AudioAlbum
	private List album_list = new ArrayList();

	/**
	 * Takes the raw reply object. album_list is an array of album objects; a missing array
	 * leaves the list empty.
	 */
	@SuppressWarnings("unchecked")
	public void setValue(JSONObject json) {
		special_id = DHCUtil.getString(json.opt("special_id"));
		special_name = DHCUtil.getString(json.opt("special_name"));
		album_list = new ArrayList();
		JSONArray array = json.optJSONArray("album_list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					AudioAlbum album = new AudioAlbum();
					album.setValue(DHCUtil.toMap(item));
					album_list.add(album);
				}
			}
		}
	}

	public String getSpecial_id() {
		return special_id;
	}

	public String getSpecial_name() {
		return special_name;
	}

	public List getAlbum_list() {
		return album_list;
	}
}

/*
 * Parses one post from a map into plain fields, three lists of string maps and an optional forward
 * map, and is Serializable so the parsed result can be serialized as a whole. Scalar values are
 * copied first. The list-like entries arrive as JSON text and are decoded with org.json inside one
 * try block, so a bad entry stops decoding at that point but the exception does not leave the
 * method. SpaceNewThingsBean extends it and runs this parsing first.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpaceShouBean implements Serializable {

	private static final long serialVersionUID = -4170986671703733423L;

	protected String is_good;
	protected String tid;
	protected String subject;
	protected String uid;
	protected String usernikename;
	protected String user_title;
	protected String dateline;
	protected int type;
	/**
	 * Each element has user_id and user_name keys, taken from the JSON uid and user_name.
	 */
	protected List<Map<String, String>> good_list;
	/**
	 * Each element has user_id, user_name, content and dateline keys.
	 */
	protected List<Map<String, String>> commend_list;
	/**
	 * Each element has pic_url and pic_content keys.
	 */
	protected List<Map<String, String>> attachment_list;
	/**
	 * Null until a forward_map JSON object that has all three forward_ keys is parsed.
	 */
	protected Map<String, String> forward_map;

	public void setValue(Map map) throws JSONException {
		// Creates new empty lists on each call, so a reused bean never keeps entries from an
		// earlier map, and the list getters return non-null lists after setValue.
		good_list = new ArrayList<Map<String, String>>();
		commend_list = new ArrayList<Map<String, String>>();
		attachment_list = new ArrayList<Map<String, String>>();

		// The scalars are set before the try block, so they keep their values even when a JSON
		// list below fails to parse.
		uid = DHCUtil.getString(map.get("uid"));
		usernikename = DHCUtil.getString(map.get("usernikename"));
		subject = DHCUtil.getString(map.get("subject"));
		type = DHCUtil.getInt(map.get("type"));
		tid = DHCUtil.getString(map.get("tid"));
		user_title = DHCUtil.getString(map.get("user_title"));
		dateline = DHCUtil.getString(map.get("dateline"));
		is_good = DHCUtil.getString(map.get("is_good"));

		JSONObject jsonObj;
		JSONArray imageArray;
		JSONArray commCount;
		JSONArray goodCount;

		try {

			// An empty string here skips decoding; forward_map then keeps its earlier value, which
			// is null on a fresh object.
			if (DHCUtil.getString(map.get("forward_map")).equals("")) {

			} else {
				jsonObj = new JSONObject(DHCUtil.getString(map.get("forward_map")));
				// If any of the three keys is missing, the object is ignored and forward_map is
				// left unchanged.
				if (jsonObj.has("forward_tid") && jsonObj.has("forward_pic") && jsonObj.has("forward_title")) {
					forward_map = new HashMap<String, String>();
					forward_map.put("forward_tid", jsonObj.getString("forward_tid"));
					forward_map.put("forward_pic", jsonObj.getString("forward_pic"));
					forward_map.put("forward_title", jsonObj.getString("forward_title"));
				}
			}

			if (DHCUtil.getString(map.get("attachment_list")).equals("")) {
			} else {
				imageArray = new JSONArray(DHCUtil.getString(map.get("attachment_list")));
				Map<String, String> images;
				int imageCount = imageArray.length();
				// Example: [{"pic_url":"a.jpg","pic_content":"x"}] adds one map {pic_url=a.jpg,
				// pic_content=x}. If a second element lacked pic_content, getString would throw,
				// the catch below would end the method, and attachment_list would hold only the
				// first map while good_list and commend_list stayed empty.
				for (int i = 0; i < imageCount; i++) {
					images = new HashMap<String, String>();
					images.put("pic_url", imageArray.getJSONObject(i).getString("pic_url"));
					images.put("pic_content", imageArray.getJSONObject(i).getString("pic_content"));
					attachment_list.add(images);
				}
			}

			// good count
			if (DHCUtil.getString(map.get("good_list")).equals("")) {
			} else {
				goodCount = new JSONArray(DHCUtil.getString(map.get("good_list")));
				int goodCountLength = goodCount.length();

				Map<String, String> good;

				for (int i = 0; i < goodCountLength; i++) {

					good = new HashMap();

					good.put("user_id", goodCount.getJSONObject(i).getString("uid"));
					good.put("user_name", goodCount.getJSONObject(i).getString("user_name"));

					good_list.add(good);

				}

			}

			// comment count
			if (DHCUtil.getString(map.get("commend_list")).equals("")) {
			} else {

				commCount = new JSONArray(DHCUtil.getString(map.get("commend_list")));
				int commCountLength = commCount.length();

				
				Map<String, String> commMap;

				// Every element must carry all four keys; a missing key throws and leaves the list
				// with only the elements added before it.
				for (int i = 0; i < commCountLength; i++) {

					commMap = new HashMap();

					commMap.put("user_id", commCount.getJSONObject(i).getString("uid"));
					commMap.put("user_name", commCount.getJSONObject(i).getString("user_name"));
					commMap.put("content", commCount.getJSONObject(i).getString("content"));
					commMap.put("dateline", commCount.getJSONObject(i).getString("dateline"));
					
					
					commend_list.add(commMap);

				}
			}

		} catch (Exception e) {
			// Any failure in the decoding, including a string that is not a JSON array, is only
			// printed, so the declared JSONException never reaches callers from this block.
			e.printStackTrace();
		}

	}

	public String getIs_good() {
		return is_good;
	}

	public void setIs_good(String is_good) {
		this.is_good = is_good;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsernikename() {
		return usernikename;
	}

	public void setUsernikename(String usernikename) {
		this.usernikename = usernikename;
	}

	public String getUser_title() {
		return user_title;
	}

	public void setUser_title(String user_title) {
		this.user_title = user_title;
	}

	public String getDateline() {
		return dateline;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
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

	public List<Map<String, String>> getAttachment_list() {
		return attachment_list;
	}

	public void setAttachment_list(List<Map<String, String>> attachment_list) {
		this.attachment_list = attachment_list;
	}

	public Map<String, String> getForward_map() {
		return forward_map;
	}

	public void setForward_map(Map<String, String> forward_map) {
		this.forward_map = forward_map;
	}

}

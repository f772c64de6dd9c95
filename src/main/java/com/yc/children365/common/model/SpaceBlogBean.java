/*
 * Holds one feed entry of a user's space: author, subject, type, counters and two nested parts, a
 * forwarded post and a list of attached pictures. setValue copies the plain fields from the map
 * with DHCUtil. It then parses the forward_map and attachment_list values as JSON text into a Map
 * and a List of Maps. isVisible is a display flag outside the map data; it starts true and only
 * setVisible changes it.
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

public class SpaceBlogBean implements Serializable{
	
	/** 数据布局可见 */
	private boolean isVisible = true;
    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
	private static final long serialVersionUID = 6127740968610042698L;

	/** 用户昵称 */
	protected String usernikename;

	/** 日志标题 */
	protected String subject;

	/** 日志类型  1=> 记录  2=>评估  3=>日志 */
	protected int type;

	private String uid;

	/** 帖子ID */
	protected String tid;

	/** 创建时间 */
	protected String dateline;

	/** 是否关注 1=>关注0=>未关注 */
	protected String is_good;

    /** 用户身份 */
    private int user_title;

    public int getUser_title() {
        return user_title;
    }

    /** 被关注数*/
	private int good_count;

	/** 被评论数*/
	private int commend_count;
	
	/** 被转发数 */
	private int forward_count;
	
	/** 附件集合*/
	protected List<Map<String,String>> attachment_list;
	
	/** 转发数据集合*/
	protected Map<String,String> forward_map;

	@SuppressWarnings("unchecked")
	public void setValue(Map map) throws JSONException {

		// A fresh list is made on every call, so attachments from an earlier load are dropped, and
		// getAttachment_list does not return null once setValue has been called.
		this.attachment_list = new ArrayList<Map<String, String>>();
		this.usernikename = 	DHCUtil.getString(map.get("usernikename"));
		this.subject = 			DHCUtil.getString(map.get("subject"));
		this.type = 			DHCUtil.getInt(map.get("type"));
		this.tid = 				DHCUtil.getString(map.get("tid"));
		this.dateline = 		DHCUtil.getString(map.get("dateline"));
		this.is_good = 			DHCUtil.getString(map.get("is_good"));
		this.uid = 				DHCUtil.getString(map.get("uid"));
		this.good_count = 	    DHCUtil.getInt(map.get("good_count"));
		this.commend_count = 	DHCUtil.getInt(map.get("commend_count"));
		this.forward_count = 	DHCUtil.getInt(map.get("forward_count"));
		this.user_title = 	DHCUtil.getInt(map.get("user_title"));
		try{
            String str = DHCUtil.getString(map.get("forward_map"));
            // An empty string skips parsing. forward_map is set only when all three forward keys
            // exist; otherwise it keeps its previous value, which is null on a fresh object.
            if (!str.equals("")) {
                JSONObject object = new JSONObject(str);
                if(object.has("forward_tid") && object.has("forward_pic") && object.has("forward_title")){
                    forward_map = new HashMap<String, String>();
                    forward_map.put("forward_tid", object.getString("forward_tid"));
                    forward_map.put("forward_pic", object.getString("forward_pic"));
                    forward_map.put("forward_title", object.getString("forward_title"));
                }
            }

            str = DHCUtil.getString(map.get("attachment_list"));
            if (!str.equals("")) {
                // For example, the text [{"pic_url":"a.jpg","pic_content":"cat"}] yields one map
                // with pic_url a.jpg and pic_content cat. An element lacking either key makes
                // getString throw, which ends the loop, so earlier elements stay in the list.
                JSONArray array = new JSONArray(str);
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put("pic_url",     array.getJSONObject(i).getString("pic_url"));
                    map2.put("pic_content", array.getJSONObject(i).getString("pic_content"));
                    this.attachment_list.add(map2);
                }
            }
        }
        catch (Exception e) {
            // Any parse failure is only printed. Fields set before it keep their values, so
            // forward_map may be filled while attachment_list is empty or partial, and the method
            // returns normally.
            e.printStackTrace();
        }

	}

	public int getForward_count() {
		return forward_count;
	}

	public String getUid() {
		return uid;
	}

	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}

	public void setForward_count(int forward_count) {
		this.forward_count = forward_count;
	}

	public void setCommend_count(int commend_count) {
		this.commend_count = commend_count;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getUsernikename() {
		return usernikename;
	}

	public String getDateline() {
		return dateline;
	}

	public void setIs_good(String is_good) {
		this.is_good = is_good;
	}

	public String getIs_good() {
		return is_good;
	}

	public int getType() {
		return type;
	}

	public int getGood_count() {
		return good_count;
	}

	public int getCommend_count() {
		return commend_count;
	}

	public List<Map<String, String>> getAttachment_list() {
		return attachment_list;
	}

	public Map<String, String> getForward_map() {
		return forward_map;
	}
}

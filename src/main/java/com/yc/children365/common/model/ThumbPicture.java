/*
 * Describes one picture entry: attachment, type, content, tid, a good count and a good flag.
 * setValue fills it from a raw map, running each value through the DHCUtil conversion for that
 * field's type. It implements Serializable, so an instance can be serialized whole. The INTENT_
 * constants are key strings equal to the map keys for the first three fields.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.Map;

public class ThumbPicture implements Serializable {
	/**
	 * Fixed at 1L so that serialized copies stay loadable after compatible field changes; change
	 * it only when an older serialized form must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	public static final String INTENT_THUMBPICTURE_ATTACHMENT = "attachment";
	public static final String INTENT_THUMBPICTURE_PICTURE_TYPE = "picture_type";
	public static final String INTENT_THUMBPICTURE_PICTURE_CONTENT="picture_content";
	
	private String attachment;
	private String picture_type;
	private String picture_content;
	private String tid;
	private int good_count;
	private boolean is_good;
	
	@SuppressWarnings("rawtypes")
	public void setValue(Map map) {
		this.attachment = DHCUtil.getString(map.get("attachment"));
		this.picture_type = DHCUtil.getString(map.get("picture_type"));
		this.picture_content=DHCUtil.getString(map.get("picture_content"));
		this.tid=DHCUtil.getString(map.get("tid"));
		this.good_count=DHCUtil.getInt(map.get("good_count"));
		// is_good is read as a boolean here, while UnsolvedReplyList reads its is_good as an int.
		this.is_good=DHCUtil.getBoolean(map.get("is_good"));
	}
	
	
	public String getAttachment() {
		return attachment;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	public String getPicture_type() {
		return picture_type;
	}
	public void setPicture_type(String picture_type) {
		this.picture_type = picture_type;
	}


	public String getPicture_content() {
		return picture_content;
	}


	public void setPicture_content(String picture_content) {
		this.picture_content = picture_content;
	}


	public String getTid() {
		return tid;
	}


	public void setTid(String tid) {
		this.tid = tid;
	}


	public int getGood_count() {
		return good_count;
	}


	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}


	public boolean isIs_good() {
		return is_good;
	}


	public void setIs_good(boolean is_good) {
		this.is_good = is_good;
	}
	
}

/*
 * Holds one music item, filled by setValue from a map and changeable through setters. It is
 * Serializable with a fixed serialVersionUID of 1.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.Map;

public class SpaceSoulMusic implements Serializable {

	/**
	 * With a fixed id, Java does not derive one from the class shape, so a serialized form stays
	 * readable after changes that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String music_id;
	private String music_name;
	private String music_pic;
	private String music_desc;
	private String music_url;

	/**
	 * These key strings equal the literals that setValue reads, so changing one here does not
	 * change what setValue parses.
	 */
	public static final String INTENT_SPACESOULMUSIC_ID = "music_id";
	public static final String INTENT_SPACESOULMUSIC_NAME = "music_name";
	public static final String INTENT_SPACESOULMUSIC_PIC = "music_pic";
	public static final String INTENT_SPACESOULMUSIC_DESC = "music_desc";
	public static final String INTENT_SPACESOULMUSIC_URL = "music_url";

	/**
	 * Each call overwrites all five fields as strings via DHCUtil.getString; there are no numeric
	 * fields to convert.
	 */
	public void setValue(Map map) {
		music_id = DHCUtil.getString(map.get("music_id"));
		music_name = DHCUtil.getString(map.get("music_name"));
		music_pic = DHCUtil.getString(map.get("music_pic"));
		music_desc = DHCUtil.getString(map.get("music_desc"));
		music_url = DHCUtil.getString(map.get("music_url"));
	}

	public String getMusic_id() {
		return music_id;
	}

	public void setMusic_id(String music_id) {
		this.music_id = music_id;
	}

	public String getMusic_name() {
		return music_name;
	}

	public void setMusic_name(String music_name) {
		this.music_name = music_name;
	}

	public String getMusic_pic() {
		return music_pic;
	}

	public void setMusic_pic(String music_pic) {
		this.music_pic = music_pic;
	}

	public String getMusic_desc() {
		return music_desc;
	}

	public void setMusic_desc(String music_desc) {
		this.music_desc = music_desc;
	}

	public String getMusic_url() {
		return music_url;
	}

	public void setMusic_url(String music_url) {
		this.music_url = music_url;
	}

}

/*
 * Holds one expert's profile text read from a map: setValue copies six entries, each converted
 * with DHCUtil.getString, into fields that are then exposed only through getters.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class SpaceExpertsBean {
	private String company;
	private String job;
	private String edu;
	private String position;
	private String content;
	private String plid;

	/**
	 * Map keys read by setValue; because they are public, other code can use the same names for
	 * these values.
	 */
	public static final String INTENT_SPACE_EXPERTS_COMPANY = "company";
	public static final String INTENT_SPACE_EXPERTS_JOB = "job";
	public static final String INTENT_SPACE_EXPERTS_EDU = "edu";
	public static final String INTENT_SPACE_EXPERTS_POSITION = "position";
	public static final String INTENT_SPACE_EXPERTS_CONTENT = "content";
	public static final String INTENT_SPACE_EXPERTS_PLID = "plid";

	/**
	 * Overwrites all six fields on every call, so a reused instance keeps nothing from an earlier
	 * map; the map itself must not be null.
	 */
	public void setValue(Map map) {
		company = DHCUtil.getString(map.get(INTENT_SPACE_EXPERTS_COMPANY));
		job = DHCUtil.getString(map.get(INTENT_SPACE_EXPERTS_JOB));
		edu = DHCUtil.getString(map.get(INTENT_SPACE_EXPERTS_EDU));
		position = DHCUtil.getString(map.get(INTENT_SPACE_EXPERTS_POSITION));
		content = DHCUtil.getString(map.get(INTENT_SPACE_EXPERTS_CONTENT));
		plid = DHCUtil.getString(map.get(INTENT_SPACE_EXPERTS_PLID));
	}

	public String getCompany() {
		return company;
	}

	public String getJob() {
		return job;
	}

	public String getEdu() {
		return edu;
	}

	public String getPosition() {
		return position;
	}

	public String getContent() {
		return content;
	}

	public String getPlid() {
		return plid;
	}

}

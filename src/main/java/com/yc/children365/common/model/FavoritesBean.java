/*
 * One favourite entry, filled from a reply map by setValue and then read only through getters.
 * idtype tells whether id names an article or a post; the remaining fields describe its title,
 * author, baby, time, reply count and picture.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 个人收藏的一条：帖子(idtype 2)或文章(idtype 1)
 */
public class FavoritesBean {
	private String id;// 被收藏的帖子或文章id
	private int idtype;// 1=>文章 2=>帖子
	private String title;
	private String uid;// 作者uid
	private String author;
	private String baby_sex;
	private String babybirthday;
	private String dateline;
	private int replies;
	private String attachment;// 图片

	/**
	 * Overwrites all ten fields. Only idtype and replies are parsed as ints; the rest stay
	 * strings, so the baby's birthday and the dateline are not turned into dates here.
	 */
	public void setValue(Map map) {
		this.id = DHCUtil.getString(map.get("id"));
		this.idtype = DHCUtil.getInt(map.get("idtype"));
		this.title = DHCUtil.getString(map.get("title"));
		this.uid = DHCUtil.getString(map.get("uid"));
		this.author = DHCUtil.getString(map.get("author"));
		this.baby_sex = DHCUtil.getString(map.get("baby_sex"));
		this.babybirthday = DHCUtil.getString(map.get("babybirthday"));
		this.dateline = DHCUtil.getString(map.get("dateline"));
		this.replies = DHCUtil.getInt(map.get("replies"));
		this.attachment = DHCUtil.getString(map.get("attachment"));
	}

	public String getId() {
		return id;
	}

	public int getIdtype() {
		return idtype;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public String getAuthor() {
		return author;
	}

	public String getBaby_sex() {
		return baby_sex;
	}

	public String getBabybirthday() {
		return babybirthday;
	}

	public String getDateline() {
		return dateline;
	}

	public int getReplies() {
		return replies;
	}

	public String getAttachment() {
		return attachment;
	}
}

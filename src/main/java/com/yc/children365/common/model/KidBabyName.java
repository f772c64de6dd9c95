/*
 * Represents one child entry. setValue copies the id, nickname and birthday from a map and resets
 * the selection flag, which afterwards changes only through setIsSelected. The class is
 * Serializable with serialVersionUID 1.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.Map;

public class KidBabyName implements Serializable{
	
	public static final String  INTENT_KIDTEACHERBABYNAME_BABYID = "babyid";// 宝贝id
	public static final String  INTENT_KIDTEACHERBABYNAME_NICKNAME = "nickname";// 名字
	public static final String  INTENT_KIDTEACHERBABYNAME_BIRTHDAY = "birthday";// 生日
	/**
	 * RID is a key name that has no matching field and is never read by this class.
	 */
	public static final String RID="rid";
	private static final long serialVersionUID = 1L;

	private String babyid;// 宝贝id
	private String nickname;// 名字
	private String birthday;// 生日
	/**
	 * An int flag where 0 means not selected, the value setValue gives it. Any other value arrives
	 * only through setIsSelected.
	 */
	private int isSelected;// 是否选中该宝宝的标志 
	
	public void setValue(Map map){
		this.babyid=DHCUtil.getString(map.get(INTENT_KIDTEACHERBABYNAME_BABYID));
		this.nickname=DHCUtil.getString(map.get(INTENT_KIDTEACHERBABYNAME_NICKNAME));
		this.birthday=DHCUtil.getString(map.get(INTENT_KIDTEACHERBABYNAME_BIRTHDAY));
		// Because of this reset, reloading an instance from a map always clears an earlier
		// selection.
		this.isSelected = 0; //默认未选中
	}
	public String getBabyid() {
		return babyid;
	}
	public void setBabyid(String babyid) {
		this.babyid = babyid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
}

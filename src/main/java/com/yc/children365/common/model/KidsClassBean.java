/*
 * Serializable description of one class a teacher can choose: rid, class name, class code, teacher
 * id and teacher name, plus an isSelected marker. setValue fills the five data fields from a map.
 * isSelected is held only in memory and changes only through setIsSelected, and getRid reports an
 * empty rid as "0".
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.Map;

public class KidsClassBean implements Serializable {


	/**
	 * Fixed at 1L so the serialized form stays compatible as long as the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final String KIDCLASSBEAN_RID = "rid";
	public static final String KIDCLASSBEAN_CLASSNAME = "kid_classname";
	public static final String KIDCLASSBEAN_CODE = "kid_code";
	public static final String KIDCLASSBEAN_TEACHER_ID = "teacher_id";
	public static final String KIDCLASSBEAN_TEACHER_NAME = "kid_teachername";

	

	private String rid;
	private String kid_classname;
	private String kid_code;
	private String teacher_id;
	private String kid_teachername;
	/**
	 * An int flag, not a boolean; setValue does not touch it, so it starts at 0 and keeps whatever
	 * setIsSelected last stored.
	 */
	private int isSelected;
	
	
	public void setValue(Map data){
		this.rid=DHCUtil.getString(data.get("rid"));
		this.kid_classname=DHCUtil.getString(data.get("kid_classname"));;
		this.kid_code=DHCUtil.getString(data.get("kid_code"));;
		this.teacher_id= DHCUtil.getString(data.get("teacher_id"));
		this.kid_teachername=DHCUtil.getString(data.get("kid_teachername"));

	}

	/**
	 * Returns "0" for an empty rid without changing the field, so direct field access inside the
	 * class still sees the empty string.
	 */
	public String getRid() {
		if(rid.equals(""))
		{
			return "0";
		}
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getKid_classname() {
		return kid_classname;
	}

	public void setKid_classname(String kid_classname) {
		this.kid_classname = kid_classname;
	}

	public String getKid_code() {
		return kid_code;
	}

	public void setKid_code(String kid_code) {
		this.kid_code = kid_code;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getKid_teachername() {
		return kid_teachername;
	}

	public void setKid_teachername(String kid_teachername) {
		this.kid_teachername = kid_teachername;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
	
	
}

/*
 * Extends KidFun with a logo resource id and a show-top flag. The constructor also fills the
 * inherited name, count and typeId fields, so those fields must stay visible to this package.
 */
package com.yc.children365.common.model;

public class FindEntity extends KidFun{
	private boolean isShowTop = false;
	private int logoResId;//图标资源id

	public FindEntity(int logoResId,String name,int count,int typeId,boolean isShowTop) {   
		this.logoResId = logoResId;
		this.name = name;
		this.count = count;
		this.typeId = typeId;
		this.isShowTop = isShowTop;  
	}

	public boolean isShowTop() {
		return isShowTop;
	}

	public void setShowTop(boolean isShowTop) {
		this.isShowTop = isShowTop;
	}

	public int getLogoResId() {
		return logoResId;
	}

	public void setLogoResId(int logoResId) {
		this.logoResId = logoResId;
	}
	
}

/*
 * One local picture and its selection flag, filled through setters. The fixed serialVersionUID
 * keeps serialized copies readable as long as the fields stay compatible.
 */
package com.yc.children365.common.model;

import java.io.Serializable;

/**
 * 本地相册里的一张图片和它的选中状态(1=>选中)。选中列表经Intent传递，所以可序列化
 */
public class MyAlbum implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;// 图片路径
	private int selected;// 1=>选中 0=>未选

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}

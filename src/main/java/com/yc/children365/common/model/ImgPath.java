/*
 * Plain holder for one local album folder, filled through setters. count is a boxed Integer, so it
 * stays null until setCount runs.
 */
package com.yc.children365.common.model;

/**
 * 本地相册的一个目录：首张图片路径、目录名和图片数
 */
public class ImgPath {
	private String path;// 图片路径
	private String type;// 所在目录名
	private Integer count;// 目录下图片数

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}

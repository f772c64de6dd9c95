/*
 * Plain holder for a help page's picture and page address, set and read only through its setters
 * and getters.
 */
package com.yc.children365.common.model;

/**
 * 听听推荐图里的帮助说明页：图片和说明页地址
 */
public class HelpDescBean {
	//图片
	private String attachment;
	//说明页地址
	private String desc_url;

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getDesc_url() {
		return desc_url;
	}

	public void setDesc_url(String desc_url) {
		this.desc_url = desc_url;
	}
}

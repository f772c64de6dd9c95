/*
 * Holds one template entry read from a raw map: setValue copies name, id and pic through DHCUtil
 * conversions. getPic builds a full address by prefixing CommConstant.SERVICE_HOST_IP_BBS to the
 * stored pic. An ImageView indicator can be attached for display.
 */
package com.yc.children365.common.model;

import android.widget.ImageView;

import com.yc.children365.CommConstant;
import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class TemplateType {
	private int id;
	private String name;
	private String pic;
	/**
	 * Not filled by setValue; it stays null until setImgIndicator is called.
	 */
	private ImageView imgIndicator;
	
	@SuppressWarnings("rawtypes")
	public void setValue(Map map){
		this.name=DHCUtil.getString(map.get("name"));
		this.id=DHCUtil.getInt(map.get("id"));
		this.pic=DHCUtil.getString(map.get("pic"));
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPic() {
		//取得服务器上存放对应模板背景图的路径
		return CommConstant.SERVICE_HOST_IP_BBS + this.pic;
	}
	/**
	 * Store only the relative part here, because getPic adds the host prefix on every read; a full
	 * address passed in would come back with the host added twice.
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	public ImageView getImgIndicator() {
		return imgIndicator;
	}

	public void setImgIndicator(ImageView imgIndicator) {
		this.imgIndicator = imgIndicator;
	}
	
}

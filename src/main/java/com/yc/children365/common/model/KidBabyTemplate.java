/*
 * Holds one message template text with a selection flag. setValue reads only the message and
 * resets the flag to 0. TEMPLATE_TYPE is a key name this class does not read.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class KidBabyTemplate{
	
	public static final String  INTENT_KIDBABYTEMPLATE_MESSAGE = "message";
	public static final String TEMPLATE_TYPE="template_type";

	private int selsected = 0;//默认未选中
	private String message;

	public void setValue(Map map){
		// The flag is reset here as well as at its declaration, so reusing an instance drops any
		// earlier selection.
		this.selsected = 0; //默认未选中
		this.message = DHCUtil.getString(map.get(INTENT_KIDBABYTEMPLATE_MESSAGE));
	}

	public int getSelsected() {
		return selsected;
	}
	
	public void setSelsected(int selsected) {
		this.selsected = selsected;
	}

	public String getMessage() {
		return message;	
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

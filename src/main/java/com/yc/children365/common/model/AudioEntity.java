/*
 * Plain holder for one recording, filled through setters. The length is stored in milliseconds and
 * converted to whole seconds on request.
 */
package com.yc.children365.common.model;

/**
 * 一段录音：本地文件路径、时长(毫秒)和发送对象
 */
public class AudioEntity {
	/*本地文件路径*/
	private String path;
	/*录音时长，毫秒*/
	private int length;
	/*会话id*/
	private String plid;
	/*发送类型*/
	private String sendType;
	/*对方uid*/
	private String taUid;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * 时长按秒计，不足一秒的部分舍去
	 */
	public int getLengthInSecond() {
		// Integer division truncates: 2999 ms gives 2, and 999 ms gives 0.
		return length / 1000;
	}

	public String getPlid() {
		return plid;
	}

	public void setPlid(String plid) {
		this.plid = plid;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getTaUid() {
		return taUid;
	}

	public void setTaUid(String taUid) {
		this.taUid = taUid;
	}
}

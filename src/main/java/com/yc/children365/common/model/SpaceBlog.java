/*
 * Holds one space log entry, a post id, subject, attachment and date, as strings copied from a map
 * by setValue. It implements Serializable with a fixed serialVersionUID so it can be written to
 * and read from an object stream.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 空间日志实体类
 */
public class SpaceBlog implements Serializable {

	/**
	 * The fixed id keeps serialized instances readable across builds as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -440267786741366011L;


	/** 评估ID */
	public final static String INTENT_SPACEBLOG_ID = "assessment_id" ;

	/** 标题 */
	public final static String INTENT_SPACEBLOG_SUBJECT = "subject" ;

	/** 附件 */
	public final static String INTENT_SPACEBLOG_ATTACHMENT = "attachment" ;
	
	/** 日期 */
	public final static String INTENT_SPACEBLOG_DATE = "dateline" ;

	private String tid;
	private String subject; 			//标题
	private String attachment; 			//附件
	private String dateline; 			//日期

	public void setValue(Map map) {
		// tid is filled from the "assessment_id" key named by INTENT_SPACEBLOG_ID, not from a key
		// called tid.
		this.tid = DHCUtil.getString(map.get(INTENT_SPACEBLOG_ID));
		this.subject = DHCUtil.getString(map.get(INTENT_SPACEBLOG_SUBJECT));
		this.attachment = DHCUtil.getString(map.get(INTENT_SPACEBLOG_ATTACHMENT));
		this.dateline = DHCUtil.getString(map.get(INTENT_SPACEBLOG_DATE));
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}


}

/*
 * Holds one expert discussion post returned by a question search, filled in one step by setValue
 * from a key-value map whose keys are the INTENT_QUESTIONSEARCHEXPERT_* constants. setValue reads
 * six text fields through DHCUtil.getString. The two display flags, showLabel and showPa, are not
 * read from the map and change only through their setters, so they stay false unless a caller sets
 * them. Calling setValue again overwrites all six text fields but leaves both flags as they were.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 问题搜索返回专家讨论数据
 */
public class QuestionSearchExpert {
    /** 关键字 */
    public final static String KEYWORD = "keyword";

    /** 标题 */
    public final static String INTENT_QUESTIONSEARCHEXPERT_SUBJECT = "subject";
    /** 发帖人UID */
    public final static String INTENT_QUESTIONSEARCHEXPERT_UID = "uid";
    /** 发帖人 */
    public final static String INTENT_QUESTIONSEARCHEXPERT_AUTHOR = "author";
    /** 发帖人身份 */
    public final static String INTENT_QUESTIONSEARCHEXPERT_USER_TITLE = "user_title";
    /** 消息 */
    public final static String INTENT_QUESTIONSEARCHEXPERT_MESSAGE = "message";

    /**
     * Map key for the tid field; setValue reads it along with the five keys above, and each key
     * fills exactly one field, so the order of the reads has no effect.
     */
    public final static String INTENT_QUESTIONSEARCHEXPERT_TID = "tid";


    private String tid;                         /**帖子id */
    private String subject;                     /**标题 */
    private String message;                     /**消息 */
    private String uid;                         /**发帖人UID */
    private String author;                      /**发帖人 */
    private String user_title;                  /**发帖人身份 */
    private boolean showLabel = false ;         /** 是否显示专属专家 */
    private boolean showPa = false ;// 百科用  是否显示搜索词

    public boolean isShowPa() {
        return showPa;
    }

    public void setShowPa(boolean showPa) {
        this.showPa = showPa;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /**
     * Every text field is replaced on each call, so a key the map lacks does not keep an earlier
     * value. For a standard Map such as HashMap, map.get returns null for that key and passes it
     * to DHCUtil.getString. The map itself must be non-null, since map.get is called on it
     * directly.
     */
    public void setValue(Map map) {
        this.tid = DHCUtil.getString(map.get(INTENT_QUESTIONSEARCHEXPERT_TID));
        this.subject = DHCUtil.getString(map.get(INTENT_QUESTIONSEARCHEXPERT_SUBJECT));
        this.message = DHCUtil.getString(map.get(INTENT_QUESTIONSEARCHEXPERT_MESSAGE));
        this.uid = DHCUtil.getString(map.get(INTENT_QUESTIONSEARCHEXPERT_UID));
        this.author = DHCUtil.getString(map.get(INTENT_QUESTIONSEARCHEXPERT_AUTHOR));
        this.user_title = DHCUtil.getString(map.get(INTENT_QUESTIONSEARCHEXPERT_USER_TITLE));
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }
}

/*
 * Holds one encyclopedia entry returned by a search, filled from a map by setValue under the
 * INTENT_SearchPa_* keys. Seven fields are copied as strings. Three, replies, digest and pa_type,
 * are converted with the two-argument DHCUtil.getInt, passing 0 as its second argument. The showPa
 * flag sits apart from the map data: setValue never touches it, so it keeps false or whatever a
 * caller last set, even when the object is reloaded. Every other field has a matching getter and
 * setter with no checks.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 百科搜索返回的词条
 */
public class SearchPa {

    /** 关键字 */
    public final static String KEYWORD = "keyword";
    /**
     * 分类id
     */
    public final static String INTENT_SearchPa_FID = "fid";

    /**
     * 分类名称
     */
    public final static String INTENT_SearchPa_NAME = "name";

    /**
     * 回复数量
     */
    public final static String INTENT_SearchPa_REPLIES = "replies";

    /**
     * 帖子id
     */
    public final static String INTENT_SearchPa_TID = "tid";

    /**
     * 帖子标题
     */
    public final static String INTENT_SearchPa_SUBJECT = "subject";
    /**
     * 发帖人UID
     */
    public final static String INTENT_SearchPa_UID = "uid";
    /**
     * 发帖人
     */
    public final static String INTENT_SearchPa_AUTHOR = "author";
    /**
     * 是否精华
     */
    public final static String INTENT_SearchPa_DIGEST = "digest";
    /**
     * 百科类型
     */
    public final static String INTENT_SearchPa_PA_TYPE = "pa_type";
    /**
     * 创建时间
     */
    public final static String INTENT_SearchPa_DATELINE = "dateline";


    private String fid;                          /* 分类id */
    private String name;                         /* 分类名称*/
    private int replies;                         /* 回复数量*/
    private String tid;                          /* 帖子id*/
    private String subject;                      /*帖子标题*/
    private String author;                       /*发帖人*/
    private String uid;                          /*发帖人UID */
    private int digest;                          /*是否精华 */
    private int pa_type;                         /*百科类型 */
    private String dateline;                     /*创建时间*/
    /**
     * Same name and default as the flag in QuestionSearchExpert; it is set only by callers and is
     * never loaded from the map.
     */
    private boolean showPa=false;// 百科用  是否显示搜索词

    public boolean isShowPa() {
        return showPa;
    }

    public void setShowPa(boolean showPa) {
        this.showPa = showPa;
    }

    /**
     * 数据赋值
     * @param map
     */
    public void setValue(Map map){
        // Each key fills one field, so the order of these lines does not matter. A map missing a
        // key still overwrites its field, so reloading replaces earlier values rather than merging
        // with them.
        this.fid       =   DHCUtil.getString(map.get(INTENT_SearchPa_FID));
        this.name      =   DHCUtil.getString(map.get(INTENT_SearchPa_NAME));
        // replies, digest and pa_type all go through getInt with 0 as its second argument. For
        // example, a map holding replies as the string "12" or the number 12 passes that value to
        // DHCUtil.getInt unchanged, and the int it returns is what getReplies later gives back.
        this.replies   =   DHCUtil.getInt(map.get(INTENT_SearchPa_REPLIES),0);
        this.tid       =   DHCUtil.getString(map.get(INTENT_SearchPa_TID));
        this.subject   =   DHCUtil.getString(map.get(INTENT_SearchPa_SUBJECT));
        this.uid       =   DHCUtil.getString(map.get(INTENT_SearchPa_UID));
        this.author    =   DHCUtil.getString(map.get(INTENT_SearchPa_AUTHOR));
        this.digest    =   DHCUtil.getInt(map.get(INTENT_SearchPa_DIGEST),0);
        this.pa_type   =   DHCUtil.getInt(map.get(INTENT_SearchPa_PA_TYPE),0);
        // dateline stays a raw string, like on_date in SearchEBook; nothing here parses it.
        this.dateline  =   DHCUtil.getString(map.get(INTENT_SearchPa_DATELINE));
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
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

    public int getDigest() {
        return digest;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public int getPa_type() {
        return pa_type;
    }

    public void setPa_type(int pa_type) {
        this.pa_type = pa_type;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}

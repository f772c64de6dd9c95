/*
 * Models one questionnaire item loaded by setValue from a response map: the return code, the
 * question type, the question text, an id, optional content and a picture path, each converted
 * through DHCUtil. After loading, only ret and picture can be changed through setters. The other
 * fields are read-only.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 问卷数据模型
 */
public class Questionnaire {

    /** 返回码  ret = 0 正确   ret = -1 错误 */
    private int ret ;

    /** 问题 */
    protected String issue ;

    /** 问题类型 type = 1 选项题  type = 2 填空题  type = 3  主观题 */
    private int type ;

    /** 主题ID */
    private String tid ;

    /** 详细内容(描述) 1.选项题需要填写本身的内容,2.非选项不需要填写 */
    private String content ;

    /** 上传图片路径 */
    private String picture ;



    public void setValue(Map map) {

        this.type = DHCUtil.getInt(map.get("type"));

        this.ret = DHCUtil.getInt(map.get("ret"));

        this.issue = DHCUtil.getString(map.get("issue"));

        // tid is read from the map's "type_id" key, not from a key named tid.
        this.tid = DHCUtil.getString(map.get("type_id"));

        this.content = DHCUtil.getString(map.get("content"));

        this.picture = DHCUtil.getString(map.get("picture"));
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getIssue() {
        return issue;
    }

    public int getType() {
        return type;
    }

    public String getTid() {
        return tid;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent() {
        return content;
    }
}

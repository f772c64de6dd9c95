/*
 * Holds one assessment item built from a map of values. setValue reads each field by the matching
 * public key constant, converting is_report with DHCUtil.getInt and the rest with
 * DHCUtil.getString; the getters and setters then read or replace single fields.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class Assessment {
    /**
     * These constants are the exact map keys setValue looks up, so changing a value here changes
     * which map entry is read.
     */
    public static final String INTENT_ASSESSMENT_ASSESSMENT_ID = "assessment_id";
    public static final String INTENT_ASSESSMENT_ASSESSMENT_ISSUE = "assessment_issue";
    public static final String INTENT_ASSESSMENT_ASSESSMENT_DESC = "assessment_desc";
    public static final String INTENT_ASSESSMENT_IS_REPORT = "is_report";
    public static final String INTENT_ASSESSMENT_ASSESSMENT_PIC = "assessment_pic";


    //题目id
    private String assessment_id;
    //标题
    private String assessment_issue;
    //描述
    private String assessment_desc;
    //是否允许报告
    private int is_report;
    //图片
    private String assessment_pic;

    /**
     * Overwrites all five fields on every call, so a second call replaces earlier values rather
     * than merging; a missing key reaches DHCUtil as the null that map.get returns, and the field
     * gets whatever DHCUtil makes of it.
     */
    public void setValue(Map map){
        assessment_id = DHCUtil.getString(map.get(INTENT_ASSESSMENT_ASSESSMENT_ID));
        assessment_issue = DHCUtil.getString(map.get(INTENT_ASSESSMENT_ASSESSMENT_ISSUE));
        assessment_desc = DHCUtil.getString(map.get(INTENT_ASSESSMENT_ASSESSMENT_DESC));
        is_report = DHCUtil.getInt(map.get(INTENT_ASSESSMENT_IS_REPORT));
        assessment_pic = DHCUtil.getString(map.get(INTENT_ASSESSMENT_ASSESSMENT_PIC));
    }

    public String getAssessment_id() {
        return assessment_id;
    }

    public void setAssessment_id(String assessment_id) {
        this.assessment_id = assessment_id;
    }

    public String getAssessment_issue() {
        return assessment_issue;
    }

    public void setAssessment_issue(String assessment_issue) {
        this.assessment_issue = assessment_issue;
    }

    public String getAssessment_desc() {
        return assessment_desc;
    }

    public void setAssessment_desc(String assessment_desc) {
        this.assessment_desc = assessment_desc;
    }

    /**
     * Returns the int converted from the is_report entry; nothing in this class gives particular
     * values a meaning.
     */
    public int getIs_report() {
        return is_report;
    }

    public void setIs_report(int is_report) {
        this.is_report = is_report;
    }

    public String getAssessment_pic() {
        return assessment_pic;
    }

    public void setAssessment_pic(String assessment_pic) {
        this.assessment_pic = assessment_pic;
    }
}

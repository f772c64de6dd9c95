/*
 * Holds one classroom entry built from a map: setValue fills four string fields using the public
 * key constants, and the getters and setters then read or replace them individually.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ClassroomBean {

    /**
     * These strings are the keys setValue looks up; they equal the field names, so data keys and
     * fields line up one to one.
     */
    public static final String INTENT_CLASSROOM_ID = "classroom_id";
    public static final String INTENT_CLASSROOM_ISSUE = "classroom_issue";
    public static final String INTENT_CLASSROOM_NAME = "classroom_name";
    public static final String INTENT_CLASSROOM_PIC = "classroom_pic";

    //课堂id
    private String classroom_id;
    //课堂标题
    private String classroom_issue;
    //课堂名称
    private String classroom_name;
    //课堂图片
    private String classroom_pic;

    /**
     * Overwrites all four fields on every call; keys absent from the map still overwrite, with
     * whatever DHCUtil.getString gives for the null map.get returns.
     */
    public void setValue(Map map){
        classroom_id = DHCUtil.getString(map.get(INTENT_CLASSROOM_ID));
        classroom_issue = DHCUtil.getString(map.get(INTENT_CLASSROOM_ISSUE));
        classroom_name = DHCUtil.getString(map.get(INTENT_CLASSROOM_NAME));
        classroom_pic = DHCUtil.getString(map.get(INTENT_CLASSROOM_PIC));
    }

    public String getClassroom_id() {
        return classroom_id;
    }

    public void setClassroom_id(String classroom_id) {
        this.classroom_id = classroom_id;
    }

    public String getClassroom_issue() {
        return classroom_issue;
    }

    public void setClassroom_issue(String classroom_issue) {
        this.classroom_issue = classroom_issue;
    }

    public String getClassroom_name() {
        return classroom_name;
    }

    public void setClassroom_name(String classroom_name) {
        this.classroom_name = classroom_name;
    }

    /**
     * Returns the picture text as read; this class does not resolve it into an image.
     */
    public String getClassroom_pic() {
        return classroom_pic;
    }

    public void setClassroom_pic(String classroom_pic) {
        this.classroom_pic = classroom_pic;
    }
}

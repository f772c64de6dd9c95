/*
 * Holds one expert's classroom entry loaded from a map: setValue copies five string fields by the
 * public key constants, and the accessors read or replace them afterwards.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ExpertClassroomBean {

    /**
     * Each constant is the key setValue reads for the field with the same name.
     */
    public static final String INTENT_EXPERT_ID = "expert_id";
    public static final String INTENT_EXPERT_NAME = "expert_name";
    public static final String INTENT_EXPERT_PIC = "expert_pic";
    public static final String INTENT_EXPERT_DESC = "expert_desc";
    /**
     * Unlike the other keys this one has no expert_ prefix, so the map must carry the value under
     * plain content.
     */
    public static final String INTENT_EXPERT_CONTENT = "content";

    //专家编号
    private String expert_id;
    //专家头像
    private String expert_pic;
    //专家名称
    private String expert_name;
    //专家描述
    private String expert_desc;
    //专家内容
    private String content;

    /**
     * Overwrites all five fields on every call, so reusing an instance for another expert keeps
     * none of the earlier values.
     */
    public void setValue(Map map){
        expert_id = DHCUtil.getString(map.get(INTENT_EXPERT_ID));
        expert_pic = DHCUtil.getString(map.get(INTENT_EXPERT_PIC));
        expert_name = DHCUtil.getString(map.get(INTENT_EXPERT_NAME));
        expert_desc = DHCUtil.getString(map.get(INTENT_EXPERT_DESC));
        content = DHCUtil.getString(map.get(INTENT_EXPERT_CONTENT));
    }

    public String getExpert_id() {
        return expert_id;
    }

    public void setExpert_id(String expert_id) {
        this.expert_id = expert_id;
    }

    public String getExpert_pic() {
        return expert_pic;
    }

    public void setExpert_pic(String expert_pic) {
        this.expert_pic = expert_pic;
    }

    public String getExpert_name() {
        return expert_name;
    }

    public void setExpert_name(String expert_name) {
        this.expert_name = expert_name;
    }

    public String getExpert_desc() {
        return expert_desc;
    }

    public void setExpert_desc(String expert_desc) {
        this.expert_desc = expert_desc;
    }

    /**
     * Returns the text stored from content as is, without any formatting.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

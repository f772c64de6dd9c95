/*
 * Holds one audio category read from a map: setValue copies four string fields by the public key
 * constants, and getters and setters expose them one by one.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * <p>分类</p>
 */
public class AudioClassify {


    /**
     * The map keys setValue reads; each names the field it fills.
     */
    public static final String INTENT_AUDIOCLASSIFY_DESC = "type_desc";
    public static final String INTENT_AUDIOCLASSIFY_ID = "type_id";
    public static final String INTENT_AUDIOCLASSIFY_PIC = "type_pic";
    public static final String INTENT_AUDIOCLASSIFY_NAME = "type_name";



    private String type_desc;
    private String type_id;
    private String type_pic;
    private String type_name;
    /**
     * Assignment order differs from the declarations, but each field is written exactly once per
     * call, so the order has no effect.
     */
    public void setValue(Map map){
        // type_id is read as a string like the others, so numeric ids are not parsed.
        type_id = DHCUtil.getString(map.get(INTENT_AUDIOCLASSIFY_ID));
        type_pic = DHCUtil.getString(map.get(INTENT_AUDIOCLASSIFY_PIC));
        type_desc = DHCUtil.getString(map.get(INTENT_AUDIOCLASSIFY_DESC));
        type_name = DHCUtil.getString(map.get(INTENT_AUDIOCLASSIFY_NAME));
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_pic() {
        return type_pic;
    }

    public void setType_pic(String type_pic) {
        this.type_pic = type_pic;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

}

/*
 * Serializable holder for one audio track. setValue copies eight string fields from a map using
 * the public key constants, while attachment and favorites_type come only from their setters and
 * start as an empty string and true.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>音频</p>
 */
public class AudioBean implements Serializable {
    /**
     * Each constant is the map key setValue reads for the field it names; no other keys are read.
     */
    public static final String INTENT_MUSIC_ID = "music_id";
    public static final String INTENT_MUSIC_NAME = "music_name";
    public static final String INTENT_MUSIC_PIC = "music_picture";
    public static final String INTENT_MUSIC_URL = "music_url";
    public static final String INTENT_MUSIC_TIME = "music_time";
    public static final String INTENT_MUSIC_COUNT = "music_count";

    public static final String INTENT_MUSIC_DESC = "music_desc";
    public static final String INTENT_MUSIC_SIZE = "music_size";

    /**
     * Fixed at 1L; serialized instances stay readable only while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;
    //音频标题
    private String music_name;
    //音频封面
    private String music_picture;
    //额外字段
    private String attachment = "";
    //音频id
    private String music_id;
    //音频地址
    private String music_url;
    //音频时间长短
    private String music_time;
    //音频访问数量
    private String music_count;
    //音频描述内容
    private String music_desc;
    //音频大小
    private String music_size;
    //音频是否收藏
    private Boolean favorites_type = true;
    /**
     * favorites_type is a boxed Boolean defaulting to true; passing null to the setter stores
     * null, so callers that unbox it must check first.
     */
    public Boolean getFavorites_type() {
        return favorites_type;
    }
    public void setFavorites_type(Boolean favorites_type) {
        this.favorites_type = favorites_type;
    }

    /**
     * Starts as an empty string and is never filled by setValue.
     */
    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Replaces the eight map-backed fields on each call; attachment and favorites_type keep their
     * current values.
     */
    public void setValue(Map map){
        music_id = DHCUtil.getString(map.get(INTENT_MUSIC_ID));
        music_name = DHCUtil.getString(map.get(INTENT_MUSIC_NAME));
        music_picture = DHCUtil.getString(map.get(INTENT_MUSIC_PIC));
        music_url = DHCUtil.getString(map.get(INTENT_MUSIC_URL));
        // Time, count and size are stored as text exactly as DHCUtil.getString yields them; no
        // unit conversion happens here.
        music_time = DHCUtil.getString(map.get(INTENT_MUSIC_TIME));
        music_count = DHCUtil.getString(map.get(INTENT_MUSIC_COUNT));
        music_desc = DHCUtil.getString(map.get(INTENT_MUSIC_DESC));
        music_size = DHCUtil.getString(map.get(INTENT_MUSIC_SIZE));
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    public String getMusic_name() {
        return music_name;
    }

    public void setMusic_name(String music_name) {
        this.music_name = music_name;
    }

    public String getMusic_picture() {
        return music_picture;
    }

    public void setMusic_picture(String music_picture) {
        this.music_picture = music_picture;
    }

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public String getMusic_time() {
        return music_time;
    }

    public void setMusic_time(String music_time) {
        this.music_time = music_time;
    }

    public String getMusic_count() {
        return music_count;
    }

    public void setMusic_count(String music_count) {
        this.music_count = music_count;
    }

    public String getMusic_desc() {
        return music_desc;
    }

    public void setMusic_desc(String music_desc) {
        this.music_desc = music_desc;
    }

    /**
     * Returns the size text read under music_size, with no parsing into a number.
     */
    public String getMusic_size() {
        return music_size;
    }

    public void setMusic_size(String music_size) {
        this.music_size = music_size;
    }

}

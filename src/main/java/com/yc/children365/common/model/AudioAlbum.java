/*
 * Serializable holder for one audio album read from a map. setValue fills five fields using
 * literal key strings rather than constants, while attachment is set only through its own setter.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>音频专辑</p>
 */
public class AudioAlbum implements Serializable {
    /**
     * Fixed at 1L; changing it makes objects serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;


    //专辑标题
    private String album_name;
    //专辑图片
    private String album_picture;
    //专辑内容
    private String album_desc;
    //专辑编号
    private String album_id;
    //专辑分类数
    private String album_count;
    //额外字段
    private String attachment;


    /**
     * Leaves attachment untouched, so a value stored with setAttachment survives a later setValue.
     */
    public void setValue(Map map){
        // The key strings match the field names exactly; a map using other keys leaves each field
        // with whatever DHCUtil returns for a missing entry.
        album_id = DHCUtil.getString(map.get("album_id"));
        album_name = DHCUtil.getString(map.get("album_name"));
        album_picture = DHCUtil.getString(map.get("album_picture"));
        album_desc = DHCUtil.getString(map.get("album_desc"));
        album_count = DHCUtil.getString(map.get("album_count"));
    }
    public String getAlbum_id() {
        return album_id;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_picture() {
        return album_picture;
    }

    public void setAlbum_picture(String album_picture) {
        this.album_picture = album_picture;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    public void setAlbum_desc(String album_desc) {
        this.album_desc = album_desc;
    }

    public String getAlbum_count() {
        return album_count;
    }

    public void setAlbum_count(String album_count) {
        this.album_count = album_count;
    }

    /**
     * Static, so it returns the class's serialization id without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}

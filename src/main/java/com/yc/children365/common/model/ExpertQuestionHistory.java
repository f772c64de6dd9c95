/*
 * Holds one entry of a question history read from a map: setValue fills eleven fields, four of
 * them ints via DHCUtil.getInt, and the getters expose them. privateRead is the only field with a
 * setter, so it alone can change after loading.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ExpertQuestionHistory {

    //提问编号
    private String tid;
    //问题内容
    private String message;
    //问题时间
    private String dateline;
    //问题状态
    private int state;
    //问题类型
    private int qType;
    //是否加速
    private int isSpeed;
    //私有读
    private int privateRead;

    private String expertId;
    private String expertName;
    private String lastTime;
    private String lastContent;

    /**
     * Snake_case keys such as is_speed and last_content fill camelCase fields; each call
     * overwrites all eleven.
     */
    public void setValue(Map map){
        tid = DHCUtil.getString(map.get("tid"));
        message = DHCUtil.getString(map.get("message"));
        dateline = DHCUtil.getString(map.get("dateline"));
        state = DHCUtil.getInt(map.get("state"));
        qType = DHCUtil.getInt(map.get("q_type"));
        isSpeed = DHCUtil.getInt(map.get("is_speed"));
        privateRead = DHCUtil.getInt(map.get("private_read"));
        expertId = DHCUtil.getString(map.get("expert_id"));
        expertName = DHCUtil.getString(map.get("expert_name"));
        lastTime = DHCUtil.getString(map.get("last_time"));
        lastContent = DHCUtil.getString(map.get("last_content"));
    }

    public String getTid() {
        return tid;
    }

    public String getMessage() {
        return message;
    }

    public String getDateline() {
        return dateline;
    }

    public int getState() {
        return state;
    }

    public int getqType() {
        return qType;
    }

    public int getIsSpeed() {
        return isSpeed;
    }

    public int getPrivateRead() {
        return privateRead;
    }

    /**
     * Changes only this object's copy; a later setValue call replaces it with the map's
     * private_read value.
     */
    public void setPrivateRead(int privateRead) {
        this.privateRead = privateRead;
    }

    public String getExpertId() {
        return expertId;
    }

    public String getExpertName() {
        return expertName;
    }

    /**
     * Returns last_time as read, as text; no date parsing happens here.
     */
    public String getLastTime() {
        return lastTime;
    }

    public String getLastContent() {
        return lastContent;
    }
}

/*
 * Summary of the latest open question, read from a reply map. The unread count is parsed as an
 * int, and the last reply and server message are kept as strings; setValue is the only way to set
 * them.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 我最近一次进行中的提问：未读回复数和最后一条回复
 */
public class MyQuestionLast {
    //未读回复数
    private int unreadCount;
    //最后一条回复
    private String lastContent;
    //服务器提示语
    private String message;

    public void setValue(Map map){
        unreadCount = DHCUtil.getInt(map.get("unread_count"));
        lastContent = DHCUtil.getString(map.get("last_content"));
        message = DHCUtil.getString(map.get("message"));
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getLastContent() {
        return lastContent;
    }

    public String getMessage() {
        return message;
    }
}

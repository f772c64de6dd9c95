/*
 * Read-only holder filled only by setValue from a map: snake_case keys such as ask_uid land in
 * camelCase fields, and no setters exist to change them later.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ExpertQuestionComment {

    //提问编号
    private String tid;
    //问题内容
    private String message;
    //问题时间
    private String dateline;
    //问题类型
    private int qType;
    private String askUid;
    private String askUsername;
    private int askStar;
    private String askContent;

    /**
     * q_type and ask_star are converted with DHCUtil.getInt; the other six values are kept as
     * strings.
     */
    public void setValue(Map map){
        tid = DHCUtil.getString(map.get("tid"));
        message = DHCUtil.getString(map.get("message"));
        dateline = DHCUtil.getString(map.get("dateline"));
        qType = DHCUtil.getInt(map.get("q_type"));
        askUid = DHCUtil.getString(map.get("ask_uid"));
        askUsername = DHCUtil.getString(map.get("ask_username"));
        askStar = DHCUtil.getInt(map.get("ask_star"));
        askContent = DHCUtil.getString(map.get("ask_content"));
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

    public int getqType() {
        return qType;
    }

    public String getAskUid() {
        return askUid;
    }

    public String getAskUsername() {
        return askUsername;
    }

    /**
     * Returns the int read from ask_star; no range is enforced here.
     */
    public int getAskStar() {
        return askStar;
    }

    public String getAskContent() {
        return askContent;
    }

}

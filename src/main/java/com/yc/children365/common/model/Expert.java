/*
 * Read-only, serializable holder for one expert profile: setValue is the only way to fill its six
 * string fields, which the getters then return.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.Map;

public class Expert implements Serializable {
    /**
     * Explicit id keeps serialized instances compatible only while it stays unchanged.
     */
    private static final long serialVersionUID = 5372166117627623846L;
    private String uid;
    private String author;
    private String userTitle;
    private String department;
    private String message;
    private String sign;

    public void setValue(Map map){
        uid = DHCUtil.getString(map.get("uid"));
        author = DHCUtil.getString(map.get("author"));
        // Keys and fields differ here: user_title fills userTitle and user_sign fills sign, so
        // renaming one side means updating the other.
        userTitle = DHCUtil.getString(map.get("user_title"));
        department = DHCUtil.getString(map.get("department"));
        message = DHCUtil.getString(map.get("message"));
        sign = DHCUtil.getString(map.get("user_sign"));
    }

    public String getSign() {
        return sign;
    }

    public String getUid() {
        return uid;
    }

    public String getAuthor() {
        return author;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public String getDepartment() {
        return department;
    }

    public String getMessage() {
        return message;
    }
}

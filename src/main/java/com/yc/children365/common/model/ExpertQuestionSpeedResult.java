/*
 * Adds ret and msg to the superclass's data; setValue hands the map to the superclass first, then
 * reads both from the same map.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class ExpertQuestionSpeedResult extends ExpertQuestionWait {


    //返回状态
    private int ret;
    //说明
    private String msg;

    @Override
    public void setValue(Map map) {
        super.setValue(map);
        ret = DHCUtil.getInt(map.get("ret"));
        msg = DHCUtil.getString(map.get("msg"));
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Holds one daily task, its type, title, status, progress and message, read from a map by
 * setValue. task_status is the only field with a setter, so callers can change it without
 * reloading.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * <p>每日任务</p>
 */
public class SpaceDayTaskBean {

    /*任务类型1，2，3，4*/
    private int task_type;
    /*任务标题*/
    private String task_name;
    /*状态 0=>不显示过去    -1=>显示过去*/
    private int task_status;
    /*任务进度*/
    private int task_progress;
    /*任务内容*/
    private String task_msg;

    public void setValue(Map map){
        this.task_type = DHCUtil.getInt(map.get("task_type"));
        this.task_name = DHCUtil.getString(map.get("task_name"));
        this.task_status = DHCUtil.getInt(map.get("task_status"));
        // task_progress is an int with no stated range, stored exactly as DHCUtil.getInt returns
        // it.
        this.task_progress = DHCUtil.getInt(map.get("task_progress"));
        this.task_msg = DHCUtil.getString(map.get("task_msg"));
    }

    public int getTask_type() {
        return task_type;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getTask_status() {
        return task_status;
    }
    
    public void setTask_status(int flag) {
        task_status = flag;
    }

    public int getTask_progress() {
        return task_progress;
    }

    public String getTask_msg() {
        return task_msg;
    }
}

/*
 * Holds a reply state and a list of replies parsed from a map. setValue reads state as an int,
 * then parses the replay_list value as a JSON array and turns each element into a Reply via
 * DHCUtil.toMap and Reply.setValue. Replies can also be edited locally through the Reply setters
 * and an uploading flag setValue never touches.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertQuestionDetail {

    //回复状态
    private int state;
    /**
     * Stays null until setValue sees a non-empty array; an empty or unparseable list leaves it as
     * it was.
     */
    private List<Reply> replyList;

    public static class Reply {

        private String pid;
        private String uid;
        private String name;
        private String message;
        private String dateline;
        private String position;

        //是否正在上传
        private boolean isUploading;

        /**
         * Copies six string fields from one reply's map; isUploading is not read and keeps its
         * current value.
         */
        public void setValue(Map map){
            pid = DHCUtil.getString(map.get("pid"));
            uid = DHCUtil.getString(map.get("uid"));
            name = DHCUtil.getString(map.get("name"));
            message = DHCUtil.getString(map.get("message"));
            dateline = DHCUtil.getString(map.get("dateline"));
            position = DHCUtil.getString(map.get("position"));
        }

        public String getPid() {
            return pid;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getMessage() {
            return message;
        }

        public String getDateline() {
            return dateline;
        }

        public String getPosition() {
            return position;
        }

        public boolean isUploading() {
            return isUploading;
        }

        public void setUploading(boolean isUploading) {
            this.isUploading = isUploading;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }
    }

    public void setValue(Map map){
        state = DHCUtil.getInt(map.get("state"));
        try {
            // The key is spelled replay_list; its value is turned into a string and reparsed, so a
            // malformed value throws JSONException.
            JSONArray replay_list = new JSONArray(DHCUtil.getString(map.get("replay_list")));
            int length = replay_list.length();
            // A zero-length array creates no list, so getReplyList returns null for it rather than
            // an empty list, unless an earlier call already filled it.
            if (length > 0) {
                replyList = new ArrayList<Reply>();
                for (int i = 0; i < length; i++) {
                    Reply reply = new Reply();
                    JSONObject jsonObject = replay_list.getJSONObject(i);
                    reply.setValue(DHCUtil.toMap(jsonObject));
                    replyList.add(reply);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getState() {
        return state;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }
}

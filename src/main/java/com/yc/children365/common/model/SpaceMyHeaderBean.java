/*
 * Holds a space header made of three strings (username, usernikename, user_sign) and nine ints
 * (the title, the two user_count values and six counters), all parsed once by setValue from a map.
 * The strings are converted with DHCUtil.getString and the ints with DHCUtil.getInt. The class
 * offers only getters, so another setValue call is the only way to change its values.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class SpaceMyHeaderBean {
    private String username;
    /**
     * Keeps the key spelling usernikename, which setValue reads exactly as written.
     */
    protected String usernikename;
    private int user_title;
    protected int user_count_pa;
    private int user_count_gold;
    protected String user_sign;
    private int trends_count;
    private int fans_count;
    private int attention_count;
    private int favorites_count;
    private int cards_count;
    private int notification_count;

    /**
     * Every call overwrites all twelve fields; a null map fails at the first get, before any field
     * changes.
     */
    public void setValue( Map map ) {
    	username = DHCUtil.getString(map.get("username"));
    	usernikename = DHCUtil.getString(map.get("usernikename"));
    	user_title = DHCUtil.getInt(map.get("user_title"));
    	user_count_pa = DHCUtil.getInt(map.get("user_count_pa"));
    	user_count_gold = DHCUtil.getInt(map.get("user_count_gold"));
    	user_sign = DHCUtil.getString(map.get("user_sign"));
    	trends_count = DHCUtil.getInt(map.get("trends_count"));
    	fans_count = DHCUtil.getInt(map.get("fans_count"));
    	attention_count = DHCUtil.getInt(map.get("attention_count"));
    	favorites_count = DHCUtil.getInt(map.get("favorites_count"));
    	cards_count = DHCUtil.getInt(map.get("cards_count"));
    	notification_count = DHCUtil.getInt(map.get("notification_count"));
    }

    public String getUsername() {
    	return username;
    }

    public String getUsernikename() {
    	return usernikename;
    }

    public int getUser_title() {
    	return user_title;
    }

    public int getUser_count_pa() {
    	return user_count_pa;
    }

    public int getUser_count_gold() {
    	return user_count_gold;
    }

    public String getUser_sign() {
    	return user_sign;
    }

    public int getTrends_count() {
    	return trends_count;
    }

    public int getFans_count() {
    	return fans_count;
    }

    public int getAttention_count() {
    	return attention_count;
    }

    public int getFavorites_count() {
    	return favorites_count;
    }

    public int getCards_count() {
    	return cards_count;
    }

    public int getNotification_count() {
    	return notification_count;
    }
}

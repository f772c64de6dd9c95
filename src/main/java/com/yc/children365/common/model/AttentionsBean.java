/*
 * Holds one user entry built from a map: profile text, baby details, a follow flag and four
 * counters. setValue looks up each field by its public key constant and converts it through
 * DHCUtil, after which the getters and setters work on the stored values with no further lookups.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

public class AttentionsBean {

    /**
     * Each constant is the literal map key for the field of the same name; setValue reads nothing
     * else from the map.
     */
    public static final String INTENT_ATTENTIONS_Uid = "uid";
    public static final String INTENT_ATTENTIONS_UserName = "username";
    public static final String INTENT_ATTENTIONS_UserSign = "user_sign";
    public static final String INTENT_ATTENTIONS_UserTitle = "user_title";
    public static final String INTENT_ATTENTIONS_BabyBirthday = "babybirthday";
    /**
     * Named in a different case from its neighbours, but used the same way, as the key for
     * baby_sex.
     */
    public static final String INTENT_ATTENTIONS_BABY_SEX = "baby_sex";
    public static final String INTENT_ATTENTIONS_IsAttention = "is_attention";
    public static final String INTENT_ATTENTIONS_FavoritesCount = "favorites_count";
    public static final String INTENT_ATTENTIONS_BlogCount = "blog_count";
    public static final String INTENT_ATTENTIONS_AttentionCount = "attention_count";
    public static final String INTENT_ATTENTIONS_FansCount = "fans_count";

    //UID
    private String uid;
    //用户名
    private String  username;

    //个人签名
    private String user_sign;

    //用户头像
    private String user_title;
    //宝宝年龄
    private String babybirthday;
    //宝宝性别
    private String baby_sex;

    //是否已关注
    private int is_attention;

    /**
     * The four counters stay strings, as getString returns them, so code that sums or compares
     * them must parse them itself.
     */
    private String favorites_count;
    private String blog_count;
    private String attention_count;
    private String fans_count;

    /**
     * Eleven lookups, one per field, each overwriting the previous value; calling it twice with
     * different maps keeps only the second map's data.
     */
    public void setValue(Map map){
        uid = DHCUtil.getString(map.get(INTENT_ATTENTIONS_Uid));
        username = DHCUtil.getString(map.get(INTENT_ATTENTIONS_UserName));
        user_sign = DHCUtil.getString(map.get(INTENT_ATTENTIONS_UserSign));
        user_title = DHCUtil.getString(map.get(INTENT_ATTENTIONS_UserTitle));
        babybirthday = DHCUtil.getString(map.get(INTENT_ATTENTIONS_BabyBirthday));
        baby_sex = DHCUtil.getString(map.get(INTENT_ATTENTIONS_BABY_SEX));
        // The only field converted with DHCUtil.getInt; every other value is kept as a string.
        is_attention = DHCUtil.getInt(map.get(INTENT_ATTENTIONS_IsAttention));
        favorites_count = DHCUtil.getString(map.get(INTENT_ATTENTIONS_FavoritesCount));
        blog_count = DHCUtil.getString(map.get(INTENT_ATTENTIONS_BlogCount));
        attention_count = DHCUtil.getString(map.get(INTENT_ATTENTIONS_AttentionCount));
        fans_count = DHCUtil.getString(map.get(INTENT_ATTENTIONS_FansCount));
    }

    /**
     * Accessor names reuse the snake_case field names, which are also the map keys.
     */
    public String getBaby_sex() {
        return baby_sex;
    }

    public void setBaby_sex(String baby_sex) {
        this.baby_sex = baby_sex;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }

    public String getBlog_count() {
        return blog_count;
    }

    public void setBlog_count(String blog_count) {
        this.blog_count = blog_count;
    }

    public String getAttention_count() {
        return attention_count;
    }

    public void setAttention_count(String attention_count) {
        this.attention_count = attention_count;
    }

    public String getFans_count() {
        return fans_count;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    public String getBabybirthday() {
        return babybirthday;
    }

    public void setBabybirthday(String babybirthday) {
        this.babybirthday = babybirthday;
    }

    /**
     * Returns the int read from is_attention; this class attaches no meaning to any particular
     * value.
     */
    public int getIs_attention() {
        return is_attention;
    }

    /**
     * Changes only this object; the map that setValue read is not touched.
     */
    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }
}

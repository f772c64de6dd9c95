/*
 * Holds a user's space profile, loaded from a response map by setValue and exposed through getters
 * and setters. It covers identity and signature text, baby details, a background image, several
 * counters and flags. setValue reads each field from the map under the matching INTENT_* key,
 * using DHCUtil.getString for text and the one-argument DHCUtil.getInt for counters and flags.
 * There is no shared state beyond the fields, and each setValue call overwrites all nineteen of
 * them.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * Does not implement Serializable, unlike SpaceBlog and SpaceBlogBean, so it cannot be passed
 * where java.io.Serializable is required.
 */
public class SpaceBean {

    private String uid; // 用户UID
    private String username;// 用户昵称
    /**
     * Filled from the "usernikename" key, which has no underscore, unlike the field name.
     */
    private String user_nikename;//用户真实姓名
    private String user_sign;// 签名
    private String user_title;// 用户身份
    /**
     * Kept as a string, so parse it before doing arithmetic or comparing sizes; as text, "100"
     * sorts before "9".
     */
    private String user_points;// 积分
    private String baby_sex;// 宝宝性别
    private String babybirthday;// 宝宝生日
    private String describes;// 宝宝信息
    /**
     * One of three int flags here, together with is_attention and user_classes. All three are
     * loaded through the same getInt call as the counters, so a value outside the listed codes is
     * stored unchanged.
     */
    private int is_newmsg;  //私信标记：0 没有未读  1有未读
    private String plid; // 极限号
    private String bg_img;// 背景图 用户没有设置背景图返回空
    /**
     * favorites_count through notification_count are read with the one-argument DHCUtil.getInt,
     * unlike SearchEBook and SearchPa, which pass 0 as a second argument.
     */
    private int favorites_count;// 收藏数量
    private int	posts_count; // 日志数量
    private int attention_count;// 关注数量
    private int fans_count;// 粉丝数量
    private int notification_count;// 未读通知数量
    private int is_attention; // 是否被关注  1是 0 否

    /**用户身份,判断是否雇佣管家 0=>没有，1=>正式会员，2=>活动会员，3=>取消资格*/
    private int user_classes;

    /*用户UID*/
    public final static String INTENT_SPACE_UserId = "uid";
    /*用户昵称*/
    public final static String INTENT_SPACE_UserName = "username";
    /*用户真实姓名*/
    public final static String INTENT_SPACE_UserNikeName = "usernikename";
    /*签名*/
    public final static String INTENT_SPACE_UserSign = "user_sign";
    /*用户身份*/
    public final static String INTENT_SPACE_UserTitle = "user_title";
    /*积分*/
    public final static String INTENT_SPACE_UserPoints = "user_points";
    /*生日*/
    public final static String INTENT_SPACE_BabyBirthday = "babybirthday";
    /*背景图*/
    public final static String INTENT_SPACE_BgImg = "bg_img";
    /*收藏数量*/
    public final static String INTENT_SPACE_FavoritesCount = "favorites_count";
    /*日志数量*/
    public final static String INTENT_SPACE_PostsCount = "posts_count";
    /*关注数量*/
    public final static String INTENT_SPACE_AttentionCount = "attention_count";
    /*粉丝数量*/
    public final static String INTENT_SPACE_FansCount = "fans_count";
    /*未读通知数量*/
    public final static String INTENT_SPACE_NotificationCount = "notification_count";
    /*私信标记 0 没有未读  1有未读*/
    public final static String INTENT_IS_NEWMSG = "is_newmsg";
    /**管家标识*/
    public final static String INTENT_IS_USER_CLASS = "user_classes";
    /**是否被关注*/
    public final static String INTENT_SPACE_IsAttentionCount = "is_attention";
    /**宝宝性别*/
    public final static String INTENT_BABY_SEX = "baby_sex";
    /*宝宝信息*/
    public final static String INTENT_DESCRIBES = "describes";
    /**极限号*/
    public final static String INTENT_PLID = "plid";

    /**
     * 赋值
     * @param map
     */
    public void setValue(Map map){
        // Each line reads one key and overwrites one field, so assignment order has no effect. The
        // map must be non-null because map.get is called on it directly.
        this.uid = DHCUtil.getString(map.get(INTENT_SPACE_UserId));
        this.username = DHCUtil.getString(map.get(INTENT_SPACE_UserName));
        this.user_nikename =DHCUtil.getString(map.get(INTENT_SPACE_UserNikeName));
        this.user_sign = DHCUtil.getString(map.get(INTENT_SPACE_UserSign));
        this.user_title = DHCUtil.getString(map.get(INTENT_SPACE_UserTitle));
        this.user_points = DHCUtil.getString(map.get(INTENT_SPACE_UserPoints));
        // The birthday is copied as raw text; no date parsing happens here.
        this.babybirthday = DHCUtil.getString(map.get(INTENT_SPACE_BabyBirthday));
        this.bg_img = DHCUtil.getString(map.get(INTENT_SPACE_BgImg));
        // For example, a map with favorites_count 5 and no fans_count key sets favorites_count
        // from 5 and fans_count from getInt applied to null, for a standard Map such as HashMap.
        this.favorites_count = DHCUtil.getInt(map.get(INTENT_SPACE_FavoritesCount));
        this.posts_count = DHCUtil.getInt(map.get(INTENT_SPACE_PostsCount));
        this.attention_count = DHCUtil.getInt(map.get(INTENT_SPACE_AttentionCount));
        this.fans_count = DHCUtil.getInt(map.get(INTENT_SPACE_FansCount));
        this.notification_count = DHCUtil.getInt(map.get(INTENT_SPACE_NotificationCount));
        this.is_attention = DHCUtil.getInt(map.get(INTENT_SPACE_IsAttentionCount));
        this.baby_sex = DHCUtil.getString(map.get(INTENT_BABY_SEX));
        this.describes = DHCUtil.getString(map.get(INTENT_DESCRIBES));
        this.plid = DHCUtil.getString(map.get(INTENT_PLID));
        this.is_newmsg = DHCUtil.getInt(map.get(INTENT_IS_NEWMSG));
        this.user_classes = DHCUtil.getInt(map.get(INTENT_IS_USER_CLASS));
    }
    public String getUser_nikename() {
        return user_nikename;
    }

    /**
     * Setters such as this one store the given value without checks, so null or empty strings are
     * kept and returned by the getters.
     */
    public void setUser_nikename(String user_nikename) {
        this.user_nikename = user_nikename;
    }

    public int getUser_classes() {
        return user_classes;
    }

    public void setUser_classes(int user_classes) {
        this.user_classes = user_classes;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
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

    public String getUser_points() {
        return user_points;
    }

    public void setUser_points(String user_points) {
        this.user_points = user_points;
    }

    public String getBabybirthday() {
        return babybirthday;
    }

    public void setBabybirthday(String babybirthday) {
        this.babybirthday = babybirthday;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public int getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(int favorites_count) {
        this.favorites_count = favorites_count;
    }

    public int getPosts_count() {
        return posts_count;
    }

    public void setPosts_count(int posts_count) {
        this.posts_count = posts_count;
    }

    public int getAttention_count() {
        return attention_count;
    }

    public void setAttention_count(int attention_count) {
        this.attention_count = attention_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getNotification_count() {
        return notification_count;
    }

    public void setNotification_count(int notification_count) {
        this.notification_count = notification_count;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBaby_sex() {
        return baby_sex;
    }

    public void setBaby_sex(String baby_sex) {
        this.baby_sex = baby_sex;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getPlid() {
        return plid;
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    public int getIs_newmsg() {
        return is_newmsg;
    }

    /**
     * Changes only this object's copy; the map it was loaded from is not touched.
     */
    public void setIs_newmsg(int is_newmsg) {
        this.is_newmsg = is_newmsg;
    }

}

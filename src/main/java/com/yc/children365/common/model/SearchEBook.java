/*
 * Represents one picture-book hit from a search, loaded from a map by setValue under the
 * INTENT_SearchEBook_* keys and then read or adjusted through plain getters and setters. Eight
 * fields are kept as strings, including the upload date on_date. rating_type and book_count are
 * converted with the two-argument DHCUtil.getInt, passing 0 as the second argument. rating_type is
 * stored exactly as the int that call returns, so its 0/1 meaning holds only if the source sends
 * those values.
 */
package com.yc.children365.common.model;

import com.yc.children365.utility.DHCUtil;

import java.util.Map;

/**
 * 绘本搜索返回绘本数据
 */
public class SearchEBook {

    /**搜索关键字*/
    public static final String KEYWORD = "keyword";

    /** 绘本ID */
    public final static String INTENT_SearchEBook_BOOK_ID = "book_id";
    /** 绘本名称 */
    public final static String INTENT_SearchEBook_BOOK_NAME = "book_name";
    /** 绘本文件名 */
    public final static String INTENT_SearchEBook_BOOK_FILENAME = "book_filename";
    /** 绘本图片 */
    public final static String INTENT_SearchEBook_BOOK_IMG = "book_img";
    /** 绘本作者 */
    public final static String INTENT_SearchEBook_BOOK_AUTHOR = "book_author";
    /** 绘本出版社 */
    public final static String INTENT_SearchEBook_BOOK_PRESS = "book_press";
    /** 绘本简介内容 */
    public final static String INTENT_SearchEBook_BOOK_TEXT = "book_text";
    /** 绘本上传日期 */
    public final static String INTENT_SearchEBook_ON_DATE = "on_date";
    /** 绘本评分标示 0=>不可评分，1=>可评分 */
    public final static String INTENT_SearchEBook_RATING_TYPE= "rating_type";
    /** 绘本评分数量 */
    public final static String INTENT_SearchEBook_BOOK_COUNT= "book_count";

    /**
     * book_id is kept as text, so compare ids with equals rather than numerically.
     */
    private String book_id;               /** 绘本ID */
    private String book_name;             /** 绘本名称 */
    private String book_filename;         /** 绘本文件名 */
    private String book_img;              /** 绘本图片 */
    private String book_author;           /** 绘本作者 */
    private String book_press;            /** 绘本出版社 */
    private String book_text;             /** 绘本简介内容 */
    /**
     * Kept as the raw string from the map; no date parsing or formatting happens in this class.
     */
    private String on_date;               /**绘本上传日期*/
    private int rating_type;              /**绘本评分标示 0=>不可评分，1=>可评分*/
    /**
     * Stored as an int alongside rating_type with no range check, so whatever count the map
     * yields, including a negative one, is kept as is.
     */
    private int book_count;             /**绘本评分数量*/


    /**
     * Each call overwrites all ten fields from the map, so one object can be reloaded for another
     * hit. The map must be non-null because map.get is called on it directly. The two int fields
     * use the two-argument DHCUtil.getInt with 0, unlike SpaceBean and Questionnaire, which call
     * the one-argument form.
     */
    public void setValue(Map map){
        this.book_id = DHCUtil.getString(map.get(INTENT_SearchEBook_BOOK_ID));
        this.book_name = DHCUtil.getString(map.get(INTENT_SearchEBook_BOOK_NAME));
        this.book_filename = DHCUtil.getString(map.get(INTENT_SearchEBook_BOOK_FILENAME));
        this.book_img = DHCUtil.getString(map.get(INTENT_SearchEBook_BOOK_IMG));
        this.book_author= DHCUtil.getString(map.get(INTENT_SearchEBook_BOOK_AUTHOR));
        this.book_press = DHCUtil.getString(map.get(INTENT_SearchEBook_BOOK_PRESS));
        this.book_text = DHCUtil.getString(map.get(INTENT_SearchEBook_BOOK_TEXT));
        this.on_date = DHCUtil.getString(map.get(INTENT_SearchEBook_ON_DATE));
        this.rating_type = DHCUtil.getInt(map.get(INTENT_SearchEBook_RATING_TYPE),0);
        this.book_count = DHCUtil.getInt(map.get(INTENT_SearchEBook_BOOK_COUNT),0);
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_filename() {
        return book_filename;
    }

    public void setBook_filename(String book_filename) {
        this.book_filename = book_filename;
    }

    public String getBook_img() {
        return book_img;
    }

    public void setBook_img(String book_img) {
        this.book_img = book_img;
    }

    public String getBook_author() {
        return book_author;
    }

    public void setBook_author(String book_author) {
        this.book_author = book_author;
    }

    public String getBook_press() {
        return book_press;
    }

    public void setBook_press(String book_press) {
        this.book_press = book_press;
    }

    public String getBook_text() {
        return book_text;
    }

    public void setBook_text(String book_text) {
        this.book_text = book_text;
    }

    public String getOn_date() {
        return on_date;
    }

    public void setOn_date(String on_date) {
        this.on_date = on_date;
    }

    public int getRating_type() {
        return rating_type;
    }

    public void setRating_type(int rating_type) {
        this.rating_type = rating_type;
    }

    public int getBook_count() {
        return book_count;
    }

    public void setBook_count(int book_count) {
        this.book_count = book_count;
    }
}

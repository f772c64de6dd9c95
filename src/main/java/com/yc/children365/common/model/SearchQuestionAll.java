/*
 * Groups three search results into one object: a question item, an encyclopedia item and a
 * picture-book item, each set and read through plain accessors. There is no setValue, so callers
 * fill it with an already built SearchQuestion, SearchPa and SearchEBook.
 */
package com.yc.children365.common.model;

/**
 * 问题搜索数据列表
 */
public class SearchQuestionAll {
    /**关键字*/
    public final static String KEYWORK = "keyword";

    /**问题列表*/
    private SearchQuestion getSearchQuestionList;
    /**搜索问题返回绘本数据*/
    public final static String INTENT_SEARCHQUESTIONALL_EBOOK = "getSearchEBookList";
    /**搜索问题返回百科数据*/
    public final static String INTENT_SEARCHQUESTIONALL_PA = "getSearchPaList";
    /**搜索问题返回问题数据*/
    public final static String INTENT_SEARCHQUESTIONALL_QUESTION = "getSearchQuestionList";

    /**百科列表*/
    private SearchPa getSearchPaList;
    /**绘本列表*/
    private SearchEBook getSearchEBookList;

    /**
     * The accessor names repeat the get prefix because the fields themselves start with get; the
     * INTENT_SEARCHQUESTIONALL_* values match these field names.
     */
    public SearchQuestion getGetSearchQuestionList() {
        return getSearchQuestionList;
    }

    public void setGetSearchQuestionList(SearchQuestion getSearchQuestionList) {
        this.getSearchQuestionList = getSearchQuestionList;
    }

    public SearchPa getGetSearchPaList() {
        return getSearchPaList;
    }

    public void setGetSearchPaList(SearchPa getSearchPaList) {
        this.getSearchPaList = getSearchPaList;
    }

    public SearchEBook getGetSearchEBookList() {
        return getSearchEBookList;
    }

    public void setGetSearchEBookList(SearchEBook getSearchEBookList) {
        this.getSearchEBookList = getSearchEBookList;
    }
}

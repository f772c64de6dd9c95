package com.yc.children365.common.model;

/**
 * 问题搜索返回的问题数据
 */
public class SearchQuestion {
}

/*
 * Callbacks for a list's pull-down refresh and its load-more request.
 */
package com.yc.children365.common.module;

public interface IXListViewListener {
	public void onRefresh();
	public void onLoadMore();
}

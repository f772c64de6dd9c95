package com.yc.children365.common.module;

/**
 * 用户滑动listView到达不同位置时的监听器
 */
public interface OnScrollChangeListener {

	/**
	 * 在列表底部时触发
	 */
	public void onBottomAvailable();

	/**
	 * 在列表顶部时触发
	 */
	public void onTopAvailable();

	/**
	 * 从上到下滑动时触发
	 */
	public void onUpAvailable();

	/**
	 * 从下到上滑动时触发
	 */
	public void onDownAvailable();

}

package com.yc.children365.common.module;

/**
 * 此类用于定义上拉加载时的加载状态
 */
public interface LoadState {

	/**
	 * 空闲状态
	 */
	int LOADSTATE_IDLE = 0;

	/**
	 * 加载中
	 */
	int LOADSTATE_LOADING = 1;

}

/*
 * A Scroller whose two startScroll overloads both ignore any requested duration and use mDuration
 * instead. That is 250 ms unless setmDuration changes it, and only scrolls started after the
 * change use the new value.
 */
package com.yc.children365.common.module;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager翻页用的Scroller：不论距离多远，都用mDuration毫秒滚完
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	public void setmDuration(int duration) {
		mDuration = duration;
	}
}

/*
 * Feeds a ViewPager a looping list of views: with more than one view the page count has no
 * practical end, and page p reuses view p mod size. Each item object is the page's Integer
 * position. mShownAt records which page holds each view, so isViewFromObject, setPrimaryItem and
 * destroyItem act only for the page that owns the view.
 */
package com.yc.children365.common.module;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 循环翻页的PagerAdapter：多于一页时页数不限，第position页显示mViews.get(position % size)
 */
public class XViewPagerAdapter extends PagerAdapter {
	private List<View> mViews;
	/** 每个视图当前所在的页：只有两页时，第p-1页和第p+1页是同一个视图，只能摆在其中一页 */
	private Map<View, Integer> mShownAt = new HashMap<View, Integer>();

	public XViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE gives endless paging; a single view or an empty list gives a normal
		// count.
		return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object.equals(mShownAt.get(view));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position % mViews.size());
		// A view that another live page shows stays there (it may be the page still on screen),
		// and this page waits for it until it becomes the current one.
		if (!mShownAt.containsKey(view)) {
			show(container, view, position);
		}
		return position;
	}

	/** 当前页的视图若摆在别的页，移到当前页 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		View view = mViews.get(position % mViews.size());
		if (!object.equals(mShownAt.get(view))) {
			show(container, view, position);
			container.requestLayout();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = mViews.get(position % mViews.size());
		if (object.equals(mShownAt.get(view))) {
			mShownAt.remove(view);
			container.removeView(view);
		}
	}

	private void show(ViewGroup container, View view, int position) {
		// Detaches the view from any other parent first, because adding a view that already has a
		// parent throws.
		if (view.getParent() != container) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
		}
		mShownAt.put(view, position);
	}
}

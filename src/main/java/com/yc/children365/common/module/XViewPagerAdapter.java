package com.yc.children365.common.module;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 循环翻页的PagerAdapter：多于一页时页数不限，第position页显示mViews.get(position % size)
 */
public class XViewPagerAdapter extends PagerAdapter {
	private List<View> mViews;

	public XViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position % mViews.size());
		// With few pages the same view serves several positions, so it is moved here from the
		// position that had it.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 视图循环使用，由instantiateItem移走，这里不删除
	}
}

/*
 * Runs a ViewPager that intercepts touch events only when the current page's GestureImageView
 * reports isXBoundry(). Until then the image view keeps the gesture.
 */
package com.yc.children365.common.module;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yc.children365.common.image.GestureImageView;
import com.yc.children365.universalimageloader.AbsPagerAdapter;

public class XPagerView extends ViewPager {

	public XPagerView(Context context) {
		super(context);
	}
	public XPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flags = false;
		try {
			// A single page never intercepts. If the adapter is null, or is not an AbsPagerAdapter
			// holding GestureImageViews, the cast or call throws and the catch returns false.
			if (getAdapter() != null && getAdapter().getCount() == 1)
				flags = false;
			else if (((GestureImageView) ((AbsPagerAdapter) getAdapter())
					.getViews().get(getCurrentItem())).isXBoundry()) {
				flags = super.onInterceptTouchEvent(ev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flags;
	}

}

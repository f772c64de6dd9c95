package com.yc.children365.universalimageloader;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.common.image.GestureImageView;

import java.util.List;

/**
 * Base of the full-screen picture pagers. Subclasses set inflater and fill mViews with one
 * GestureImageView per page, in page order, so XPagerView can ask the current page's view whether
 * a swipe belongs to the pager.
 */
public abstract class AbsPagerAdapter extends PagerAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected LayoutInflater inflater;
	/**
	 * Raw on purpose: subclasses create it as ArrayList&lt;GestureImageView&gt; or
	 * ArrayList&lt;View&gt;, but only GestureImageViews go into it.
	 */
	@SuppressWarnings("rawtypes")
	protected List mViews;

	@SuppressWarnings("unchecked")
	public List<GestureImageView> getViews() {
		return mViews;
	}
}

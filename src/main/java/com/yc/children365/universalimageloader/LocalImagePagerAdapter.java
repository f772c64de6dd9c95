/*
 * Supplies one zoomable page per MyAlbum entry and shows the local file at its path through
 * DHCUtil.displayLocalImg. Like ImagePagerAdapter, it seeds mViews with one placeholder
 * GestureImageView per entry, replaces the entry at each position as that page is built, and
 * exposes the list through getViews. dataList is the list object the activity passed in, so
 * getCount and each page's path read the activity's current entries.
 */
package com.yc.children365.universalimageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.yc.children365.R;
import com.yc.children365.common.image.GestureImageView;
import com.yc.children365.common.model.MyAlbum;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示装饰器
 */
public class LocalImagePagerAdapter extends AbsPagerAdapter {

	private List<MyAlbum> dataList;
	private View header;
	private View desc;
	private Context c;
	
	private Handler mHandler;
	
	LocalImagePagerAdapter(Context c, List<MyAlbum> dataList,View header,View desc) {
		this.header = header;
		this.desc = desc;
		this.c = c;
		this.dataList = dataList;
		inflater = LayoutInflater.from(c);
		this.mViews = new ArrayList<GestureImageView>();
		// Placeholders keep mViews the same size as dataList, so pages can replace entries by
		// index.
		for (int i = 0; i < dataList.size(); i++) {
			this.mViews.add(new GestureImageView(c));
		}
		mHandler  = new Handler(){
		};
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	
	
	@Override
	public List<GestureImageView> getViews() {
		return mViews;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no adapter state, and the empty restoreState matches that.
		return null;
	}

	@Override
	public Object instantiateItem(final ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.ac_item_pager_image, view, false);
		assert imageLayout != null;
		final GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.image);
		imageView.setHeader(header);
		imageView.setDesc(desc);
		// Removing and then inserting at the same index swaps the placeholder for the view just
		// built, leaving the size unchanged.
		if(this.mViews.size()>position)this.mViews.remove(position);
		this.mViews.add(position, imageView);		
		ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		// The spinner stays hidden, since no loading callback is attached to show it.
		spinner.setVisibility(View.GONE);		
					
		String path = dataList.get(position).getPath();
		// The view is tagged with its path before the local image is loaded into it.
		imageView.setTag(path);		
		DHCUtil.displayLocalImg(imageView, path);
		
		view.addView(imageLayout, 0);
		// tag 为path
		view.setTag(path);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself, so a page matches its key by equals.
		return view.equals(object);
	}

}

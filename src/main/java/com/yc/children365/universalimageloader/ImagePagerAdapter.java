/*
 * Supplies one zoomable page per image URL to the pager and loads each image through the universal
 * image loader while a spinner shows. The constructor fills mViews with one placeholder
 * GestureImageView per URL; instantiateItem puts the real view at that index, so mViews holds the
 * view built most recently for each page. The header and description views go to every page's
 * GestureImageView. destroyItem only detaches the page layout, and pager state is neither saved
 * nor restored.
 */
package com.yc.children365.universalimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.image.GestureImageView;

import java.util.ArrayList;

/**
 * 图片展示装饰器
 */
public class ImagePagerAdapter extends AbsPagerAdapter {

	private String[] images;
	private boolean mCanAddGood;
	private View header;
	private View desc;
	
	ImagePagerAdapter(Context c, String[] images,View header,View desc) {
		this.header = header;
		this.desc = desc;
		this.images = images;
		inflater = LayoutInflater.from(c);
		this.mViews = new ArrayList<GestureImageView>();
		// Placeholders make mViews.size() equal images.length from the start, so instantiateItem
		// can replace entries by index.
		for (int i = 0; i < images.length; i++) {
			this.mViews.add(new GestureImageView(c));
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return images.length;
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
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.ac_item_pager_image, view, false);
		assert imageLayout != null;
		final GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.image);
		imageView.setHeader(header);
		imageView.setDesc(desc);
		// Removing and inserting at the same index replaces the entry: for page 2 of 5 the
		// placeholder at 2 gives way to the new view and the size stays 5.
		if(this.mViews.size()>position)this.mViews.remove(position);
		this.mViews.add(position, imageView);		
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		// The spinner shows while loading and is hidden on success and on failure alike.
		imageLoader.displayImage(images[position], imageView,
				MainApplication.displayShowBigImgOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
		// The page layout goes in at child index 0 of the container.
		view.addView(imageLayout, 0);
		return imageLayout;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself, so a page matches its key by equals.
		return view.equals(object);
	}

}

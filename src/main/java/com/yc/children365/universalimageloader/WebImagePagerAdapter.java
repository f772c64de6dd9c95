/*
 * Pages a list of pictures, inflating one page layout per position on demand and loading its web
 * image into a GestureImageView while a spinner shows. Each image view gets the shared header and
 * description views and is stored in mViews at its position, replacing the placeholder made in the
 * constructor. Pages are added to and removed from the container directly, and no paging state is
 * saved or restored.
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
import com.yc.children365.common.model.ThumbPicture;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class WebImagePagerAdapter extends AbsPagerAdapter {
	private List<ThumbPicture> imglist;
	private View header,desc;

	/**
	 * Fills mViews with one placeholder view per picture so that instantiateItem can later replace
	 * the entry at any position by index; the list passed in is kept as is, and its size is the
	 * page count.
	 */
	WebImagePagerAdapter(Context context,List<ThumbPicture> imglist,View header,View desc) {
		this.header=header;
		this.desc=desc;
		this.imglist=imglist;
        inflater = LayoutInflater.from(context);
		mViews = new ArrayList<View>();
		for(int i=0;i<imglist.size();i++){
			mViews.add(new GestureImageView(context));
		}
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return imglist.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = inflater.inflate(R.layout.ac_item_pager_image, container, false);
		assert imageLayout != null;
		final GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.image);
		imageView.setHeader(header);
		imageView.setDesc(desc);
		// Replaces rather than inserts, so mViews keeps one view per picture: for position 2 of 5,
		// the placeholder at index 2 is removed and the new view is put there.
		if (mViews.size() > position) {
			mViews.remove(position);
		}
		mViews.add(position, imageView);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		final String url = DHCUtil.getImageUrl(imglist.get(position).getAttachment(), 3);
		imageLoader.displayImage(url, imageView, MainApplication.displayShowBigImgOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {
					default:
						break;

				}
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});

		container.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the inflated layout itself, since instantiateItem returns it.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}

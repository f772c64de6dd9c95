/*
 * Base for a header view that a subclass builds in init(), with a background image sized to the
 * screen width. The two-argument constructor runs init, then setBg, then adds mRootView to the
 * given FrameLayout; the one-argument constructor only runs init. Because init runs from this
 * superclass constructor, the subclass's field initializers have not yet run when init executes.
 */
package com.yc.children365.common.module;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.MainApplication;
import com.yc.children365.R;

public abstract class BaseXHeaderView implements View.OnClickListener{
	
	protected ImageView mImgBg;
	
	protected int mBgResId = R.drawable.img_space_header_bg_bottom;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	protected Handler mHandler = new Handler();
	
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected FrameLayout layout;
	
	protected View mRootView;
	
	private boolean mHasAddHeader;
	
	/**
	 * Leaves layout null and skips both setBg and adding the root view, so the caller must place
	 * getView() itself.
	 */
	public BaseXHeaderView(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		init();
	}
	
	public BaseXHeaderView(Context context, FrameLayout layout) {
		mContext = context;
		this.layout = layout;
		mInflater = LayoutInflater.from(mContext);
		init();
		setBg();
		if(!mHasAddHeader){
			mHasAddHeader = true;
			layout.addView(mRootView);
		}
		
	}
	
	public View getView() {
		return mRootView;
	}
	
	/**
	 * 初始化组件
	 */
	protected abstract void init();
	
	protected void setBg(){
		if (mImgBg != null){
			BitmapFactory.Options option = new BitmapFactory.Options();
			BitmapFactory.Options ops = new BitmapFactory.Options();
			// Decodes only the image dimensions, without allocating a bitmap.
			ops.inJustDecodeBounds = true;
		    BitmapFactory.decodeResource(mContext.getResources(), mBgResId, ops);
		    // Keeps the drawable's aspect ratio at full screen width: a 720×300 image on a
		    // 1080-pixel screen gives 1080/720 × 300 = 450.
		    int defaultHeight = (int)(((float)MainApplication.widthPixels / ops.outWidth) * ops.outHeight);
			// These are RelativeLayout params, so mImgBg's parent must be a RelativeLayout.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MainApplication.widthPixels, defaultHeight);
			mImgBg.setLayoutParams(lp);
			mImgBg.setImageResource(mBgResId);
		}
	}
	
	@Override
	public void onClick(View v) {

	}
	
}

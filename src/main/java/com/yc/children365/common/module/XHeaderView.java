/*
 * Base for list header views. The constructors store the activity, create an inflater and call the
 * subclass's init(), which must build mRootView. The two-argument form also adds mRootView to the
 * given list as a header, once per instance. onClick does nothing here and is meant to be
 * overridden.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.R;
import com.yc.children365.utility.DHCUtil;

public abstract class XHeaderView implements View.OnClickListener {
    protected int mBgResId = R.drawable.img_space_header_bg_bottom;

    protected Activity mContext;
    protected View mRootView;
    protected LayoutInflater mInflater;
    protected MyListView mListView;
    protected ImageView mImgBg;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Handler mHandler = new Handler();

    public XHeaderView(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // init() runs before the subclass's field initializers. Any subclass field with an
        // initializer is reset after this returns.
        init();
    }

    public XHeaderView(Activity context, MyListView listView) {
        DHCUtil.checkScreenParams();
        mContext = context;
        mListView = listView;
        mInflater = LayoutInflater.from(mContext);
        init();
        // At this point mHasAddHeader is still its default false, so the header is added exactly
        // once per instance.
        if (!mHasAddHeader) {
            mHasAddHeader = true;
            mListView.addHeaderView(mRootView);
        }
    }

    private boolean mHasAddHeader;

    protected abstract void init();

    public View getView() {
        return mRootView;
    }

    protected void setBg() {
        if (mImgBg != null) {
            DHCUtil.displayImage(mContext, mImgBg, mBgResId);
        }
    }
    @Override
    public void onClick(View v) {
        
    }
}

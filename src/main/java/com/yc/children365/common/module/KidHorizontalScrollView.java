/*
 * Horizontal scroll view that, on every scroll change, tells a listener whether the scroll is at
 * the left edge, at the right edge or in between. It judges this from the total and visible widths
 * that the caller sets.
 */
package com.yc.children365.common.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class KidHorizontalScrollView extends HorizontalScrollView {
	
	/**
	 * 滚动容器的总宽度
	 */
	private int mTotal = -1;
	
	/**
	 * 滚动容器的当前屏幕展示宽度
	 */
	private int mWidth = -1;
	private OnHsvScrollChangedListener mListener;
	
	public void setTotal(int mTotal) {
		this.mTotal = mTotal;
	}

	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public KidHorizontalScrollView(Context context) {
		super(context);
	}

	public KidHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KidHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		// Sends no callback until both setTotal and setWidth have replaced their -1 defaults.
		if(mTotal != -1 && mWidth != -1){
			if(l<2){//偏差2个像素
				if(mListener != null){
					mListener.onLeftHand();
				}
			} else if(l + mWidth > mTotal - 2){//偏差2个像素
				if(mListener != null){
					mListener.onRightHand();
				}
			} else {
				if(mListener != null){
					mListener.onMiddle();
				}
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void setListener(OnHsvScrollChangedListener listener) {
		this.mListener = listener;
	}

	public interface OnHsvScrollChangedListener {
		
		/**
		 * 滚动到最左边了
		 */
		void onLeftHand();
		
		/**
		 * 滚动到最右边了
		 */
		void onRightHand();
		
		/**
		 * 滚动到中间
		 */
		void onMiddle();
		
	}
}

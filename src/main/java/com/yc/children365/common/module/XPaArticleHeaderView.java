/*
 * Shows a header with two tabs, left and right, with the left one selected at start. Tapping a tab
 * colours it orange and marks it selected, resets the other tab to black, and swaps which
 * underline view is visible. It then reports the choice through the ChangeView callback.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yc.children365.R;

public class XPaArticleHeaderView extends XHeaderView {

	/**
	 * Callback for tab changes: clickTrend() fires for the left tab and clickPa() for the right.
	 */
	public interface ChangeView {
		public void clickTrend();

		public void clickPa();
	}
	/**
	 * Has to be set through setChangeView before any tab is tapped, because onClick calls it
	 * directly.
	 */
	private ChangeView changeView;

	public void setChangeView(ChangeView changeView) {
		this.changeView = changeView;
	}

	private TextView mTxtaArticle;
	private TextView mTxtPa;
	private String uid;
	

	public XPaArticleHeaderView(Activity context, MyListView list) {
		super(context, list);
	}

	@Override
	protected void init() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.my_favorite_headerview_3_0, null);
		mTxtaArticle = (TextView) mRootView.findViewById(R.id.txt_space_ta_header_left);
		mTxtPa = (TextView) mRootView.findViewById(R.id.txt_space_ta_header_right);
		// Only the selection state is set here. The starting colours and underline come from the
		// layout.
		mTxtaArticle.setSelected(true);
		mTxtaArticle.setOnClickListener(this);
		mTxtPa.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_space_ta_header_left:
			((TextView) v).setTextColor(0xffff6200);
			((TextView) v).setSelected(true);
			mTxtPa.setTextColor(0xff000000);
			mTxtPa.setSelected(false);
			mRootView.findViewById(R.id.view_sapce_ta_header_left).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.view_sapce_ta_header_right).setVisibility(View.GONE);

			changeView.clickTrend();
			break;
		case R.id.txt_space_ta_header_right:
			((TextView) v).setTextColor(0xffff6200);
			((TextView) v).setSelected(true);
			mTxtaArticle.setTextColor(0xff000000);
			mTxtaArticle.setSelected(false);
			mRootView.findViewById(R.id.view_sapce_ta_header_right).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.view_sapce_ta_header_left).setVisibility(View.GONE);
			changeView.clickPa();
			break;
		default:
			break;
		}
	}

}

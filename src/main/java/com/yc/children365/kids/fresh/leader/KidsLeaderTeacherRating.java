/*
 * Shows teacher ratings on the two-tab pager screen from KidsLeaderWholeGardenCheckin. The two
 * tabs are renamed "most active" and "most praised". init sets urls before calling super.init,
 * because super.init calls initAdapter. Page 0 is a RatingActiveListView; page 1 is a WebView
 * loading the rating page.
 */
package com.yc.children365.kids.fresh.leader;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yc.children365.CommConstant;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.module.RatingActiveListView;

import java.util.ArrayList;
import java.util.List;

public class KidsLeaderTeacherRating extends KidsLeaderWholeGardenCheckin{
	private RatingActiveListView mLivelyView;
	
	@Override
	protected void init() {
		urls = new String[]{CommConstant.SERVICE_HOST_IP_BBS+"/pa_weixin/kids_stats_rating_active.php?uid="+Session.getUserID(),
				CommConstant.SERVICE_HOST_IP_BBS+"/pa_weixin/kids_stats_rating_good.php?uid="+Session.getUserID()};
		super.init();
		initHeaderByInclude(R.string.kid_teacher_rating_title);
		mTxtCheckByDay.setText("最活跃");
		mTxtCheckByMonth.setText("最受好评");
	}
	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	protected void initAdapter() {
		WebView web;
		web = new WebView(getApplicationContext());
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,String url) {
						// Links open inside this same WebView rather than handing the URL to
						// another app.
						view.loadUrl(url);
						return true;
					}
					
					@Override
					public void onPageStarted(WebView view, String url,Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}
				});
		// Only the second URL is loaded, because page 0 is a native list rather than a web page.
		web.loadUrl(urls[1]);
		
		mLivelyView = new RatingActiveListView(this);
		List<View> views = new ArrayList<View>();
		views.add(mLivelyView.getRootView());
		views.add(web);
		// Both page views are built once here, so the adapter returns the same objects each time,
		// unlike the base adapter, which creates a new WebView for each page.
		RatingPagerAdapter adapter = new RatingPagerAdapter(views);
		mPager.setAdapter(adapter);
	}
	/**
	 * Only instantiateItem is overridden; the page count of 2, view removal and the view check all
	 * come from MyAdapter.
	 */
	private class RatingPagerAdapter extends MyAdapter{

		List<View> mViews;
		public RatingPagerAdapter(List<View> views) {
			mViews = views;
		}
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			((ViewPager) view).addView(mViews.get(position));
			return mViews.get(position);
		}

		
	}

	@Override
	protected void onPause() {
		// The list view is released only when the activity is finishing, not on an ordinary pause.
		if(isFinishing()&&mLivelyView!=null){
			mLivelyView.onDestroy();
		}
		super.onPause();
	}
	
}

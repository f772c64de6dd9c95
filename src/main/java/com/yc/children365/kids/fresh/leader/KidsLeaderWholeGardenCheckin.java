/*
 * Shows kindergarten check-in statistics as two web pages in a ViewPager, by day and by month;
 * each URL carries the logged-in user id. Two text tabs stay in step with the pager: a tab click
 * moves the pager, and a page change updates mIndex and the selected tab through setStatus.
 * onCreate calls init, and init calls initAdapter, so subclasses can replace the URLs, labels and
 * pages.
 */
package com.yc.children365.kids.fresh.leader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;

public class KidsLeaderWholeGardenCheckin extends BaseActivity implements OnClickListener{
	protected ViewPager mPager;
	/**
	 * Index of the page now shown; it stays -1 until the first page change is reported.
	 */
	private int mIndex = -1;
	protected TextView mTxtCheckByDay;
	protected TextView mTxtCheckByMonth;
	/**
	 * Built when the instance is created, using the Session user id at that moment.
	 */
	protected String[] urls = new String[]{CommConstant.SERVICE_HOST_IP_BBS+"/pa_weixin/kids_stats_checkin_day.php?uid="+Session.getUserID(),
			CommConstant.SERVICE_HOST_IP_BBS+"/pa_weixin/kids_stats_checkin_month.php?uid="+Session.getUserID()};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView, as Android requires. super.onCreate
		// runs only after the screen has been built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.kids_leader_analysis_checkin_activity);
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		addActionBack();
		initHeaderByInclude(R.string.kid_all_chickin_title);
		init();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

	protected void init(){
		mTxtCheckByDay = (TextView) super.findViewById(R.id.txt_kids_leader_analysis_checkin_by_day);
		// Each tab's tag holds its page index, which onClick compares with mIndex.
		mTxtCheckByDay.setTag(0);
		mTxtCheckByMonth = (TextView) super.findViewById(R.id.txt_kids_leader_analysis_checkin_by_month);
		mTxtCheckByMonth.setTag(1);
		mPager = (ViewPager) super.findViewById(R.id.pager_kids_leader_analysis_checkin);
		mTxtCheckByDay.setOnClickListener(this);
		mTxtCheckByMonth.setOnClickListener(this);
		// The adapter is set before the page listener is added and before the first tab is marked
		// selected.
		initAdapter();
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// setStatus runs only when the page actually changes.
				if(mIndex != arg0){
					mIndex = arg0;
					setStatus();
				}
			}
		});
		mTxtCheckByDay.setSelected(true);
	}

	protected void initAdapter() {
		mPager.setAdapter(new MyAdapter(urls));
	}
	private void setStatus(){
		// Any index other than 0 marks the month tab as selected.
		if(mIndex  == 0){
			mTxtCheckByDay.setSelected(true);
			mTxtCheckByMonth.setSelected(false);
		}else{
			mTxtCheckByDay.setSelected(false);
			mTxtCheckByMonth.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_kids_leader_analysis_checkin_by_day:
			// For example, on page 1 a tap on the day tab (tag 0) moves the pager to page 0, while
			// a tap on the month tab does nothing.
			if(mIndex != (Integer)v.getTag())
				mPager.setCurrentItem(0);
			break;
		case R.id.txt_kids_leader_analysis_checkin_by_month:
			if(mIndex != (Integer)v.getTag())
				mPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	/**
	 * Public so that subclasses can extend it. The no-argument constructor leaves urls null, so a
	 * subclass using it must override instantiateItem.
	 */
	public class MyAdapter extends PagerAdapter{

		private String[] urls;
		
		public MyAdapter(){}
		
		public MyAdapter(String []url){
			urls = url;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public int getCount() {
			// Always two pages, one for each tab.
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
				WebView web;
				// A new WebView is created whenever the pager asks for a page, and destroyItem
				// removes it when that page leaves.
				web = new WebView(getApplicationContext());
				WebSettings settings = web.getSettings();
				settings.setJavaScriptEnabled(true);
				web.setWebViewClient(new WebViewClient() {
							
							@Override
							public boolean shouldOverrideUrlLoading(WebView view,String url) {
								view.loadUrl(url);
								return true;
							}
							
							@Override
							public void onPageStarted(WebView view, String url,Bitmap favicon) {
								// A loading indicator is shown from the start to the end of each
								// page load.
								onTaskBegin(getString(R.string.system_task_loading_string));
								super.onPageStarted(view, url, favicon);
							}
							@Override
							public void onPageFinished(WebView view, String url) {
								onTaskEnd();
								super.onPageFinished(view, url);
							}
						});
				web.loadUrl(urls[position]);
				((ViewPager) view).addView(web);
				
			return web;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the WebView itself, so a page matches its view by equality.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

}

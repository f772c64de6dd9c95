/*
 * Hosts two MusicFavHistory views in a two-page ViewPager, with page 0 using type "3" and page 1
 * using type "2". The user switches pages by swiping or with the two header buttons. Both paths
 * end in onPageSelected, which stores the page in mIndex and calls setStatus to restyle the
 * buttons, move the thumb and possibly call doRetrieve on the shown view. Both views are built
 * before MyAdapter, whose constructor reads their root views, so that order must hold. A song list
 * returned under request code 1 goes to the favourites view.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.model.AudioBean;
import com.yc.children365.common.module.MusicFavHistory;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicFavHistoryTabActivity extends BaseActivity {
	/**
	 * Type value that setStatus pushes to the visible view: "3" while page 0 is shown and "2"
	 * while page 1 is shown.
	 */
	private String type = "3";
	private MusicFavHistory musicFavView;
	private MusicFavHistory musicHistoryView;
	private ViewPager mPager;
	private ImageButton mButBack;
	private Button RightBtn;// 右侧长按钮
	private Button LeftBtn;// 左侧长按钮
	private View mViewThumb;// 滑动块
	/**
	 * Starts at -1 so it matches neither page until the first onPageSelected sets it.
	 */
	private int mIndex = -1;// 当前索引
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.musicfavhistory_interaction_activity);
		initList();
	}
	private void initList() {
		mButBack = (ImageButton) super.findViewById(R.id.top_goback);
		LeftBtn = (Button) super.findViewById(R.id.top_title_left);
		RightBtn = (Button) super.findViewById(R.id.top_title_right);
		mViewThumb = super.findViewById(R.id.but_thumb);
		// The strings passed here match the public method names actionBack, actionFavBtn and
		// actionHistoryBtn below.
		super.addActionOutHeader(MusicFavHistoryTabActivity.this, "actionBack",mButBack, "", R.drawable.btn_top_goback_selector);
		super.addActionOutHeader1(MusicFavHistoryTabActivity.this, "actionFavBtn", LeftBtn, "我的收藏");
		super.addActionOutHeader1(MusicFavHistoryTabActivity.this, "actionHistoryBtn", RightBtn, "最近播放");
		
		 musicFavView =new MusicFavHistory(this);
		 musicFavView.setType(type);
		 // The history view gets no type here; it gets one only in setStatus, when page 1 is
		 // selected.
		 musicHistoryView = new MusicFavHistory(this);
		
		// 实例化ViewPager
		mPager = (ViewPager) super.findViewById(R.id.music_pager);
		mPager.setAdapter(new MyAdapter());
		// View的滑动事件 0,1 , 1,0
		pageChangeListener.onPageSelected(0);
		mPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	public void actionFavBtn(){
		// Skips when this page is already current; otherwise setCurrentItem fires onPageSelected,
		// which calls setStatus.
		if (mIndex != 0) {
			mIndex = 0;
			mPager.setCurrentItem(0);
		}
	}
	public void actionHistoryBtn() {
		if (mIndex != 1) {
			mIndex = 1;
			mPager.setCurrentItem(1);
		}
	}
	
	private void setStatus() {
		// 设置左右按钮样式及滑块位置
		if (mIndex == 0) {
			type = "3";
			LeftBtn.setSelected(true);
			RightBtn.setSelected(false);
			musicFavView.setType(type);
			// doRetrieve runs only when isFirstRequst returns false.
			if (!musicFavView.isFirstRequst()) {
				musicFavView.doRetrieve();
			}
			DHCUtil.translate(mViewThumb, 1, 0, 0);
		} else {
			type = "2";
			LeftBtn.setSelected(false);
			RightBtn.setSelected(true);
			musicHistoryView.setType(type);
			if (!musicHistoryView.isFirstRequst()) {
				musicHistoryView.doRetrieve();
			}
			
			DHCUtil.translate(mViewThumb, 0, 1, 0);
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageSelected(int arg0) {
			mIndex = arg0;
			setStatus();
		}
	};
	
	/**
	 * Serves a fixed list of the two root views, favourites at index 0 and history at 1.
	 * instantiateItem returns the view itself as the page key, so isViewFromObject can compare the
	 * view with that key and destroyItem can remove it directly.
	 */
	public class MyAdapter extends PagerAdapter {
		private List<View> mViews = new ArrayList<View>();
		public MyAdapter() {
			View view = musicFavView.getRootView();
			mViews.add(view);
			View viewNews = musicHistoryView.getRootView();
			mViews.add(viewNews);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			return mViews.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	/**
	 * 通知获取歌曲
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with non-null data is handled; the musicBean extra is read as a list
		// of AudioBean and passed to the favourites view.
		if (data!=null) {
			if (requestCode == 1) {
				@SuppressWarnings("unchecked")
				List<AudioBean> musicFavBean = (List<AudioBean>)data.getSerializableExtra("musicBean");
				musicFavView.setMusicFavList(musicFavBean);
			}
		}
	}
	
}

/*
 * Builds a list header with an auto-advancing recommendation carousel with page dots, above a
 * horizontal strip of category images. init() inflates the layout, slows the pager's scroller,
 * sizes the pager to the screen width and calls refresh(), which starts two AsyncTasks. One task
 * loads carousel items into mData and builds the pages and dots. The other fills the category
 * strip. A tap on a page opens the screen for that item's kind and sends a recommendation record.
 * mChangePicRun advances one page every five seconds until onDestroy() removes it.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.AudioAlbum;
import com.yc.children365.common.model.AudioBean;
import com.yc.children365.common.model.AudioClassify;
import com.yc.children365.common.model.HelpDescBean;
import com.yc.children365.kids.update.AudioPlayActivity;
import com.yc.children365.kids.update.HelpDescActivity;
import com.yc.children365.kids.update.MediaBookListActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XPagerViewHeader extends XHeaderView implements ViewPager.OnPageChangeListener, View.OnTouchListener {

	/**
	 * Number of carousel items when refreshPager() last ran. onPageSelected() loops over this many
	 * dots.
	 */
	private int mSize;

	private List<ImageView> mDots;

	private List<Object> mData;

	private LinearLayout mContainerDot;

	private List<View> mViews;

	private ViewPager mPager;

	private XViewPagerAdapter mAdapter;

	/**
	 * type and id are the fields sent by SendRecommendRecord. onTouch() changes them only for
	 * logged-in users, so otherwise the earlier values are sent, starting with 0 and "0".
	 */
	private int type = 0;

	private String id = "0";

	private float mLastX;
	private float mLastY;

	public XPagerViewHeader(Activity context, MyListView list) {
		super(context, list);
	}

	private LinearLayout audio_class_layout;
	private HorizontalScrollView kidaudioscrollview;

	@Override
	protected void init() {
		mDots = new ArrayList<ImageView>();
		mData = new ArrayList<Object>();
		mRootView = mInflater.inflate(R.layout.audio_recommend_header, null);

		mPager = (ViewPager) mRootView.findViewById(R.id.pager_audio_recommend_header);
		
		mContainerDot = (LinearLayout) mRootView.findViewById(R.id.container_audio_recommend_header_dot);

		mViews = new ArrayList<View>();

		audio_class_layout = (LinearLayout) mRootView.findViewById(R.id.audio_class_layout);
		kidaudioscrollview = (HorizontalScrollView) mRootView.findViewById(R.id.kidaudioscrollview);
		// Replace the pager's scroller to slow down page transitions
		try{
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(mPager.getContext(), new AccelerateDecelerateInterpolator());
			mField.set(mPager, mScroller);
			// The duration is set after the scroller is installed. Any reflection failure is
			// swallowed and the stock scroller stays.
			mScroller.setmDuration(1200);
		}catch (Exception e) {}
		
		DHCUtil.checkScreenParams();
		// Gives the pager a first height: the default drawable's height scaled to the screen
		// width. It lasts until the first loaded image resizes it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MainApplication.widthPixels, DHCUtil.getImgHeightFitScreenWidth(mContext, R.drawable.img_list_top_default));
		mPager.setLayoutParams(lp);
		refresh();
	}
	
	private void refresh() {
		if (mContainerDot.getChildCount() > 0)
			mContainerDot.removeAllViews();
		mViews.clear();
		new GetRecommendPicTask().execute();
		
		new KidsAudioClassIfyTask().execute();
	}

	/**
	 * Builds one page and one dot per item. The image URL comes from AudioBean or AudioAlbum, and
	 * any other item is cast to HelpDescBean.
	 */
	private void refreshPager() {
		mSize = mData.size();
		for (int i = 0; i < mSize; i++) {
			
			String url;
			
			if(mData.get(i) instanceof AudioBean){
				url = ((AudioBean)mData.get(i)).getAttachment();
			}else if(mData.get(i) instanceof AudioAlbum){
				url = ((AudioAlbum)mData.get(i)).getAttachment();
			}else{
				url = ((HelpDescBean)mData.get(i)).getAttachment();
			}
			
			url = DHCUtil.getImageUrl(url, 4);

			View v = mInflater.inflate(R.layout.audio_recommend_header_item, null);
			ImageView img = (ImageView) v.findViewById(R.id.img_audio_recommend_header_item);
			DHCUtil.displayImage(img, url, MainApplication.displayListTopOptions, new DHCUtil.OnImageLoadCompletedListener() {

				@Override
				public void OnCompleted(String url, View view, Bitmap bitmap) {
					// Scales each image to the screen width. For example, a 540x300 bitmap on a
					// 1080-pixel screen gives scale 2 and height 600. Only the first image to
					// finish loading sets the pager height, guarded by mIsSetHeight.
					float scale = (float) MainApplication.widthPixels / (float) bitmap.getWidth();
					int height = (int) ((float) bitmap.getHeight() * scale);
					RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(MainApplication.widthPixels, height);
					view.setLayoutParams(l);
					if (!mIsSetHeight) {
						mIsSetHeight = true;
						mPager.setLayoutParams(l);
					}
				}
			});

			mViews.add(v);
			ImageView dot = new ImageView(mContext);
			// The first dot starts white to match page 0. All others start gray.
			if (i == 0) {
				dot.setImageResource(R.drawable.white_point);
			} else {
				dot.setImageResource(R.drawable.gray_point);
			}
			dot.setPadding(7, 7, 7, 7);
			mDots.add(dot);
			mContainerDot.addView(dot);
		}
		mAdapter = new XViewPagerAdapter(mViews);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		mPager.setOnTouchListener(this);
		// Starts the auto-advance loop. Each call to this method posts another copy of the
		// runnable.
		mHandler.postDelayed(mChangePicRun, CHANGE_TIME);
	}

	public void onDestroy() {
		mHandler.removeCallbacks(mChangePicRun);
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * The page index modulo the item count picks the dot to light. With 3 items, page 4 lights dot
	 * 1.
	 */
	public void onPageSelected(int arg0) {
		int current = arg0 % mData.size();
		for (int i = 0; i < mSize; i++) {
			if (i == current) {
				mDots.get(i).setImageResource(R.drawable.white_point);
			} else {
				mDots.get(i).setImageResource(R.drawable.gray_point);
			}
		}
	}

	private void addDatatoView(List<AudioClassify> classifyList) {
		if (audio_class_layout.getChildCount() > 0)
			audio_class_layout.removeAllViews();
		DHCUtil.checkScreenParams();
		// Sizes each tile so about four and a half fit across, leaving a 6 dp edge margin. On a
		// 1080-pixel screen at density 3, margin is 18 and width is (1080 - 18) / 4.5 = 236. Only
		// the first tile gets a left margin and only the last gets a right margin. A single tile
		// takes the first branch, so it gets only the left margin.
		int margin = (int) (6.0f * MainApplication.screenDenstity);

		int width = (int) ((MainApplication.widthPixels - margin) / 4.5);
		int size = classifyList.size();
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, width);
			if (i == 0)
				p.leftMargin = margin;
			else if (i == size - 1) {
				p.leftMargin = 0;
				p.rightMargin = margin;
			} else
				p.leftMargin = 0;

			final AudioClassify classify = classifyList.get(i);

			final ImageView classifyImg = new ImageView(mContext);
			classifyImg.setLayoutParams(p);
			String imgUrl = DHCUtil.getImageUrl(classify.getType_pic(), 4);
			imageLoader.displayImage(imgUrl, classifyImg, MainApplication.displayShowClassifyImgOptions);

			audio_class_layout.addView(classifyImg);

			classifyImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					// The tapped category's picture, description, name and id go to the book list,
					// with type "1" and is_from_classify set.
					intent.putExtra("story_img", classify.getType_pic());
					intent.putExtra("story_desc", classify.getType_desc());
					intent.putExtra("story_name", classify.getType_name());
					intent.putExtra("type", "1");
					intent.putExtra("type_id", classify.getType_id());
					intent.putExtra("is_from_classify", true);
					intent.setClass(mContext, MediaBookListActivity.class);
					mContext.startActivity(intent);
				}
			});

		}

	}

	private class GetRecommendPicTask extends AsyncTask<Void, Void, List<Object>> {
		@Override
		protected List<Object> doInBackground(Void... params) {
			List<Object> list = null;
			try {
				list = MainApplication.mApi.getAudioRecommendPicList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			// An empty or failed load leaves the previous pages and data untouched.
			if (result != null && result.size() > 0) {
				mData.clear();
				mData.addAll(result);
				refreshPager();
			}
		}
	}

	private class KidsAudioClassIfyTask extends AsyncTask<Void, String, List<AudioClassify>> {
		@Override
		protected List<AudioClassify> doInBackground(Void... params) {
			List<AudioClassify> classifyList = null;
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				classifyList = MainApplication.mApi.getAudioClassifyList(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return classifyList;
		}

		@Override
		protected void onPostExecute(final List<AudioClassify> result) {
			// Nothing is drawn if the task was cancelled or returned no categories.
			if (isCancelled())
				return;
			if (result == null || result.size() < 1)
				return;
			addDatatoView(result);
		}
	}

	private class SendRecommendRecord extends UserTask<String, String, Map<String, Object>> {
		@Override
		public Map<String, Object> doInBackground(String... params) {

			HashMap<String, Object> map;
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				map = new HashMap<String, Object>();
				map.put("type", type);
				map.put("id", id);
				ret_map = MainApplication.mApi.sendRecommendRecord(map);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure, the returned map carries "ret" = -1 in place of the server result.
				ret_map.put("ret", -1);
			}
			return ret_map;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			// A tap is an up event within 5 pixels of the down point on both axes. Returning false
			// below lets the pager still handle the drag.
			if ((Math.abs(x - mLastX) < 5) && (Math.abs(y - mLastY) < 5)) {
				// Uses the same modulo as onPageSelected() to map the current page to its item.
				Object o = mData.get(mPager.getCurrentItem() % mData.size());
				if(o instanceof AudioBean){
					// 歌曲对象，进入播放详情
					AudioBean bean = (AudioBean) o;

					List<AudioBean> list = new ArrayList<AudioBean>();
					list.add(bean);

					Intent it = new Intent(mContext, AudioPlayActivity.class);
					it.putExtra("music_url_pos", 0);
					it.putExtra("musicBean", (Serializable) list);
					mContext.startActivity(it);

					// Records the played song's id as the record target, but only for logged-in
					// users.
					if (Session.isLogined()) {
						type = 37;
						id = bean.getMusic_id();

					}

				}else if(o instanceof AudioAlbum){
					AudioAlbum entity = (AudioAlbum) o;
					Intent intent = new Intent();
					intent.putExtra("type", "0");
					intent.putExtra("story_img", entity.getAlbum_picture());
					intent.putExtra("story_count", entity.getAlbum_count());
					intent.putExtra("story_desc", entity.getAlbum_desc());
					intent.putExtra("story_name", entity.getAlbum_name());
					intent.putExtra("type_id", entity.getAlbum_id());
					intent.setClass(mContext, MediaBookListActivity.class);
					mContext.startActivity(intent);
					if (Session.isLogined()) {
						type = 37;
						id = "0";
					}
				}else{
					HelpDescBean entity = (HelpDescBean) o;
					String desc_url = entity.getDesc_url();
					Intent intent = new Intent(mContext,HelpDescActivity.class);
					intent.putExtra("url", desc_url);
					mContext.startActivity(intent);
					if (Session.isLogined()) {
						type = 34;
						id = "0";
					}
				}
				
				// The record is sent on every tap, with whatever type and id are held at that
				// moment.
				new SendRecommendRecord().execute();
			}
			break;
		}
		return false;
	}

	/**
	 * Delay between automatic page changes: 5000 ms.
	 */
	private final int CHANGE_TIME = 1000 * 5;
	private boolean mIsSetHeight;
	private Runnable mChangePicRun = new Runnable() {
		@Override
		public void run() {
			// Steps one page forward and reposts itself, so the cycle continues until
			// removeCallbacks() runs.
			int cur = mPager.getCurrentItem();
			cur++;
			mPager.setCurrentItem(cur);
			mHandler.postDelayed(mChangePicRun, CHANGE_TIME);
		}
	};

}

/*
 * Builds the expert-page header: a rotating ad pager with one dot per ad, a row of five feature
 * shortcuts, a latest-question summary and three entry buttons. init() inflates the layout and
 * fills the shortcut row. setExpertAd() later rebuilds the pages and dots and starts a Handler
 * loop that advances the pager every CHANGE_TIME ms while there is more than one ad.
 * onPageSelected keeps the dots in step with the pager, and onTouch turns a short tap on the pager
 * into navigation based on the current ad's type. onDestroy stops the self-reposting loop.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.ExpertAdPicture;
import com.yc.children365.common.model.MyQuestionLast;
import com.yc.children365.kids.FreeUserWebViewActivity;
import com.yc.children365.kids.update.AssessmentListActivity;
import com.yc.children365.kids.update.AudioRecommendActivity;
import com.yc.children365.kids.update.ExpertClassroomList;
import com.yc.children365.kids.update.ParentMissionListActivity;
import com.yc.children365.question.fresh.ExpertAskQuestionActivity;
import com.yc.children365.question.fresh.ExpertListActivity;
import com.yc.children365.question.fresh.ExpertMyQuestionHistoryActivity;
import com.yc.children365.question.fresh.QuestionPlazaActivity;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class XExpertHeader1 extends XHeaderView implements ViewPager.OnPageChangeListener,
		View.OnTouchListener {
	private ViewPager mPager;
	/**
	 * One dot per ad, in the same order as mViews and mExpertAdPictures; onPageSelected indexes it
	 * by page position modulo mSize.
	 */
	private List<ImageView> mDots;
	private List<View> mViews;
	private LinearLayout mContainerDot;
	private XViewPagerAdapter mAdapter;
	private TextView mTxtHistoryContent;
	private View mButHistory;
	private ImageButton mButAskFree;
	/**
	 * Ad count from the last setExpertAd call. It stays 0 until then, and a tap on the pager with
	 * 0 ads opens the expert list.
	 */
	private int mSize;
	/**
	 * Pointer-down coordinates, compared on ACTION_UP to tell a tap from a swipe.
	 */
	private float mLastX;
	private float mLastY;
	private View mImgHistoryIndicator;
	private View mBtn_question_plaza;
	private LinearLayout mContainerHorizental;
	private List<ExpertAdPicture> mExpertAdPictures;
	private boolean mIsSetHeight;
	private int type = 0;
	private String id = "0";

	/**
	 * One shortcut in the feature row. mType selects the access rule in the click handler (0 opens
	 * for every user) and is also sent as the type parameter of the web fallback URL.
	 */
	private class ExpertChargeEntity {
		private int mImgResId;
		private String mTitle;
		private Class<? extends BaseActivity> mClazz;
		private int mType;

		public ExpertChargeEntity(int imgResId, String title,
				Class<? extends BaseActivity> clazz, int type) {

			mImgResId = imgResId;
			mTitle = title;
			mClazz = clazz;
			mType = type;
		}
	}

	public XExpertHeader1(Activity context) {
		super(context);

	}

	/**
	 * Delay in milliseconds between automatic page advances, since Handler.postDelayed takes
	 * milliseconds.
	 */
	private final int CHANGE_TIME = 5000;

	/**
	 * Runs from inside the XHeaderView constructor, before this class's field initializers. Fields
	 * assigned here therefore carry no initializers, because an initializer would overwrite them
	 * once super() returns.
	 */
	@Override
	protected void init() {
		mDots = new ArrayList<ImageView>();
		mViews = new ArrayList<View>();
		mRootView = mInflater.inflate(R.layout.fragment_expert_header, null);
		mPager = (ViewPager) mRootView
				.findViewById(R.id.pager_fragment_expert_header);
		mContainerDot = (LinearLayout) mRootView
				.findViewById(R.id.container_fragment_expert_header_dot);
		mTxtHistoryContent = (TextView) mRootView
				.findViewById(R.id.txt_fragment_expert_header_history_content);
		mImgHistoryIndicator = mRootView
				.findViewById(R.id.img_fragment_expert_header_history_indicator);
		mButAskFree = (ImageButton) mRootView
				.findViewById(R.id.but_fragment_expert_header_ask_free);
		mButHistory = mRootView
				.findViewById(R.id.container_fragment_expert_header_history);

		mButAskFree.setOnClickListener(this);
		mButHistory.setOnClickListener(this);
		mContainerHorizental = (LinearLayout) mRootView
				.findViewById(R.id.container_fragment_expert_header_horizontal);
		mBtn_question_plaza = mRootView.findViewById(R.id.question_plaza);
		mBtn_question_plaza.setVisibility(View.VISIBLE);
		mBtn_question_plaza.setOnClickListener(this);

		// Replace the pager's scroller to slow down page transitions
		try {
			// If the private field is missing or inaccessible, the exception is swallowed and the
			// pager keeps its stock scroller. The duration is set on the new scroller after it is
			// installed.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mPager.getContext(), new AccelerateDecelerateInterpolator());
			field.set(mPager, scroller);
			scroller.setmDuration(1200);
		} catch (Exception e) {
		}

		DHCUtil.checkScreenParams();

		// The pager's height comes from the default ad drawable via DHCUtil, so the pager has a
		// fixed height before any ad image loads.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DHCUtil.getImgHeightFitScreenWidth(mContext,
						R.drawable.img_expert_default));
		mPager.setLayoutParams(lp);
		setChargeEntitysView();
	}

	public void setChargeEntitysView() {
		List<ExpertChargeEntity> list = new ArrayList<ExpertChargeEntity>();
		list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_ask_question,
				"会员提问", ExpertListActivity.class, 0));// 会员提问
		list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_audio,
				"有声读物", AudioRecommendActivity.class, 1));// 有声读物
		list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_assessment,
				"亲子评估", AssessmentListActivity.class, 2));// 亲子评估
		list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_classroom,
				"专家讲堂", ExpertClassroomList.class, 3));// 专家讲堂
		list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_game, "亲子游戏",
				ParentMissionListActivity.class, 4));// 亲子游戏

		// Each cell is 1/4.5 of the screen width and the icon is square with 10 dp trimmed on each
		// side: at 1080 px and density 3, width is 240 and childWidth is 240 - 60 = 180.
		int width = (int) (MainApplication.widthPixels / 4.5);
		int childWidth = (int) (width - 2 * (10 * MainApplication.screenDenstity));
		android.widget.LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		android.widget.LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				childWidth, childWidth);
		// Clearing first lets the method be called again without duplicating the row.
		if (mContainerHorizental.getChildCount() > 0) {
			mContainerHorizental.removeAllViews();
		}
		for (final ExpertChargeEntity entity : list) {
			View container = mInflater.inflate(
					R.layout.item_expert_charge_entity, null);
			ImageView img = (ImageView) container
					.findViewById(R.id.img_item_expert_charge_entity);
			TextView txt = (TextView) container
					.findViewById(R.id.txt_item_expert_charge_entity);
			img.setLayoutParams(childLp);
			img.setImageResource(entity.mImgResId);
			txt.setText(entity.mTitle);

			// Only the type-0 shortcut gets the highlighted label colour.
			if (entity.mType == 0) {
				txt.setTextColor(0xfff2580c);
			}
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 0 always opens its activity. The others open it only when
					// Session.getUserMode() is 1; any other mode is sent to a web view instead.
					if (entity.mType == 0) {
						Intent intent = new Intent(mContext, entity.mClazz);
						mContext.startActivity(intent);
					} else {
						if (Session.getUserMode() == 1) {
							Intent intent = new Intent(mContext, entity.mClazz);
							mContext.startActivity(intent);
						} else {
							Intent it = new Intent(mContext,
									FreeUserWebViewActivity.class);
							// The web fallback passes the user id and the shortcut's type code, so
							// the page can tell which feature was asked for.
							String url = CommConstant.SERVICE_HOST_IP_BBS
									+ "/pa_weixin/kids_ec.php?uid="
									+ Session.getUserID() + "&type="
									+ entity.mType;
							it.putExtra("url", url);
							it.putExtra("title", entity.mTitle);
							mContext.startActivity(it);
						}
					}

				}
			});
			mContainerHorizental.addView(container, containerLp);
		}
	}

	public void setExpertAd(List<ExpertAdPicture> ads) {
		this.mExpertAdPictures = ads;
		// Pages and dots are rebuilt from scratch on every call. ads must not be null, since its
		// size is read directly.
		if (mContainerDot.getChildCount() > 0) {
			mContainerDot.removeAllViews();
		}
		mViews.clear();
		mDots.clear();

		mSize = ads.size();
		if (mSize > 0) {
			String url;
			for (int i = 0; i < mSize; i++) {
				url = ads.get(i).getPicture();
				url = DHCUtil.getImageUrl(url);
				View v = mInflater.inflate(R.layout.audio_recommend_header_item,
						null);
				ImageView img = (ImageView) v
						.findViewById(R.id.img_audio_recommend_header_item);

				imageLoader.displayImage(url, img,
						MainApplication.displayListTopOptions);
				mViews.add(v);

				ImageView dot = new ImageView(mContext);
				if (i == 0) {
					dot.setImageResource(R.drawable.white_point);
				} else {
					dot.setImageResource(R.drawable.gray_point);
				}
				dot.setPadding(7, 7, 7, 7);
				mDots.add(dot);
				mContainerDot.addView(dot);
			}
			// A new adapter is set only when there are ads; with an empty list the old adapter is
			// not replaced.
			mAdapter = new XViewPagerAdapter(mViews);
			mPager.setAdapter(mAdapter);
			mPager.setOnPageChangeListener(this);
		}
		mPager.setOnTouchListener(this);
		// Any pending advance is cancelled first, so repeated calls never run two timers at once.
		mHandler.removeCallbacks(mChangePicRun);
		// Rotation and dots only make sense for two or more ads; with one or none the dots are
		// hidden and no timer is posted.
		if (mSize > 1) {
			mHandler.postDelayed(mChangePicRun, CHANGE_TIME);
			if (mContainerDot.getVisibility() != View.VISIBLE) {
				mContainerDot.setVisibility(View.VISIBLE);
			}
		} else {
			mContainerDot.setVisibility(View.GONE);
		}

	}

	public void setMyQuestionLast(MyQuestionLast last) {
		boolean isNew;
		// Default text shown when last is null or carries neither content nor message. With null,
		// the unread indicators are left as they were.
		String message = "您还没有咨询历史的记录呢！快去问吧！";
		if (last != null) {

			// Unread replies drive both this header's indicator and slot 2 of the host's
			// indicators. The cast requires this header to be hosted in a HomeActivity.
			isNew = last.getUnreadCount() > 0 ? true : false;
			mImgHistoryIndicator.setVisibility(isNew ? View.VISIBLE
					: View.GONE);
			((HomeActivity) mContext).setVisibilityOfIndicator(
					2, isNew);

			// The latest reply content wins, with a prefix; otherwise the server message is used
			// as is.
			if (!TextUtils.isEmpty(last.getLastContent())) {
				message = "新的回复：" + last.getLastContent();
			} else if (!TextUtils.isEmpty(last.getMessage())) {
				message = last.getMessage();
			}
		}

		mTxtHistoryContent.setText(message);
	}

	/**
	 * Must be called when the host goes away, since mChangePicRun reposts itself forever
	 * otherwise.
	 */
	public void onDestroy() {
		mHandler.removeCallbacks(mChangePicRun);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// 翻页图片切换
	@Override
	public void onPageSelected(int arg0) {
		int current = arg0 % mSize;
		for (int i = 0; i < mSize; i++) {
			if (i == current) {
				mDots.get(i).setImageResource(R.drawable.white_point);
			} else {
				mDots.get(i).setImageResource(R.drawable.gray_point);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.container_fragment_expert_header_history:
			intent = new Intent(mContext, ExpertMyQuestionHistoryActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.but_fragment_expert_header_ask_free:
			intent = new Intent(mContext, ExpertAskQuestionActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.question_plaza:
			intent = new Intent(mContext, QuestionPlazaActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The pager's touch listener detects taps without consuming events, so swiping still
		// works.
		switch (event.getAction()) {
		// 记录按下的位置
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		// 当离开时
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			// A release within 5 px of the press on both axes counts as a tap: a press at (100,50)
			// and release at (103,52) is a tap, while a release at (106,50) is a swipe and is
			// ignored.
			if (Math.abs(x - mLastX) >= 5 || Math.abs(y - mLastY) >= 5) {
				break;
			}
			// The ad is chosen by the same position-modulo-mSize rule as the dots.
			if (mSize > 0) {
				ExpertAdPicture entity = mExpertAdPictures.get(mPager
						.getCurrentItem() % mSize);
				Intent intent;
				// Type 3 opens the expert list with type 1, and type 4 opens a web page for the
				// ad's type id. Other types do nothing.
				switch (entity.getType()) {
				case 3:
					intent = new Intent(mContext, ExpertListActivity.class);
					intent.putExtra("type", 1);
					mContext.startActivity(intent);
					break;
				case 4:
					Intent it = new Intent(mContext,
							FreeUserWebViewActivity.class);
					String url = HttpServerURL.baseServerURL+"/yicheng_web/expert_recomm?uid="
							+ Session.getUserID() + "&type_id=" + entity.getTypeId();
					it.putExtra("url", url);
					it.putExtra("title", "推荐内容");
					mContext.startActivity(it);
					break;
				}
			} else {
				Intent intent = new Intent(mContext, ExpertListActivity.class);
				intent.putExtra("type", 1);
				mContext.startActivity(intent);
			}
			break;
		}
		// Returning false leaves the event to the ViewPager, so paging keeps working.
		return false;
	}

	/**
	 * Moves one page forward and reschedules itself. It runs until removeCallbacks is called from
	 * setExpertAd or onDestroy.
	 */
	private Runnable mChangePicRun = new Runnable() {

		@Override
		public void run() {
			int cur = mPager.getCurrentItem();
			cur++;
			mPager.setCurrentItem(cur);
			mHandler.postDelayed(mChangePicRun, CHANGE_TIME);
		}
	};
}

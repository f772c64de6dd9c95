/*
 * Builds and fills the header of the 3.0 own-space list: avatar, level badge, coin counts,
 * signature, trend, fan and follow counts, and message, card and collection badges. init inflates
 * the layout, makes this view the click listener for every tappable area and shows the session's
 * nickname and signature. refresh starts two background tasks: one fetches a SpaceMyHeaderBean
 * that setViews applies, and the other stores a new-message count in
 * MainApplication.intNewSpaceCount, which setNewMsgCount then shows. onClick maps each tapped area
 * to a screen, a list scroll or a toast, using the session user id.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceMyHeaderBean;
import com.yc.children365.space.FansAttentionTabActivity;
import com.yc.children365.space.SpaceSoulMusicActivity;
import com.yc.children365.space.fresh.MessageRemindActivity;
import com.yc.children365.space.fresh.PaArticleActivity_3_0;
import com.yc.children365.space.fresh.SpaceDayTaskActivity;
import com.yc.children365.space.fresh.SpaceMyInfoActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.Map;

public class XSpaceHeaderView_3_0 extends XHeaderView{
	private ImageView mImgPhoto;//头像
	private TextView mTxtName;//姓名
	private TextView mTxtSignature;//个性签名
	private ImageView mImgLevel;//等级
	private TextView mTxtPaCoins;//Pa币、金币
	private TextView mTxtTrends;//动态数
	private TextView mTxtFans;//粉丝
	private TextView mTxtAttention;//关注
	
	private TextView mTxtMsgsCount;//新消息数量
	private TextView mTxtCardsCount;//卡片
	private TextView mTxtCollectionsCount;//收藏
	
	/**
	 * Shared by both refresh tasks to keep refresh from starting them again while a fetch is under
	 * way.
	 */
	private boolean mIsRefreshing;
	private View mContainerEdit;//编辑
	private View mButTrends;//动态
	private View mButFans;//粉丝
	private View mButAttentions;//关注
	private ImageButton mButSoulMassage;//灵魂按摩
	private ImageButton mButDailyMission;//每日任务
	private View mButMsgs;//我的消息
	private View mButCards;//我的卡片
	private View mButCollections;//我的收藏
	
	/**
	 * Takes no fragment, so nothing here starts activities for a result.
	 */
	public XSpaceHeaderView_3_0(Activity context,MyListView listView) {
		super(context,listView);
	}

	/**
	 * Does nothing when the bean is null or no user is logged in, so a failed fetch leaves the
	 * previous values on screen.
	 */
	private void setViews(SpaceMyHeaderBean bean) {
		if (null != bean && Session.isLogined()) {
			mTxtName.setText(bean.getUsernikename());
			// For example, 12 Pa coins and 5 gold give "Pa币 12  金币 5", with two spaces before the
			// gold label.
			mTxtPaCoins.setText(String.format("Pa币 %s  金币 %s", bean.getUser_count_pa(), bean.getUser_count_gold()));
			mTxtSignature.setText(bean.getUser_sign());
			mTxtTrends.setText(bean.getTrends_count()+"");
			mTxtFans.setText(bean.getFans_count()+"");
			mTxtAttention.setText(bean.getAttention_count()+"");
			int cardsCount = bean.getCards_count();
			// Card and collection badges are hidden at zero and shown with the number when
			// positive.
			mTxtCardsCount.setVisibility(cardsCount>0?View.VISIBLE:View.GONE);
			mTxtCardsCount.setText(cardsCount+"");
			
			int favoritesCount = bean.getFavorites_count();
			mTxtCollectionsCount.setVisibility(favoritesCount>0?View.VISIBLE:View.GONE);
			mTxtCollectionsCount.setText(favoritesCount+"");
			// The avatar URL is built from the session's user id, not from the bean.
			String imageUrl = DHCUtil.getPhotoImagePath(Session.getUserID());
			ImageLoader.getInstance().displayImage(imageUrl, mImgPhoto,MainApplication.displayUserPhotoOptions);
			try {
				// 按等级名称反射查找对应的 user_lv_ 图片资源
				int levelId = Integer.parseInt(R.drawable.class.getDeclaredField("user_lv_"+bean.getUser_title()).get(null).toString());
				mImgLevel.setImageResource(levelId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void init() {
		// Uses the inflater held by XHeaderView, with no parent view.
		mRootView = mInflater.inflate(R.layout.space_my_headerview_3_0, null);
		
		mImgPhoto = (ImageView)mRootView.findViewById(R.id.img_space_my_headerview_photo);
		mTxtName = (TextView)mRootView.findViewById(R.id.txt_space_my_headerview_name);
		mImgLevel = (ImageView)mRootView.findViewById(R.id.img_space_my_headerview_level);
		mTxtPaCoins = (TextView)mRootView.findViewById(R.id.txt_space_my_headerview_pa_coins);
		mTxtSignature = (TextView)mRootView.findViewById(R.id.txt_space_my_headerview_signature);
		mContainerEdit = mRootView.findViewById(R.id.container_space_my_headerview_edit);
		mTxtTrends = (TextView)mRootView.findViewById(R.id.txt_space_my_headerview_trends);
		mTxtFans = (TextView)mRootView.findViewById(R.id.txt_space_my_headerview_fans);
		mTxtAttention = (TextView)mRootView.findViewById(R.id.txt_space_my_headerview_attentions);
		mButTrends = mRootView.findViewById(R.id.container_space_my_headerview_trends);
		mButFans = mRootView.findViewById(R.id.container_space_my_headerview_fans);
		mButAttentions = mRootView.findViewById(R.id.container_space_my_headerview_attentions);
		
		mButSoulMassage = (ImageButton)mRootView.findViewById(R.id.but_space_my_headerview_soul_massage);
		mButDailyMission = (ImageButton)mRootView.findViewById(R.id.but_space_my_headerview_daily_mission);
		
		mButMsgs = mRootView.findViewById(R.id.txt_my_space_headerview_my_msgs);
		mButCards = mRootView.findViewById(R.id.txt_my_space_headerview_my_cards);
		mButCollections = mRootView.findViewById(R.id.txt_my_space_headerview_my_collections);
		
		mTxtMsgsCount = (TextView)mRootView.findViewById(R.id.txt_my_space_headerview_msgs_count);
		mTxtCardsCount = (TextView)mRootView.findViewById(R.id.txt_my_space_headerview_cards_count);
		mTxtCollectionsCount = (TextView)mRootView.findViewById(R.id.txt_my_space_headerview_collections_count);
		
		// Every tappable area shares this object as listener, and onClick tells them apart by view
		// id.
		mContainerEdit.setOnClickListener(this);
		// Pre-filled from Session so the name and signature show before the header fetch returns.
		mTxtName.setText(Session.getUserNikename());
		mTxtSignature.setText(Session.getUserSign());
		mButAttentions.setOnClickListener(this);
		mButTrends.setOnClickListener(this);
		mButFans.setOnClickListener(this);
		mButSoulMassage.setOnClickListener(this);
		mButDailyMission.setOnClickListener(this);
		mButMsgs.setOnClickListener(this);
		mButCards.setOnClickListener(this);
		mButCollections.setOnClickListener(this);
	}

	public void refresh() {
		// Both tasks share mIsRefreshing. It is read once for both and set here, before either
		// task starts; each task clears it in onPostExecute.
		boolean refreshing = mIsRefreshing;
		if(!refreshing){
			mIsRefreshing = true;
			AsyncTask<Void, Void, SpaceMyHeaderBean> task = new AsyncTask<Void, Void, SpaceMyHeaderBean>() {
				@Override
				protected SpaceMyHeaderBean doInBackground(Void... params) {
					// Runs off the UI thread, and the result, possibly null, is handed straight to
					// setViews.
					return MainApplication.mApi.getSapceHeaderInfo_3_0();
				}
				@Override
				protected void onPostExecute(SpaceMyHeaderBean result) {
					mIsRefreshing = false;
					setViews(result);
				}
				
			};
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
		
		if(!refreshing){
			AsyncTask<Void, Void, TaskResult> task = new AsyncTask<Void, Void, TaskResult>() {
				@Override
				protected TaskResult doInBackground(Void... params) {
					mIsRefreshing = true;
					try {
						// Waits 100 ms before asking the server for the count.
						Thread.sleep(100);
						// The last-seen time is read under the key dateline_new_space and sent
						// with type 1, so the server counts items newer than that time.
						String lasttime = DHCUtil.readLastTime("dateline_new_space");
						Map<String,Object> mParam = new HashMap<String, Object>();
						mParam.put("dateline", lasttime);
						mParam.put("type", 1);
						// The count goes into a static field on MainApplication, and
						// setNewMsgCount reads it from there, not from this task's result.
						MainApplication.intNewSpaceCount = MainApplication.mApi.getNewInfoCount(mParam);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returns OK even when the request threw, so onPostExecute shows whatever
					// count is stored.
					return TaskResult.OK;
				}
				@Override
				protected void onPostExecute(TaskResult result) {
					mIsRefreshing = false;
					setNewMsgCount();
				}
			};
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}
	
	/**
	 * A count of zero or less hides the badge, and a positive count shows the number.
	 */
	private void setNewMsgCount(){
		int count = MainApplication.intNewSpaceCount;
		mTxtMsgsCount.setVisibility(count>0?View.VISIBLE:View.GONE);
		mTxtMsgsCount.setText(count+"");
	}
	
	/**
	 * Only OK is produced, by the new-message task in refresh.
	 */
	protected enum TaskResult {
		OK, ERROR, CANCELLED, NOREC
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.container_space_my_headerview_edit:
			it.setClass(mContext, SpaceMyInfoActivity.class);
			// Passes the counts as currently displayed; before the first refresh these are
			// whatever the layout or an earlier fetch put there.
			it.putExtra("attentions", mTxtAttention.getText().toString());
			it.putExtra("fans", mTxtFans.getText().toString());
			mContext.startActivity(it);
			break;
		case R.id.container_space_my_headerview_trends:
			try {
				// Scrolls the list so that position 2 sits at the top with no offset. Any
				// exception from the scroll is printed and ignored.
				mListView.smoothScrollToPositionFromTop(2, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.container_space_my_headerview_fans:
			it.setClass(mContext, FansAttentionTabActivity.class);
			// current selects the starting tab: 0 opens fans and 1 opens follows, both for the
			// logged-in user.
			it.putExtra("current", 0);
			it.putExtra("ta_uid", Session.getUserID());
			mContext.startActivity(it);
			break;
		case R.id.container_space_my_headerview_attentions:
			it.setClass(mContext, FansAttentionTabActivity.class);
			it.putExtra("current", 1);
			it.putExtra("ta_uid", Session.getUserID());
			mContext.startActivity(it);
			break;
		case R.id.but_space_my_headerview_soul_massage:
			it.setClass(mContext, SpaceSoulMusicActivity.class);
			mContext.startActivity(it);
			break;
		case R.id.but_space_my_headerview_daily_mission:
			it.setClass(mContext, SpaceDayTaskActivity.class);
			mContext.startActivity(it);
			break;
		case R.id.txt_my_space_headerview_my_msgs:
			it.setClass(mContext, MessageRemindActivity.class);
			it.putExtra("MsgType", 1);
			mContext.startActivity(it);
			break;
		case R.id.txt_my_space_headerview_my_collections:
			it.setClass(mContext, PaArticleActivity_3_0.class);
			mContext.startActivity(it);
			break;
		case R.id.txt_my_space_headerview_my_cards:
			// The cards entry only shows a short toast and opens no screen.
			Toast toast = Toast.makeText(mContext, "功能正在实现中哦~敬请期待~", Toast.LENGTH_SHORT);
			toast.show();
			break;
		default:
			break;
		}
	}
	
}

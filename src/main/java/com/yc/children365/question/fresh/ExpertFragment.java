/*
 * Home tab of the expert section: a list of recommended questions under a header view that shows
 * expert ads and the user's latest question. Each time the fragment resumes or becomes visible,
 * getDataFromNet starts one background task. That task fetches the latest question every time, but
 * fetches the recommended list and the ads only while their fields are still null. Results reach
 * the views through runOnUiThread, and mIsOnDestroy stops further requests once the fragment is
 * destroyed. A tip panel is shown on the first run and can be dismissed with its close button.
 */
package com.yc.children365.question.fresh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.fresh.BaseFragment;
import com.yc.children365.common.model.ExpertAdPicture;
import com.yc.children365.common.model.ExpertDayRecommentQuestion;
import com.yc.children365.common.model.MyQuestionLast;
import com.yc.children365.common.module.XExpertHeader;

import java.util.List;

public class ExpertFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private XExpertHeader mHeaderView;
	/** 快速提示 */
	private View mContainerGoodMsg;
	private ExpertDayRecommendAdapter mAdapter;
	private ImageButton mButCloseGoodMsg;
	/** 页面是否进入销毁状态 */
	private boolean mIsOnDestroy;
	/** 是否正在获取数据 */
	private boolean mIsGettingDataFromNet;
	private List<ExpertAdPicture> mAds;
	private List<ExpertDayRecommentQuestion> mRecommendQuestions;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_expert;
	}

	@Override
	protected void initView() {
		mListView = (ListView) mRootView.findViewById(R.id.listview_fragment_expert);
		mHeaderView = new XExpertHeader(mActivity);
		mListView.addHeaderView(mHeaderView.getView());
		mAdapter = new ExpertDayRecommendAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
		// The key defaults to true, so the tip shows when it has never been written; writing false
		// below keeps the tip from showing again.
		boolean isFirstInstall = preferences.getBoolean("is_first_install", true);
		if (isFirstInstall) {
			mContainerGoodMsg = mRootView.findViewById(R.id.container_fragment_expert_good_msg);
			mButCloseGoodMsg = (ImageButton) mRootView.findViewById(R.id.but_fragment_expert_good_msg_close);
			mButCloseGoodMsg.setOnClickListener(this);
			mContainerGoodMsg.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.alpha_in_anim));
			mContainerGoodMsg.setVisibility(View.VISIBLE);
			preferences.edit().putBoolean("is_first_install", false).commit();
		}
	}

	/**
	 * 专家广告图片
	 * 
	 * @param ads
	 */
	private void setExpertAd(List<ExpertAdPicture> ads) {
		if (ads != null) {
			mHeaderView.setExpertAd(ads);
		}
	}

	private void setMyQuestionLast(MyQuestionLast last) {
		mHeaderView.setMyQuestionLast(last);
	}

	/** 设置推荐问题 */
	private void setRecommentQuestionList(List<ExpertDayRecommentQuestion> list) {
		if (list != null) {
			mAdapter.addData(list);
			mAdapter.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_fragment_expert_good_msg_close:
			// 隐藏快速提示
			if (mContainerGoodMsg.getVisibility() == View.VISIBLE) {
				mContainerGoodMsg.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out_anim));
				mContainerGoodMsg.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the header row added in initView, so the row id is passed to getItem
		// instead; a null bean is ignored.
		ExpertDayRecommentQuestion bean = mAdapter.getItem((int) id);
		if (bean != null) {
			String questionId = bean.getTid();
			Intent intent = new Intent();
			intent.putExtra("question_id", questionId);
			intent.putExtra("type", 1);
			intent.putExtra("expert_photo_clickable", true);
			intent.setClass(mActivity, ExpertQuestionDetailActivity.class);
			startActivity(intent);
		}
	}
	
	/** 从网络获取数据 */
	private void getDataFromNet() {
		// 没有在获取数据
		if (!mIsGettingDataFromNet) {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					mIsGettingDataFromNet = true;
					// 第一次进入Fragment显示加载进度
					onTaskBegin();
					if (mIsNeedShowDialog) {
						mIsNeedShowDialog = false;
					}
				}

				@Override
				protected Void doInBackground(Void... params) {
					// 拉取管家最近问过的问题
					if (!mIsOnDestroy) {
						final MyQuestionLast last = MainApplication.mApi.getMyQuestionLast();
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ExpertFragment.this.setMyQuestionLast(last);
							}
						});
					}

					// 获取推荐问题
					if (!mIsOnDestroy && mRecommendQuestions == null) {
						mRecommendQuestions = MainApplication.mApi.getRecommendQuestionList();
						// Adapter and header changes have to run on the UI thread, while this code
						// runs on the task's worker thread.
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 为列表赋值
								ExpertFragment.this.setRecommentQuestionList(mRecommendQuestions);
							}
						});
					}
					// 为数据为null时才拉取
					if (!mIsOnDestroy && mAds == null) {
						// 获取专家广告图片
						mAds = MainApplication.mApi.getExpertAdPicture();
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 为头部View赋值
								ExpertFragment.this.setExpertAd(mAds);
							}
						});
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mIsGettingDataFromNet = false;
					onTaskEnd();
				}
			};
			// The thread pool lets this task run alongside other AsyncTasks instead of waiting in
			// the serial queue that execute() uses on Honeycomb and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Set before super.onDestroy so a task that is still running skips its remaining requests.
		mIsOnDestroy = true;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		//加载页面和页面可见时加载
		if (!isHidden()) {
			getDataFromNet();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//第一次 加载 和页面再次可见时加载
		if (!hidden) {
			getDataFromNet();
		}
	}
}

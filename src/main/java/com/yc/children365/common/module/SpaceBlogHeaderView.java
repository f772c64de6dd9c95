/*
 * Header for a user's space page that shows the photo, nickname and background for the uid given
 * at construction. refresh fetches that user's info in the background and copies the first
 * returned JSON object into a SpaceBean. A handler message then pushes the bean into the views.
 * The views are bound in init, using fields inherited from XHeaderView. Tapping the photo opens
 * the space info screen for the same uid.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.model.SpaceBean;
import com.yc.children365.space.fresh.SpaceMyInfoActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SpaceBlogHeaderView extends XHeaderView {

	private ImageView img_user_space;

	private TextView tv_space_my_header_username;

	private boolean mIsRefreshing;

	private String taUid = "0";// 目标人的uid,用于刷新用户背景

	/**
	 * Message 100 runs setUserInfo after new data has been stored in mBean.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				setUserInfo();
			}
		};
	};
	private SpaceBean mBean;

	public SpaceBlogHeaderView(Activity context, MyListView listView, String taUid) {
		super(context, listView);
		this.taUid = taUid;
		mBean = new SpaceBean();
		// Shows a background for the uid before any data arrives; setUserInfo may replace it
		// later.
		DHCUtil.displaySpaceBgImage(mImgBg, this.taUid);
	}

	protected void setUserInfo() {

		String imageUrl = DHCUtil.getPhotoImagePath(taUid);

		imageLoader.displayImage(imageUrl, img_user_space, MainApplication.displayUserPhotoOptions);

		tv_space_my_header_username.setText(mBean.getUser_nikename());

		String bg_img = mBean.getBg_img();
		// With no bg_img, the background set in the constructor stays.
		if (!TextUtils.isEmpty(bg_img)) {
			DHCUtil.displaySpaceBgImage(mImgBg, HttpServerURL.serverSpaceBgUrl + bg_img, mBean.getUid());
		}
	}

	@Override
	protected void init() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.space_my_header, null);
		img_user_space = (ImageView) mRootView.findViewById(R.id.img_user_space);
		mImgBg = (ImageView) mRootView.findViewById(R.id.iv_space_header_bg);

		tv_space_my_header_username = (TextView) mRootView.findViewById(R.id.tv_space_my_header_username);
		img_user_space.setOnClickListener(this);

	}

	public void refresh() {

		// mIsRefreshing is set on the UI thread before the task runs and cleared when it ends, so
		// calls made during a fetch are ignored.
		if (!mIsRefreshing) {
			new AsyncTask<Void, Void, List<Object>>() {
				@Override
				protected void onPreExecute() {
					mIsRefreshing = true;
					super.onPreExecute();
				}

				@Override
				protected List<Object> doInBackground(Void... params) {
					List<Object> result = null;
					try {
						Map<String, Object> args = new HashMap<String, Object>();
						args.put("ta_uid", taUid);
						result = MainApplication.mApi.getSpaceTaInfo(args);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(List<Object> result) {
					mIsRefreshing = false;
					// A null or empty result, including a failed call, leaves the bean and views
					// as they were.
					if (result != null && !result.isEmpty()) {
						JSONObject json = (JSONObject) result.get(0);
						mBean.setValue(DHCUtil.toMap(json));
						mHandler.sendEmptyMessage(100);
					}

					super.onPostExecute(result);
				}
			}.execute();
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.img_user_space:
			// The uid is passed through the shared static field rather than as an Intent extra.
			MainApplication.intentStringParams = taUid;
			it.setClass(mContext, SpaceMyInfoActivity.class);
			mContext.startActivity(it);
			break;
		default:
			break;
		}

	}

}

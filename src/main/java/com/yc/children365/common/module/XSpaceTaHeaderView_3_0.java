/*
 * Newer header for another user's space: it shows name, counts, signature, level icon and follow
 * state, and lists the user's public profile fields below them. refresh() runs both fetches on one
 * background task, which writes mBean and hands the results to setViews() and setUserInfo(); those
 * post their view work to the UI thread with runOnUiThread. Clicks go through onClick(), which
 * opens the follow and fan lists or a private chat, or starts an Attention task. That task reads
 * sendAttention and mTaUid, and on success calls refresh() so the header reloads from the server.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceTaHeaderBean;
import com.yc.children365.common.model.UserBaseInfo;
import com.yc.children365.space.FansAttentionTabActivity;
import com.yc.children365.space.PrivateDetailActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class XSpaceTaHeaderView_3_0 extends XHeaderView
{
	private ImageView mImgPhoto;

	private TextView mTxtName;

	private ImageView mImgLevel;

	private TextView mTxtAttentionsCount;

	private TextView mTxtFansCount;

	private TextView mTxtSignature;

	private ImageButton mButSendMsg;

	private ImageButton mButAttentionHim;

	private View mButTrends;

	private View mButInfo;

	private LinearLayout mContainerInfo;

	private String mTaUid;

	private ListView mListView;

	private SpaceTaHeaderBean mBean;

	// 关注对方，发送关注信息
	private int sendAttention = 0;// 0为取消关注，1为加关注
	// 标记当前是否在获取数据
	private volatile boolean mIsRefreshing;

	/**
	 * Bound to the same view id as mImgBg, so both fields point at the one background image;
	 * init() sizes it through mImgBg and setViews() draws into it through this field.
	 */
	private ImageView mBigImage;

	/**
	 * Info rows are appended to mContainerInfo, so they are fetched only until one fetch returns
	 * them. Loading again would add duplicate rows.
	 */
	private boolean mIsInfo = true;

	/**
	 * Only stores the arguments; nothing is fetched until refresh() is called.
	 */
	public XSpaceTaHeaderView_3_0(Activity context, MyListView listView, String taUid)
	{
		super(context, listView);
		mListView = listView;
		mTaUid = taUid;
	}

	@Override
	protected void init()
	{
		// Binds the views and routes six of them to onClick. The background is given
		// MainApplication.widthPixels as width and the height DHCUtil computes for
		// img_user_info_bg. The trends tab starts selected, and onClick has no case for either
		// tab.
		mRootView = mInflater.inflate(R.layout.space_ta_headerview_3_0, null);
		mImgBg = (ImageView) mRootView.findViewById(R.id.img_space_ta_headerview_bg);
		mBigImage = (ImageView) mRootView.findViewById(R.id.img_space_ta_headerview_bg);
		int height = DHCUtil.getImgHeightFitScreenWidth(mContext, R.drawable.img_user_info_bg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MainApplication.widthPixels, height);
		mImgBg.setLayoutParams(lp);
		mImgPhoto = (ImageView) mRootView.findViewById(R.id.img_space_ta_headerview_photo);
		mTxtName = (TextView) mRootView.findViewById(R.id.txt_space_ta_headerview_name);
		mImgLevel = (ImageView) mRootView.findViewById(R.id.img_space_ta_headerview_level);
		mTxtAttentionsCount = (TextView) mRootView.findViewById(R.id.txt_space_ta_headerview_attentions);
		mTxtFansCount = (TextView) mRootView.findViewById(R.id.txt_space_ta_headerview_fans);
		mTxtSignature = (TextView) mRootView.findViewById(R.id.txt_space_ta_headerview_signature);
		mButSendMsg = (ImageButton) mRootView.findViewById(R.id.but_space_ta_headerview_send_msg);
		mButAttentionHim = (ImageButton) mRootView.findViewById(R.id.but_space_ta_headerview_attention_him);
		mContainerInfo = (LinearLayout) mRootView.findViewById(R.id.container_space_ta_headview_public_info);
		mButTrends = mRootView.findViewById(R.id.txt_space_ta_headerview_trends);
		mButInfo = mRootView.findViewById(R.id.txt_space_ta_headerview_info);
		mButTrends.setSelected(true);
		mButSendMsg.setOnClickListener(this);
		mButAttentionHim.setOnClickListener(this);
		mButTrends.setOnClickListener(this);
		mButInfo.setOnClickListener(this);
		mTxtAttentionsCount.setOnClickListener(this);
		mTxtFansCount.setOnClickListener(this);
	}

	/**
	 * Called from the worker thread in refresh() and from the main thread in Attention, so all
	 * view changes are posted with runOnUiThread. A null bean, as after a fetch that returned
	 * nothing, leaves the header as it was.
	 */
	private void setViews(final SpaceTaHeaderBean bean)
	{
		if (bean != null)
		{
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					mTxtName.setText(bean.getUsername());
					mTxtAttentionsCount.setText("关注 " + bean.getAttention_count());
					mTxtFansCount.setText("粉丝 " + bean.getFans_count());
					mTxtSignature.setText(bean.getUser_sign());

					// Reads the parameter: a later refresh may already have set mBean to null.
					if (bean.getIs_attention() == 1)
					{
						mButAttentionHim.setImageResource(R.drawable.btn_space_ta_attentioned_selector);
						mButSendMsg.setImageResource(R.drawable.btn_space_ta_sendmsg_attentioned_selector);
					}
					else
					{
						mButAttentionHim.setImageResource(R.drawable.btn_space_ta_attention_selector);
						mButSendMsg.setImageResource(R.drawable.btn_space_ta_sendmsg_selector);
					}
					String bg = bean.getBg_img();
					if (!TextUtils.isEmpty(bg))
					{
						DHCUtil.displaySpaceBgImage(mBigImage, HttpServerURL.serverSpaceBgUrl + bg, mTaUid);
					}
					// The photo and the background key are built from mTaUid, not from the bean.
					String imageUrl = DHCUtil.getPhotoImagePath(mTaUid);
					ImageLoader.getInstance().displayImage(imageUrl, mImgPhoto, MainApplication.displayRoundOptions);

					try
					{
						// Looks up the drawable field named user_lv_ followed by user_title by
						// reflection; for example user_title 3 resolves R.drawable.user_lv_3. If
						// no such field exists the exception is caught and the icon stays
						// unchanged.
						int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField("user_lv_" + bean.getUser_title()).get(null).toString());
						mImgLevel.setImageResource(resourceId);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Adds one inflated row per public item on the UI thread; items that are not public are
	 * skipped, and a null or empty value gets the placeholder text.
	 */
	private void setUserInfo(final UserBaseInfo info)
	{
		if (info != null)
		{
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					LayoutInflater inflater = LayoutInflater.from(mContext);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					for (UserBaseInfo.UserInfoItem item : info.getData())
					{
						if (item.isPublic())
						{
							View v = inflater.inflate(R.layout.space_my_info_item, null);
							TextView txtName = (TextView) v.findViewById(R.id.txt_space_my_info_item_left);
							TextView txtValue = (TextView) v.findViewById(R.id.txt_space_my_info_item_right);
							txtName.setText(item.getName());
							if ("".equals(item.getValue()) || item.getValue() == null)
								txtValue.setText("暂无描述");
							else
								txtValue.setText(item.getValue());
							mContainerInfo.addView(v, lp);
						}
					}
				}
			});

		}
	}

	public void refresh()
	{
		// A call made while a fetch runs is dropped, not queued; mIsRefreshing is volatile because
		// the worker thread clears it.
		if (!mIsRefreshing)
		{
			mIsRefreshing = true;
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params)
				{
					// Set on the main thread in refresh() and cleared here on the worker thread.
					mBean = MainApplication.mApi.getSpaceTaInfo_3_0(mTaUid);
					// setViews() only posts the view work, so the info request below can start
					// while the header is being updated.
					setViews(mBean);
					// Example: the first refresh() gets info, adds its rows and sets mIsInfo to
					// false; a refresh after a follow toggle then reloads only the bean. A null
					// info keeps mIsInfo true, so the next refresh tries again.
					if (mIsInfo)
					{
						UserBaseInfo info = MainApplication.mApi.getUserBaseInfo(mTaUid);
						setUserInfo(info);
						if (info != null)
							mIsInfo = false;
					}
					mIsRefreshing = false;
					return null;
				}
			};
			// On API 11 and later execute() runs tasks one at a time on a shared serial executor,
			// so the thread pool keeps this fetch from waiting behind other tasks.
			if (Build.VERSION.SDK_INT >= 11)
			{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				task.execute();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent it = new Intent();
		switch (v.getId())
		{
			// Both count links open FansAttentionTabActivity only for a logged-in user; current 1
			// selects the follow tab and 0 the fan tab.
			case R.id.txt_space_ta_headerview_attentions:
				if (Session.isLogined())
				{
					it.setClass(mContext, FansAttentionTabActivity.class);
					it.putExtra("current", 1);
					it.putExtra("ta_uid", mTaUid);
					mContext.startActivity(it);
				}
				else
				{
					DHCUtil.toLoginActivity(mContext, "");
				}
				break;
			case R.id.txt_space_ta_headerview_fans:
				if (Session.isLogined())
				{
					it.setClass(mContext, FansAttentionTabActivity.class);
					it.putExtra("current", 0);
					it.putExtra("ta_uid", mTaUid);
					mContext.startActivity(it);
				}
				else
				{
					DHCUtil.toLoginActivity(mContext, "");
				}
				break;
			case R.id.but_space_ta_headerview_send_msg:
				if (Session.isLogined())
				{
					// Needs the loaded bean for plid, so taps before a bean has been loaded do
					// nothing; the chat opens with request code 1.
					if (mBean == null)
						break;
					it.setClass(mContext, PrivateDetailActivity.class);
					it.putExtra("ta_uid", mTaUid);
					it.putExtra("plid", mBean.getPlid());
					mContext.startActivityForResult(it, 1);
				}
				else
				{
					DHCUtil.toLoginActivity(mContext, "");
				}

				break;
			case R.id.but_space_ta_headerview_attention_him:
				if (Session.isLogined())
				{
					if (mBean == null)
						break;
					// Swaps both button images before the request, choosing the opposite of the
					// bean's current flag, and records that choice in sendAttention for Attention
					// to send.
					if (mBean.getIs_attention() == 1)
					{
						mButAttentionHim.setImageResource(R.drawable.btn_space_ta_attention_selector);
						mButSendMsg.setImageResource(R.drawable.btn_space_ta_sendmsg_selector);
						sendAttention = 0;
					}
					else
					{
						mButAttentionHim.setImageResource(R.drawable.btn_space_ta_attentioned_selector);
						mButSendMsg.setImageResource(R.drawable.btn_space_ta_sendmsg_attentioned_selector);
						sendAttention = 1;
					}
					new Attention().execute();
				}
				else
				{
					MainApplication.login_type = 2;
					DHCUtil.toLoginActivity(mContext, "");// 若没有登录跳转至登录界面
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends uid of the session user, ta_uid and flag, and returns the server's map, or ret -1 with
	 * msg on an exception and -2 when cancelled.
	 */
	public class Attention extends UserTask<Void, String, Map<String, Object>>
	{
		@Override
		public void onPreExecute()
		{
		}

		@Override
		public Map<String, Object> doInBackground(Void... params)
		{
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try
			{

				Map<String, Object> map = new HashMap<String, Object>();
				if (Session.isLogined())
				{
					map.put("uid", Session.getUserID());
				}
				else
				{
					map.put("uid", "0");
				}
				map.put("ta_uid", mTaUid);
				map.put("flag", sendAttention);
				ret_map = MainApplication.mApi.saveAttention(map);

			}
			catch (Exception e)
			{
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "发送失败！");
			}
			if (isCancelled())
			{
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result)
		{
			// A negative ret (failed or cancelled) puts the buttons back and shows msg. Otherwise
			// the local flag is kept, then refresh() reloads the bean from the server.
			if (DHCUtil.getInt(result.get("ret")) < 0)
			{
				setViews(mBean);
				MainApplication.ShowCustomToast(DHCUtil.getString(result.get("msg")));
				return;
			}
			// mBean can be null here if a refresh fetched nothing, so the flag is written only to
			// a loaded bean before refresh() reloads it.
			if (mBean != null)
				mBean.setIs_attention(sendAttention);
			refresh();
		}

	}

}

/*
 * Loads one notice in the background and fills the screen from the result map. onCreate reads the
 * tid and type extras, makes the picture, the like area and the like count clickable, and starts
 * GetDetailTask. Only when the task returns ret 1 does setDataInView fill the views, store the
 * like count and state, and enable the like area. Likes and the list of likers go out through
 * addGoodCount and GetGoodNameListTask with id type 7. Their results come back through
 * onZanSuccess and onGetGoodNameListFinished. onDestroy cancels the detail request.
 */
package com.yc.children365.kids.leader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.model.GoodNameBean;
import com.yc.children365.common.model.InfoBulletin;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One notice in full: 动态 (type 1), 教学园地 (type 2) or 工作安排 (type 3), given by the extras
 * "tid", "type" and "title". Shows the text, time, picture and read counts, and lets the reader
 * like it and see who liked it.
 */
public class LeaderInfoBulletinDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * id_type that addGoodCount and getGoodNameList take for a kindergarten notice.
	 */
	private static final int GOOD_ID_TYPE = 7;

	/**
	 * Notice id and type from the intent; both go out with the detail request.
	 */
	private String mTid;
	private int mType;
	/**
	 * Like count as shown, kept here so a successful like can add one without reloading.
	 */
	private int mGoodCount;
	/**
	 * Full picture URL, or null when the notice has no picture, in which case tapping the image
	 * does nothing.
	 */
	private String mPicUrl;

	private TextView mTxtContent;
	private TextView mTxtDate;
	private TextView mTxtRead;
	private ImageView mImgPic;
	private View mLayoutGood;
	private TextView mTxtGoodCount;
	private UserTask<Void, String, Map<String, Object>> mDetailTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		// Opened from a push as the only screen: checkIfIsFromPush goes to the splash screen
		// instead and this one is already finishing.
		if (checkIfIsFromPush(getIntent())) {
			return;
		}
		setContentView(R.layout.leader_sendkidinfodetail);

		mTid = getIntent().getStringExtra(InfoBulletin.INTENT_INFOBULLETIN_TID);
		// Defaults to type 1 when the extra is missing, and the type also picks the fallback
		// title.
		mType = getIntent().getIntExtra(InfoBulletin.INTENT_INFOBULLETIN_TYPE, 1);
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = getTypeTitle(mType);
		}
		initHeaderByInclude(title);
		super.addActionBack();

		mTxtContent = (TextView) findViewById(R.id.tv_content);
		mTxtDate = (TextView) findViewById(R.id.tv_date_line);
		mTxtRead = (TextView) findViewById(R.id.tv_read);
		mImgPic = (ImageView) findViewById(R.id.iv_pic);
		mLayoutGood = findViewById(R.id.layout_good);
		mTxtGoodCount = (TextView) findViewById(R.id.tv_good_count);
		mImgPic.setOnClickListener(this);
		mLayoutGood.setOnClickListener(this);
		mTxtGoodCount.setOnClickListener(this);
		// Nothing to like until the notice has loaded.
		mLayoutGood.setEnabled(false);

		// Kept so that onDestroy can cancel it.
		mDetailTask = new GetDetailTask().execute();
	}

	private static String getTypeTitle(int type) {
		switch (type) {
		case 2:
			return "教学园地";
		case 3:
			return "工作安排";
		default:
			return "动态详细";
		}
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pic:
			if (!TextUtils.isEmpty(mPicUrl)) {
				DHCUtil.startImagePagerActivity(this, new String[] { mPicUrl }, 0);
			}
			break;
		case R.id.layout_good:
			// mIsZan comes from the server's is_good when the notice loaded and is set on screen
			// after a like; a repeat like only gets a toast.
			if (mIsZan) {
				MainApplication.ShowCustomToast("您已经点过赞了");
			} else {
				// Position 0, since this screen has a single item and onZanSuccess here does not
				// use the position.
				addGoodCount(mTid, 0, GOOD_ID_TYPE);
			}
			break;
		case R.id.tv_good_count:
			// No request is made while the count is zero.
			if (mGoodCount == 0) {
				MainApplication.ShowCustomToast("还没有人点赞哦");
			} else {
				new GetGoodNameListTask(mTid, String.valueOf(GOOD_ID_TYPE)).execute();
			}
			break;
		}
	}

	@Override
	protected void onZanSuccess(int position) {
		// Counts up locally instead of fetching the notice again.
		mGoodCount++;
		mTxtGoodCount.setText(String.valueOf(mGoodCount));
		mLayoutGood.setSelected(true);
		// The list this notice was opened from shows the like count too, so it reloads on return.
		MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;
	}

	@Override
	protected void onGetGoodNameListFinished(String tid, List<GoodNameBean> list) {
		// No dialog when the activity is closing or no names came back.
		if (isFinishing() || list == null || list.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (GoodNameBean bean : list) {
			if (sb.length() > 0) {
				sb.append("、");
			}
			// Names are joined with the Chinese enumeration comma, for example A、B、C.
			sb.append(bean.getTa_name());
		}
		showDialog("点赞的人", sb.toString());
	}

	/**
	 * Shows the notice the server returns for tid and type; ret 1 means found.
	 */
	private void setDataInView(Map<String, Object> result) {
		mTxtContent.setText(DHCUtil.getString(result.get(InfoBulletin.INTENT_INFOBULLETIN_MSG)));
		mTxtDate.setText(DHCUtil.getDateTimeByStr(
				DHCUtil.getString(result.get(InfoBulletin.INTENT_INFOBULLETIN_DATELINE))));

		String attachment = DHCUtil.getString(result.get(InfoBulletin.INTENT_INFOBULLETIN_PIC));
		if (TextUtils.isEmpty(attachment)) {
			mPicUrl = null;
			mImgPic.setVisibility(View.GONE);
		} else {
			// The attachment name becomes a full URL through DHCUtil.getImageUrl, and that same
			// URL is what a tap opens in the image pager.
			mPicUrl = DHCUtil.getImageUrl(attachment, 3);
			mImgPic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(mPicUrl, mImgPic, MainApplication.displayPhotoOptions);
		}

		// Read counts are only sent to whoever sent the notice or looks after the class.
		int readCount = DHCUtil.getInt(result.get(InfoBulletin.INTENT_INFOBULLETIN_READ_COUNT));
		int unreadCount = DHCUtil.getInt(result.get(InfoBulletin.INTENT_INFOBULLETIN_UNREAD_COUNT));
		// The line shows only when some count came back: read 5 and unread 2 gives 已读5人  未读2人, and
		// zero for both hides it.
		if (readCount + unreadCount > 0) {
			mTxtRead.setText("已读" + readCount + "人  未读" + unreadCount + "人");
			mTxtRead.setVisibility(View.VISIBLE);
		} else {
			mTxtRead.setVisibility(View.GONE);
		}

		mGoodCount = DHCUtil.getInt(result.get("good_count"));
		mTxtGoodCount.setText(String.valueOf(mGoodCount));
		mIsZan = DHCUtil.getBoolean(result.get("is_good"));
		mLayoutGood.setSelected(mIsZan);
		// Enabled only here, so no like is sent before the current like state is known.
		mLayoutGood.setEnabled(true);
	}

	private class GetDetailTask extends UserTask<Void, String, Map<String, Object>> {
		@Override
		public void onPreExecute() {
			onTaskBegin(getString(R.string.system_getlist_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> result = new HashMap<String, Object>();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(InfoBulletin.INTENT_INFOBULLETIN_TID, mTid);
				map.put(InfoBulletin.INTENT_INFOBULLETIN_TYPE, mType);
				result = MainApplication.mApi.getSendKidInfoDetail(map);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request gives ret -1, so onPostExecute shows the failure toast instead
				// of filling the views.
				result.put("ret", -1);
			}
			return result;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			// onTaskEnd runs even when the activity is finishing, so it always pairs with the
			// onTaskBegin in onPreExecute.
			onTaskEnd();
			if (isFinishing()) {
				return;
			}
			if (DHCUtil.getInt(result.get("ret")) == 1) {
				setDataInView(result);
			} else {
				MainApplication.ShowCustomToast("获取详情失败");
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mDetailTask != null) {
			mDetailTask.cancel(true);
		}
		super.onDestroy();
	}
}

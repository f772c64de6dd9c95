/*
 * Builds a list of ratings for one Monday-to-Sunday week, with a header whose arrows step the week
 * back or forward but never past the current week. Each week change recomputes dateBegin and
 * dateEnd and schedules a fetch through the handler, so quick taps collapse into one request. The
 * fetch task shows a progress dialog and loads the list in the background. It fills the adapter
 * only if the week has not changed meanwhile. Tapping a row opens that class's message list for
 * the same date range, and the host should call onDestroy when it goes away.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.model.RatingActive;
import com.yc.children365.kids.leader.LeaderReadMsgListActivity;
import com.yc.children365.kids.leader.RatingActiveListAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RatingActiveListView {

	/**
	 * The handler uses this code to start a fetch; removing messages with this code cancels a
	 * pending one.
	 */
	private final int MSG_GET_DATA = 1024;
	/**
	 * Delay in milliseconds before a week change fetches; another change inside this window
	 * replaces the pending fetch.
	 */
	private final int DELTA_DURATION = 300;
	
	private View rootView;
	private RatingActiveListAdapter mAdapter;
	private ListView mListView;
	private Activity mContext;
	private ProgressDialog mDialog;
	/**
	 * Built with no looper argument, so it runs on the thread that creates this view, and
	 * GetRatingActivityTask.execute is called from there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_GET_DATA:
					new GetRatingActivityTask().execute();
					break;
				default:
					break;
				}
			}
		}

	};

	public View getRootView() {
		return rootView;
	}

	public RatingActiveListView(Activity context) {
		mContext = context;
		initView();
	}

	/**
	 * Holds the Monday of the shown week between calls; getBeginAndEndTime moves it and must leave
	 * it on that Monday.
	 */
	private Calendar calendar = Calendar.getInstance();
	private String dateBegin;
	private String dateEnd;

	private String formatTime;

	private TextView tvSelectedTime;

	private ImageView ivPreviousWeek;
	private ImageView ivNextWeek;

	public void initView() {
		rootView = LayoutInflater.from(mContext).inflate(R.layout.ratingactivelist_activity, null, false);
		mAdapter = new RatingActiveListAdapter(mContext);

		mListView = (ListView) rootView.findViewById(R.id.ratingactiveList);

		View view = LayoutInflater.from(mContext).inflate(R.layout.headerview_rating_active_list, null);

		tvSelectedTime = (TextView) view.findViewById(R.id.tv_selected_time);
		ivPreviousWeek = (ImageView) view.findViewById(R.id.iv_previous_week);
		ivNextWeek = (ImageView) view.findViewById(R.id.iv_next_week);

		// The header is added before setAdapter, which older Android versions require.
		mListView.addHeaderView(view);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(MyOnItemClickListener);

		ivPreviousWeek.setOnClickListener(MyOnclicklistener);
		ivNextWeek.setOnClickListener(MyOnclicklistener);

		// initBeginTime already queues a fetch 300 ms out; doRetrieve(0) replaces it so the first
		// load starts at once.
		initBeginTime();
		doRetrieve(0);
	}

	/**
	 * Drops any queued fetch and queues a new one, so only the last call within the delay starts a
	 * task.
	 */
	protected void doRetrieve(int delaymillis) {
		mHandler.removeMessages(MSG_GET_DATA);
		mHandler.sendEmptyMessageDelayed(MSG_GET_DATA, delaymillis);
	}

	public void initBeginTime() {
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		// On Sunday, stepping back four days to Wednesday makes the set to Monday land on the
		// Monday just before it, whether the locale's week starts on Sunday or Monday.
		if (day == Calendar.SUNDAY) {
			calendar.add(Calendar.DAY_OF_YEAR, -4);
		}
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// The Monday of the current week is the upper limit for later navigation.
		mCurrentDay = calendar.get(Calendar.DAY_OF_YEAR);
		mCurrentYear = calendar.get(Calendar.YEAR);

		getBeginAndEndTime(0);
	}

	private int mCurrentDay;
	private int mCurrentYear;

	public void getBeginAndEndTime(int increase) {
		if (increase != 0) {
			// Only the sign of increase matters; each call moves exactly one week.
			calendar.add(Calendar.DAY_OF_YEAR, increase > 0 ? 7 : -7);
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			int year = calendar.get(Calendar.YEAR);
			// The year is compared first, so a step across the new year is judged correctly; for
			// example, with the limit on day 8 of 2024, stepping to day 15 is refused and undone,
			// while day 1 passes.
			if ((year > mCurrentYear) || ((year == mCurrentYear) && (day > mCurrentDay))) {
				// 不能选择未来的日期
				MainApplication.ShowCustomToast("不能选择未来的日期");
				calendar.add(Calendar.DAY_OF_YEAR, -7);
				return;
			}
		}

		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
		dateBegin = dateformat1.format(calendar.getTime());

		
		// Moves temporarily to Sunday for the end date; for example, 2024-01-08 gives 2024-01-14.
		// The add(Calendar.DATE, -6) below restores Monday.
		calendar.add(Calendar.DATE, 6);
		dateEnd = dateformat1.format(calendar.getTime());
		
		formatTime = dateBegin + " 至  " + dateEnd;

		// Shown with slashes, for example 2024/01/08 至  2024/01/14, while dateBegin and dateEnd
		// keep their dashes for the request and the intent.
		tvSelectedTime.setText(formatTime.replace("-", "/"));
		calendar.add(Calendar.DATE, -6);
		
		doRetrieve(DELTA_DURATION);
	}

	/**
	 * 切换周的点击事件
	 */
	private View.OnClickListener MyOnclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_previous_week:
				getBeginAndEndTime(-1);
				break;
			case R.id.iv_next_week:
				getBeginAndEndTime(1);
				break;
			}

		}
	};

	/**
	 * Cancels a queued fetch so no task starts after the host is gone, and dismisses the dialog so
	 * it does not outlive the window.
	 */
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeMessages(MSG_GET_DATA);
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * ListView元素单击事件
	 */
	private AdapterView.OnItemClickListener MyOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The header row gets id -1 from the ListView's header wrapper, so this check
				// skips it; any other id is used as the adapter index, and any failure is
				// swallowed.
				if (id >= 0) {
					RatingActive ratingActive = (RatingActive) mAdapter.getItem((int) id);
					Intent it = new Intent(mContext, LeaderReadMsgListActivity.class);
					String className = ratingActive.getRid_name();// 班级名
					String rid = ratingActive.getRid();// rid班级id
					it.putExtra("className", className);
					it.putExtra("rid", rid);
					it.putExtra("dateBegin", dateBegin);
					it.putExtra("dateEnd", dateEnd);

					mContext.startActivity(it);
				}
			} catch (Exception e) {
			}
		}
	};

	private class GetRatingActivityTask extends AsyncTask<Void, Void, List<RatingActive>> {
		private String mDatelineBegin;
		private String mDatelineEnd;

		@Override
		protected void onPreExecute() {
			// Copied on the UI thread so doInBackground works on a fixed range even if the user
			// changes week meanwhile.
			mDatelineBegin = dateBegin;
			mDatelineEnd = dateEnd;
			try {
				if (!mContext.isFinishing()) {
					// A dialog left from an earlier run is closed first, so only one is shown at a
					// time.
					if(mDialog != null && mDialog.isShowing()){
						mDialog.dismiss();
					}
					mDialog = ProgressDialog.show(mContext, "", "正在努力为您加载...", true);
					setDialogText(mDialog.getWindow().getDecorView());
					mDialog.setCancelable(true);
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected List<RatingActive> doInBackground(Void... params) {
			List<RatingActive> ratingActiveList = null;
			if (!TextUtils.isEmpty(mDatelineBegin) && !TextUtils.isEmpty(mDatelineEnd)) {
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("dateline_begin", mDatelineBegin);
				args.put("dateline_end", mDatelineEnd);
				// Asks for one page of up to 10 rows, starting at row 1.
				args.put("start_row", 1);
				args.put("rows_per_page", 10);
				try {
					// A failed call leaves the list null, which onPostExecute treats as empty.
					ratingActiveList = MainApplication.mApi.getRatingActiveList(args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return ratingActiveList;
		}

		@Override
		protected void onPostExecute(List<RatingActive> result) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Results for a week the user has since left are dropped, so a slow earlier response
			// cannot overwrite the current week.
			if (!TextUtils.isEmpty(mDatelineBegin) && mDatelineBegin.equals(dateBegin)) {
				// An empty or failed result clears the previous rows.
				mAdapter.clearData();
				if (null != result && result.size() > 0) {
					mAdapter.addData(result);
				}
				mAdapter.refresh();
			}

		}

	}

	/**
	 * Walks the dialog's view tree depth-first and sets every TextView leaf to white.
	 */
	private void setDialogText(View rootView) {
		if (rootView instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) rootView;
			final int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View v = viewGroup.getChildAt(i);
				setDialogText(v);
			}
		} else {
			if (rootView instanceof TextView) {
				((TextView) rootView).setTextColor(Color.rgb(255, 255, 255));
			}
		}

	}
}

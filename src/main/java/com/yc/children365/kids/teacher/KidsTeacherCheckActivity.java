/*
 * Lets a teacher view and submit class attendance for one day at a time. A day is chosen with the
 * previous and next buttons or a date picker, future days are refused, and each change starts a
 * GetBabyCheckStatusTask that fills the grid adapter; tapping an item inverts it and the adapter
 * reports arrived and absent counts back into the labels. Sending asks for confirmation and posts
 * the adapter's list with class id, date and type through SendCheckinDataTask. mGetStatus and
 * mSendStatus gate sending: a failed fetch blocks it and offers a retry, and a send in progress
 * blocks another.
 */
package com.yc.children365.kids.teacher;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.BabyCheckInfo;
import com.yc.children365.utility.DHCUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 班级识别考勤
 *
 */
public class KidsTeacherCheckActivity extends BaseActivity implements
		View.OnClickListener {

	private String mSelectedDate;
	private String mTodayStr;
	private ImageButton mButDataLeft;
	private ImageButton mButDateRight;
	private TextView mTxtDate;
	private TextView mTxtStatusArrived;
	private TextView mTxtStatusArrivedNot;
	private ImageButton mButChooseAll;
	private GridView mGridView;
	private KidsTeacherBabyCheckAdapter mAdapter;
	/**
	 * Mirrors the adapter's select-all state; selectAll flips it and each completed fetch
	 * recomputes it from the data.
	 */
	private boolean mSelectAll = true; // 默认全部选中
	/**
	 * Every fetch task started so far; each new fetch cancels all of them first so only the latest
	 * result reaches the grid.
	 */
	private List<GetBabyCheckStatusTask> mTasks;
	private ImageButton mButSend;
	/**
	 * Result of the last fetch: ERROR after a null or empty list, NORAML after data arrived; it
	 * stays null until the first fetch completes.
	 */
	private STATUS mGetStatus;

	/**
	 * Counts last reported by the adapter listener, shown in the confirmation dialog.
	 */
	private int mArrivedNum;
	private int mArrivedNotNum;
	/**
	 * Class id; it stays empty unless the session user class value is 2, and fetch and send are
	 * refused while it is empty or "0".
	 */
	private String mRid = "";
	private STATUS mSendStatus;

	/**
	 * Dates are kept as "yyyy-MM-dd" strings, for example "2014-11-01"; the code splits them on
	 * "-", so this format must stay.
	 */
	private static SimpleDateFormat mSd = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Sent as "type": 0 when every fetched baby state is 0, and 1 once any state is non-zero or a
	 * send succeeds.
	 */
	private int mSendType;

	private static enum STATUS {
		NORAML, ERROR, SENDING
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView, as Android requires; super.onCreate
		// runs only after the layout and header are set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.kids_teacher_check_activity);
		initHeaderByInclude(R.string.kid_class_chickin_title);
		super.addActionBack();
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	/**
	 * 提交考勤
	 */
	public void sendBabyCheckStatus() {

		if (mGetStatus == STATUS.ERROR) {
			new AlertDialog.Builder(this)
					.setMessage("获取考勤数据出错，不能提交，是否重新获取？")
					.setTitle("温馨提示")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									getBabyCheckStatus(); // 重新获取
								}
							}).setNegativeButton("取消", null).show();
		} else if (mSendStatus == STATUS.SENDING) {
			MainApplication.ShowCustomToast("正在发送签到数据...");
		} else if (!TextUtils.isEmpty(mRid) && !mRid.equals("0")) {

			// For example "2014-11-05" gives month 11 and day 5; parseInt drops the leading zero,
			// so the dialog reads 11月5日.
			String[] dateStr = mSelectedDate.split("-");
			int month = Integer.parseInt(dateStr[1]);
			int day = Integer.parseInt(dateStr[2]);
			final String monthAndDay = String.valueOf(month) + "月"
					+ String.valueOf(day) + "日";

			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage(
							monthAndDay + "签到人数" + mArrivedNum + "人，未到人数"
									+ mArrivedNotNum + "人，确认无误？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The map is built when the teacher confirms, so it captures
									// the rid, date, type and selections at that moment.
									Map<String, Object> param = new HashMap<String, Object>();
									param.put("rid", mRid);
									param.put("dateline", mSelectedDate);
									param.put("type", mSendType);
									param.put("baby_list",
											mAdapter.getAllInfo());
									new SendCheckinDataTask()
											.execute(param);
								}
							}).setNegativeButton("取消", null).show();
		} else {
			MainApplication.ShowCustomToast("获取班级信息出错，请重试");
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mTasks = new ArrayList<GetBabyCheckStatusTask>();
		mButDataLeft = (ImageButton) super
				.findViewById(R.id.but_kids_teacher_baby_check_left);
		mButDateRight = (ImageButton) super
				.findViewById(R.id.but_kids_teacher_baby_check_right);
		mTxtDate = (TextView) super
				.findViewById(R.id.txt_kids_teacher_baby_check_date);
		mTxtStatusArrived = (TextView) super
				.findViewById(R.id.txt_kids_teacher_baby_check_arrivied);
		mTxtStatusArrivedNot = (TextView) super
				.findViewById(R.id.txt_kids_teacher_baby_check_arrivied_not);
		mButChooseAll = (ImageButton) super
				.findViewById(R.id.but_kids_teacher_baby_check_choose_all);
		mGridView = (GridView) super
				.findViewById(R.id.grid_kids_teacher_baby_check);
		mButSend = (ImageButton) super.findViewById(R.id.top_more);
		mButSend.setVisibility(View.VISIBLE);
		mButSend.setImageResource(R.drawable.selector_but_send);

		// 监听
		mButSend.setOnClickListener(this);
		mButDataLeft.setOnClickListener(this);
		mButDateRight.setOnClickListener(this);
		mButChooseAll.setOnClickListener(this);
		mTxtDate.setOnClickListener(this);

		// 初始化数据
		mAdapter = new KidsTeacherBabyCheckAdapter(this);
		mAdapter.setOnNotifyDataSetChangedListener(new KidsTeacherBabyCheckAdapter.OnNotifyDataSetChangedListener() {
			@Override
			public void onNotifyDataSetChanged(int seleted, int notSelected) {
				mArrivedNum = seleted;
				mArrivedNotNum = notSelected;
				mTxtStatusArrived.setText("签到:" + mArrivedNum);
				mTxtStatusArrivedNot.setText("未到:" + mArrivedNotNum);
			}

		});
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mAdapter.invertSelected(arg2); // 点击item后反选
			}
		});

		// Only a user class value of 2 gets the session rid; others keep the empty rid and see the
		// class error when the first fetch runs.
		if(Session.getUserClasses() == 2){
			mRid = Session.getRid();
		}
		// 更新数据
		getSelectedDayData(0);
	}

	/**
	 * 获取班级的考勤信息
	 */
	private void getBabyCheckStatus() {
		// The label is updated before the class check, so it shows the new day even when no fetch
		// starts.
		mTxtDate.setText(mSelectedDate + "  "
				+ DHCUtil.getDayOfWeek(mSelectedDate, mSd));
		// 判断班级是否存在
		if (mRid == null || mRid.equals("") || mRid.equals("0")) {
			MainApplication.ShowCustomToast("获取班级信息出错");
			return;
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("rid", mRid);
		param.put("dateline", mSelectedDate);
		// Cancelling every earlier task keeps a slow reply for a previously selected day from
		// overwriting the grid.
		for (GetBabyCheckStatusTask task : mTasks) {
			task.setCancel();
		}
		GetBabyCheckStatusTask task = new GetBabyCheckStatusTask();
		task.execute(param);
		mTasks.add(task);
	}

	private void getPreviousDayBabyCheckStatus() {
		getSelectedDayData(-1);
	}

	private void getNextDayBabyCheckStatus() {
		getSelectedDayData(+1);
	}

	/**
	 * 更新选中日期的考勤数据
	 * 
	 * @param offset
	 *            相对当前选中日期的天数
	 */
	private void getSelectedDayData(int offset) {
		Calendar c = Calendar.getInstance();
		// Today is captured once on the first call, so the future-date check keeps using that day
		// for the activity's lifetime.
		if (TextUtils.isEmpty(mTodayStr)) {
			mTodayStr = mSd.format(c.getTime());
		}
		if (TextUtils.isEmpty(mSelectedDate)) {
			mSelectedDate = mTodayStr;
		}
		String[] dateStr = mSelectedDate.split("-");
		// Calendar months start at 0, hence the -1; add rolls across month and year ends, so
		// 2014-03-01 with offset -1 becomes 2014-02-28.
		c.set(Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]) - 1,
				Integer.parseInt(dateStr[2]));
		c.add(Calendar.DATE, offset);
		mSelectedDate = mSd.format(c.getTime());

		// Only a +1 step from today lands here; the date resets to today without a fetch, so the
		// grid keeps today's data.
		if (isFutureDay(mSelectedDate)) {
			MainApplication.ShowCustomToast("不能选择未来的日期");
			mSelectedDate = mTodayStr;
		} else {
			getBabyCheckStatus();
		}
	}

	/**
	 * 全选
	 */
	private void selectAll() {
		// The adapter gets the inverse of the flag before it flips. With mSelectAll true,
		// everything is deselected and the button switches to the choose-all image.
		mAdapter.setSelectAll(!mSelectAll);
		mSelectAll = !mSelectAll;
		refreshChooseAllBut();
	}

	private void refreshChooseAllBut() {
		if (mSelectAll) {
			mButChooseAll.setImageResource(R.drawable.selector_but_cancel_all);
		} else {
			mButChooseAll.setImageResource(R.drawable.selector_but_choose_all);
		}
	}

	/**
	 * 选择日期
	 */
	private void selectDate() {
		// The picker opens on today rather than on the currently selected date.
		String[] dateStr = mTodayStr.split("-");
		new DatePickerDialog(KidsTeacherCheckActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are 0-based, and zero padding builds "yyyy-MM-dd":
						// year 2014, month 0, day 5 becomes "2014-01-05", matching mSd so the
						// compare and split below work.
						++monthOfYear;
						String time = year + (monthOfYear > 9 ? "-" : "-0")
								+ monthOfYear + (dayOfMonth > 9 ? "-" : "-0")
								+ dayOfMonth;

						// Picking the date already shown does nothing.
						if (!TextUtils.isEmpty(mSelectedDate)
								&& !time.equals(mSelectedDate)) {

							// 有效日期
							if (isFutureDay(time)) {
								MainApplication.ShowCustomToast("不能选择未来的日期");
							} else {
								mSelectedDate = time;
								getBabyCheckStatus();
							}
						}
					}
				}, Integer.parseInt(dateStr[0]),
				Integer.parseInt(dateStr[1]) - 1, Integer.parseInt(dateStr[2]))
				.show();

	}

	/**
	 * 判断日期是否大于今天
	 * 
	 * @param time
	 *            目标格式 "2014-11-01"
	 * @return 晚于今天返回 true
	 */
	private boolean isFutureDay(String time) {
		boolean hasPassed = false;
		String[] curSD = mTodayStr.split("-");
		String[] targetSD = time.split("-");

		// Compares year, then month, then day numerically, and an equal date is not future. With
		// today 2014-11-01, 2014-11-02 returns true at the day step and 2014-10-30 returns false
		// at the month step.
		if (Integer.parseInt(targetSD[0]) >= Integer.parseInt(curSD[0])) {

			if (Integer.parseInt(targetSD[0]) > Integer.parseInt(curSD[0])) {
				hasPassed = true;

			} else {
				if (Integer.parseInt(targetSD[1]) >= Integer
						.parseInt(curSD[1])) {

					if (Integer.parseInt(targetSD[1]) > Integer
							.parseInt(curSD[1])) {
						hasPassed = true;
					} else {
						if (Integer.parseInt(targetSD[2]) >= Integer
								.parseInt(curSD[2])) {
							if (Integer.parseInt(targetSD[2]) > Integer
									.parseInt(curSD[2])) {
								hasPassed = true;
							}
						}
					}
				}
			}
		}

		return hasPassed;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.top_more:
			sendBabyCheckStatus();
			break;
		case R.id.but_kids_teacher_baby_check_left:
			getPreviousDayBabyCheckStatus();
			break;
		case R.id.txt_kids_teacher_baby_check_date:
			selectDate();
			break;
		case R.id.but_kids_teacher_baby_check_right:
			getNextDayBabyCheckStatus();
			break;
		case R.id.but_kids_teacher_baby_check_choose_all:
			selectAll();
			break;
		}

	}

	private class GetBabyCheckStatusTask extends
			AsyncTask<Map<String, String>, Void, List<BabyCheckInfo>> {

		/**
		 * Cleared by setCancel; onPostExecute ignores the result while it is false.
		 */
		private boolean flag = true;

		@Override
		protected void onPreExecute() {
			KidsTeacherCheckActivity.this.onTaskBegin("正在努力获取数据...");
			// Send stays disabled while data loads and is re-enabled in onPostExecute of a task
			// that was not cancelled.
			mButSend.setEnabled(false);
		}

		@Override
		protected List<BabyCheckInfo> doInBackground(
				Map<String, String>... params) {
			List<BabyCheckInfo> info = new ArrayList<BabyCheckInfo>();
			try {
				// Any exception becomes a null result, which onPostExecute treats like an empty
				// list.
				info = MainApplication.mApi.getBabyCheckinList(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
			return info;
		}

		@Override
		protected void onPostExecute(List<BabyCheckInfo> result) {
			if (flag) {
				KidsTeacherCheckActivity.this.onTaskEnd();
				mButSend.setEnabled(true);
				if (result != null && result.size() > 0) {
					mGetStatus = STATUS.NORAML;
					mAdapter.clearData();
					mAdapter.addData(result);
					mAdapter.refresh();
					// mSendType becomes 1 if any baby has a non-zero state, and only state 1
					// counts as arrived. States 1, 1, 2 give type 1 with 2 of 3 arrived, so
					// select-all is false.
					mSendType = 0;
					int arrivedCount = 0;
					for (BabyCheckInfo info : result) {
						if (info.getBabyState() != 0) {
							mSendType = 1;
							if (info.getBabyState() == 1) {
								arrivedCount++;
							}
						}
					}

					// 判断是否全选
					if (arrivedCount == result.size()) {
						mSelectAll = true;
					} else {
						mSelectAll = false;
					}
					refreshChooseAllBut();

				} else {
					mGetStatus = STATUS.ERROR;
					MainApplication.ShowCustomToast("获取签到数据失败");
				}
			}

		}

		public void setCancel() {
			if (flag) {
				flag = false;
				// The flag check makes a second call do nothing; cancel(true) may interrupt the
				// running request.
				this.cancel(true);
			}

		}
	}

	/**
	 * 发送签到数据
	 * 
	 */
	private class SendCheckinDataTask extends
			AsyncTask<Map<String, Object>, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			KidsTeacherCheckActivity.this.onTaskBegin("正在发送签到数据...");
			// Set on the UI thread before the request starts, so sendBabyCheckStatus refuses
			// another send until onPostExecute resets it.
			mSendStatus = STATUS.SENDING;
		}

		@Override
		protected Map<String, Object> doInBackground(
				Map<String, Object>... params) {
			JSONObject obj = null;
			try {
				obj = MainApplication.mApi.sendCheckinData(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed request or a null reply yields null, which onPostExecute reports as a
			// generic failure.
			return obj == null ? null : DHCUtil.toMap(obj);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			KidsTeacherCheckActivity.this.onTaskEnd();
			mSendStatus = STATUS.NORAML;
			if (result != null) {
				int ret = DHCUtil.getInt(result.get("ret"));
				// ret 1 means success and switches later sends to type 1.
				if (ret == 1) {
					mSendType = 1;
					MainApplication.ShowCustomToast("发送签到数据成功");
				} else {
					String str = (String) result.get("msg");
					// A bare "失败" message is replaced by the generic text; any other server
					// message is appended to it.
					if (str.equals("失败")) {
						str = "发送签到数据失败";
					} else {
						str = "发送签到数据失败，" + str;
					}
					MainApplication.ShowCustomToast(str);
				}
			} else {
				MainApplication.ShowCustomToast("发送签到数据失败");
			}

		}
	}
}

/*
 * Converts the current account through a two-step flow: first a typed code is checked on the
 * server, then the baby's name, sex and birthday are submitted. CheckKidsCodeTask runs from the
 * check button, and a result of 1 reveals the baby fields, stores rid and adds the send action
 * that calls kidsChangeSubmit. kidsChangeSubmit validates the fields and starts ChangeKidsTask,
 * which sends them with that rid. On success it copies the returned account values into Session
 * and broadcasts "BC_CHANGE_SUCCESS". The field ret blocks a second code check, and resultFlag
 * blocks a second submit while one is running.
 */
package com.yc.children365.kids.fresh;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.BaseFragment;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;
import com.yc.children365.utility.UserTask;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ChangeKidsFragment extends BaseFragment {

	/**
	 * Both tasks are stored here, so onDestroy cancels only the one started most recently.
	 */
	private UserTask<Void, String, Map<String, Object>> changeKidsTask;
	private String codeStr;
	private EditText kidsbabyname;
	private TextView kidsbabysex;
	private TextView kidsbabybrithday;
	private ImageView verificationcodebtn;
	private EditText kidsverificationcode;
	private Button baby_sex_man, baby_sex_woman;
	/**
	 * True while the sex picker is shown; taps on the sex field flip it and show or hide the
	 * picker to match.
	 */
	private boolean filterFlag = false;
	private InputMethodManager im;
	private Button btn1, btn2;
	private RelativeLayout baby_info;
	private LinearLayout rl_view, baby_sex;
	/**
	 * Stays "0" until a code check returns 1, then holds the server's rid, which ChangeKidsTask
	 * sends.
	 */
	private String rid = "0";
	/**
	 * Result of the last code check, starting at -1; any value above 0 (1 or 2) makes the check
	 * button refuse to run again.
	 */
	private int ret = -1;
	/**
	 * Set in ChangeKidsTask.onPreExecute and cleared in onPostExecute, so repeated taps on send
	 * during a request start no second task.
	 */
	private boolean resultFlag = false;
	private ImageView changeImage;
	private TextView textcontent;
	private TextView textcontent1;
	private Dialog selectbirthdaydialog;
	private DatePicker datePicker;
	private TextView showdate;

	@Override
	protected int getLayoutResId() {
		return R.layout.kidschangekids;
	}

	@Override
	protected void initView() {
		initDatePicker();
		im = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initHeaderByInclude(R.string.kid_changkid_title);
		rl_view = (LinearLayout) mRootView.findViewById(R.id.rl_view);
		textcontent = (TextView) mRootView.findViewById(R.id.textcontent);
		baby_sex = (LinearLayout) mRootView.findViewById(R.id.baby_sex);
		baby_info = (RelativeLayout) mRootView.findViewById(R.id.baby_info);
		kidsverificationcode = (EditText) mRootView
				.findViewById(R.id.kidsverificationcode);
		kidsbabyname = (EditText) mRootView.findViewById(R.id.kidsbabyname);
		kidsbabysex = (TextView) mRootView.findViewById(R.id.kidsbabysex);
		kidsbabybrithday = (TextView) mRootView
				.findViewById(R.id.kidsbabybrithday);
		verificationcodebtn = (ImageView) mRootView
				.findViewById(R.id.verificationcodebtn);
		changeImage = (ImageView) mRootView.findViewById(R.id.changeyesorno);
		textcontent1 = (TextView) mRootView.findViewById(R.id.textcontent1);
		// The sex option buttons are not wired here; showselectsex wires them the first time the
		// picker opens.
		rl_view.setOnClickListener(this);
		verificationcodebtn.setOnClickListener(this);
		kidsbabysex.setOnClickListener(this);
		kidsbabybrithday.setOnClickListener(this);
	}

	/**
	 * Called by name through the action added after a successful code check. Fields are checked in
	 * order name, sex, birthday, and only the first empty one gets a toast.
	 */
	public void kidsChangeSubmit() {
		String name = kidsbabyname.getText().toString().trim();
		String sex = kidsbabysex.getText().toString().trim();
		String birthday = kidsbabybrithday.getText().toString().trim();
		if (name.trim().equals("")) {
			MainApplication.ShowCustomToast("请填写宝宝姓名");
		} else if (sex.trim().equals("")) {
			MainApplication.ShowCustomToast("请选择宝宝性别");
		} else if (birthday.trim().equals("")) {
			MainApplication.ShowCustomToast("请选择宝宝年龄");
		} else {
			if (!resultFlag)
				changeKidsTask = new ChangeKidsTask().execute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Either option copies its own label into the sex field and resets filterFlag, so the next
		// tap on the field opens the picker again.
		case R.id.baby_sex_man:
			baby_sex.setVisibility(View.GONE);
			kidsbabysex.setText(baby_sex_man.getText().toString());
			filterFlag = false;
			break;
		case R.id.baby_sex_woman:
			baby_sex.setVisibility(View.GONE);
			kidsbabysex.setText(baby_sex_woman.getText().toString());
			filterFlag = false;
			break;
		// A tap on the background closes the picker and hides the keyboard for whichever view has
		// focus.
		case R.id.rl_view:
			baby_sex.setVisibility(View.GONE);
			filterFlag = false;
			View editView = mActivity.getCurrentFocus();
			if (editView != null)
				im.hideSoftInputFromWindow(editView.getWindowToken(), 0);
			break;
		case R.id.verificationcodebtn:
			codeStr = kidsverificationcode.getText().toString();
			// For example, after a check returned 2, ret is 2, so this branch is skipped and the
			// toast says the conversion was already done.
			if (ret <= 0) {
				// The code must pass DHCUtil.checkKidCode and be exactly 6 characters; a
				// 5-character code shows a toast and the "no" image without any request.
				if (DHCUtil.checkKidCode(codeStr) && codeStr.length() == 6) {
					changeKidsTask = new CheckKidsCodeTask().execute();
				} else {
					MainApplication.ShowCustomToast("请输入6位字母");
					changeImage.setBackgroundResource(R.drawable.changecodeno);
				}
			} else {
				MainApplication.ShowCustomToast("已经转过家园通了，不可以重复转");
			}
			break;
		case R.id.kidsbabysex:
			// The first tap shows the picker and wires its buttons; the next tap hides it.
			if (filterFlag == false) {
				filterFlag = !filterFlag ? true : false;
				baby_sex.setVisibility(View.VISIBLE);
				showselectsex();
			} else {
				filterFlag = !filterFlag ? true : false;
				baby_sex.setVisibility(View.GONE);
			}
			break;
		case R.id.kidsbabybrithday:
			selectbabybirthday();
			baby_sex.setVisibility(View.GONE);
			break;
		// Copies the date shown in showdate into the birthday field only when
		// DHCUtil.checkbirthday accepts it.
		case R.id.button1:
			if (DHCUtil.checkbirthday(mActivity,
					showdate.getText().toString(), 0)) {
				kidsbabybrithday.setText(showdate.getText().toString());
			} else {
				MainApplication.ShowCustomToast(CommConstant.toastStr[0]);
			}
			break;
		case R.id.button2:
			selectbirthdaydialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (null != changeKidsTask) {
			changeKidsTask.cancel(true);
		}
		super.onDestroy();
	}

	public void initDatePicker() {
	}

	@SuppressLint("SimpleDateFormat")
	public void selectbabybirthday() {
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuffer stringBuffer = new StringBuffer();
		Dialog selectDateDialog = new DatePickerDialog(mActivity,
				new DatePickerDialog.OnDateSetListener() {
					// 绑定监听器
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// 日期选择
						kidsbabybrithday.setText(DHCUtil.formatStr(year,
								monthOfYear + 1, dayOfMonth));
					}
				}, mYear, mMonth, mDay);
		// Calendar months run from 0, so March is read as 2 and passed as 3 to formatStr, both
		// here and in the date listener.
		selectDateDialog.setTitle(DHCUtil.formatStr(mYear, mMonth + 1, mDay));
		selectDateDialog.setCancelable(true);
		selectDateDialog.setCanceledOnTouchOutside(true);
		selectDateDialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	public void selectbabybirthday1() {
		DateFormat dateFormat = DateFormatter.getDateFormat(mActivity,
				"yyyy-MM-dd");
		long time = DHCUtil.strToMillis(dateFormat, kidsbabybrithday.getText()
				.toString());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		showdate.setText(DHCUtil.formatStr(mYear, mMonth + 1, mDay));
		datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				showdate.setText(DHCUtil.formatStr(year, monthOfYear + 1,
						dayOfMonth));

			}
		});
	}

	/**
	 * The buttons are looked up here because onClick reads their labels when an option is chosen.
	 */
	public void showselectsex() {
		baby_sex_man = (Button) mRootView.findViewById(R.id.baby_sex_man);
		baby_sex_woman = (Button) mRootView.findViewById(R.id.baby_sex_woman);
		baby_sex_man.setOnClickListener(this);
		baby_sex_woman.setOnClickListener(this);
	}

	private class ChangeKidsTask extends
			UserTask<Void, String, Map<String, Object>> {

		@Override
		public void onPreExecute() {
			// Set before the request starts, so kidsChangeSubmit ignores taps until onPostExecute
			// clears it.
			resultFlag = true;
			onTaskBegin(getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			// This map is returned only when the API call throws; otherwise the API's own map
			// replaces it.
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String kidsBabyName = kidsbabyname.getText().toString().trim();
				String kidsBabySex = kidsbabysex.getText().toString();
				String kidsBabyBrithday = kidsbabybrithday.getText().toString();
				map.put("baby_name", kidsBabyName);
				map.put("baby_birthday", kidsBabyBrithday);
				map.put("baby_sex", kidsBabySex);
				map.put("rid", rid);
				ret_map = MainApplication.mApi.changeKids(map);
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "失败！");
			}
			// A cancelled task always reports ret -2, even if the request itself succeeded.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			resultFlag = false;
			MainApplication.ShowCustomToast("转为家园通用户"
					+ result.get("msg").toString());
			// This local ret hides the field of the same name, so a submit never changes what the
			// code check button sees.
			int ret = DHCUtil.getInt(result.get("ret"));
			if (ret > 0) {
				int user_classes = DHCUtil.getInt(result.get("user_classes"));
				int is_newmsg = DHCUtil.getInt(result.get("is_newmsg"));
				int user_mode = DHCUtil.getInt(result.get("user_mode"));
				String kid = DHCUtil.getString(result.get("kid"));
				// Session is updated before the broadcast, so receivers of "BC_CHANGE_SUCCESS"
				// read the new values.
				Session.setUserClasses(user_classes);
				Session.setKidsNewMsg(is_newmsg);
				Session.setKid(kid);
				Session.setUserMode(user_mode);
				Session.printSession();
				mActivity.sendBroadcast(new Intent("BC_CHANGE_SUCCESS"));
			}
		};
	}

	/**
	 * Sends the typed code and reports the result through the field ret and the image next to the
	 * code field.
	 */
	private class CheckKidsCodeTask extends
			UserTask<Void, String, Map<String, Object>> {

		@Override
		public void onPreExecute() {
			onTaskBegin(getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("kid_code", kidsverificationcode.getText().toString());
				ret_map = MainApplication.mApi.checkKidsCode(map);
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "失败！");
			}
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			// The value is stored in the field, so it decides whether the check button may run
			// again.
			ret = Integer.parseInt(result.get("ret").toString());
			// 1 means the code was accepted: the code input is locked, the baby fields appear and
			// the send action is added.
			if (ret == 1) {
				textcontent1.setVisibility(View.VISIBLE);
				changeImage.setBackgroundResource(R.drawable.changecodeyes);
				// Adds the send action at the top bar, which later calls kidsChangeSubmit by its
				// method name.
				addAction(ChangeKidsFragment.this, "kidsChangeSubmit",
						R.id.top_more, R.drawable.btn_top_send_selector);
				verificationcodebtn.setEnabled(false);
				kidsverificationcode.setEnabled(false);
				// The rid kept here is sent later by ChangeKidsTask and is also stored in Session.
				rid = result.get("rid").toString();
				baby_info.setVisibility(View.VISIBLE);
				Session.setRid(rid);
				textcontent.setText(result.get("kid_name").toString());
				// The sex and birthday already in Session are copied in only when the stored sex
				// contains "宝".
				if (Session.getBabySex().contains("宝")) {
					kidsbabysex.setText(Session.getBabySex());
					kidsbabybrithday.setText(Session.getBabyBirthday());
				}
			} else if (ret == 2) {
				MainApplication.ShowCustomToast(result.get("msg").toString());
				changeImage.setBackgroundResource(R.drawable.changecodeno);
			} else {
				// Any result other than 1 or 2, such as -1 after an error or -2 after a cancel,
				// shows the message after a fixed prefix.
				MainApplication.ShowCustomToast("校验" + result.get("msg").toString());
				changeImage.setBackgroundResource(R.drawable.changecodeno);
			}
		};
	}
}

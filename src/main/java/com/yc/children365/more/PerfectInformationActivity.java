/*
 * Collects the user's phone number, baby details (sex plus a birthday or expected date) and a
 * province/city, then submits them and moves on to HomeActivity. onCreate wires the views, builds
 * the province-to-city-array map by reflection and builds the date dialog once. onClick records
 * each choice into shared fields (dateType, index, babySexStr, birthdayStr, proStr, cityStr) and
 * toggles the sex and address panels. actionNext validates those fields in a fixed order before
 * starting CompleteUserInfo, whose success path updates Session from the same fields.
 */
package com.yc.children365.more;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;
import com.yc.children365.utility.UserTask;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PerfectInformationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read from the "uid" intent extra and sent unchanged as "uid" in the update request.
	 */
	private String uid;
	private LinearLayout linear_select, babySex, rl_address;
	private TextView babyInformation, expectedDate, baybArea;
	private EditText userPhoneNumber;
	private Button baby_sex_man, baby_sex_woman, baby_sex1, baby_sex2;
	/**
	 * "0-0-0" is the no-date sentinel that actionNext, selectbabybirthday and the cancel button
	 * test for; babySexStr stays null and proStr/cityStr stay empty until the user picks
	 * something.
	 */
	private String birthdayStr = "0-0-0", babySexStr = null, proStr = "",
			cityStr = "", babyInfoLabel, birthdayLabel, mobile, user_pass,
			origin;
	/**
	 * filterFlag mirrors whether the babySex panel is visible and selectFlag whether rl_address
	 * is, so a second tap on the same row hides the panel.
	 */
	private boolean filterFlag = false, selectFlag = false;

	/**
	 * This is -1 until the baby-info row is first tapped with no choice made, which sets 2. A
	 * birthday sex button sets 1 and the expected-date choice sets 0. baby_sex1 sets 2, so only
	 * the sex is required.
	 */
	private int dateType = -1;
	private DatePicker datePicker;
	private TextView tv_showdate;
	private Button btn1, btn2;
	private Dialog selectbirthdaydialog;
	private SharedPreferences preferences;
	/**
	 * Chooses the checkbirthday mode and the CommConstant.toastStr message: 0 after a birthday
	 * button, 1 after the expected-date button.
	 */
	private int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView because Android rejects them once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfectinformationactivity);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored password is kept so CompleteUserInfo can log in again after a successful
		// update.
		user_pass = preferences.getString("userpass", "");
		origin = "android " + MainApplication.sdk_version_int;
		initHeaderByInclude(R.string.more_register_prefectinformation_title);
		addAction(this, "actionNext", R.id.top_more,
				R.drawable.selector_but_next_step);
		linear_select = (LinearLayout) findViewById(R.id.linear_select);
		babySex = (LinearLayout) findViewById(R.id.baby_sex);
		userPhoneNumber = (EditText) findViewById(R.id.userphonenumber);
		babyInformation = (TextView) findViewById(R.id.babyInformation);
		expectedDate = (TextView) findViewById(R.id.expectedDate);
		baybArea = (TextView) findViewById(R.id.baybArea);
		rl_address = (LinearLayout) findViewById(R.id.rl_address);
		// province and city are fields declared further down, next to the address code.
		province = (Spinner) findViewById(R.id.province);
		city = (Spinner) findViewById(R.id.city);
		linear_select.setOnClickListener(this);
		babyInformation.setOnClickListener(this);
		expectedDate.setOnClickListener(this);
		baybArea.setOnClickListener(this);

		// Must run before selectAddress can be used, because the province listener looks up the
		// city array id in map by province name.
		getAddressData(R.array.province);

		// The spinner uses the same array that getAddressData keyed the map with, so each selected
		// item text is a map key.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.province,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(adapter);

		// The date dialog is built once here and only shown and refilled when expectedDate is
		// tapped.
		initDaView();
		// 已经登录，发送登录成功广播
		this.sendBroadcast(new Intent("BC_LOGIN_FINISH"));
		MainApplication.mIsNewLogin = true;
	}

	/**
	 * Checks run in order and the first failure shows a toast and returns without submitting. The
	 * number must be non-empty, then 1 followed by ten digits ("13800138000" passes,
	 * "+8613800138000" fails). A baby choice must have been made, then a region. For dateType 2
	 * only babySexStr is needed; for 0 or 1 a date must be set and pass checkbirthday.
	 */
	public void actionNext() {
		mobile = userPhoneNumber.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			MainApplication.ShowCustomToast("请输入号码");
		} else {
			// 定义将要使用的正则表达式,添加限制条件：除第一位是数字“1”,其余位为数字也可以
			String regExp = "^[1][0-9]{10}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(mobile);
			if (m.find()) {
				if (dateType >= 0) {
					// Passes when either part is set; cityStr is only filled from the city
					// spinner, which exists only after a province was picked.
					if (proStr.equals("") && cityStr.equals("")) {
						MainApplication.ShowCustomToast("地区不能为空");
					} else if (dateType == 2) {
						if (babySexStr == null) {
							MainApplication.ShowCustomToast("请完善信息");
						} else {
							new CompleteUserInfo().execute();
						}
					} else {
						if (birthdayStr.equals("0-0-0")) {
							MainApplication.ShowCustomToast("请完善信息");
						} else {
							// Re-validates at submit time, because birthdayStr can still hold a
							// date that failed in the dialog if the dialog was closed by touching
							// outside.
							if (DHCUtil.checkbirthday(this, birthdayStr, index)) {
								new CompleteUserInfo().execute();
							} else {
								// 校验baby出生日期，比较当前日期
								MainApplication
										.ShowCustomToast(CommConstant.toastStr[index]);
							}
						}
					}
				} else {
					MainApplication.ShowCustomToast("请完善信息");
				}

			} else {
				MainApplication.ShowCustomToast("请输入合法的手机号码");
			}

		}

	}

	// 显示宝宝性别选择控件
	public void showselectsex() {
		// Runs on every panel show; it looks the four buttons up again and points their clicks to
		// onClick.
		baby_sex_man = (Button) findViewById(R.id.baby_sex_man);
		baby_sex_woman = (Button) findViewById(R.id.baby_sex_woman);
		baby_sex1 = (Button) findViewById(R.id.baby_sex1);
		baby_sex2 = (Button) findViewById(R.id.baby_sex2);
		baby_sex_man.setOnClickListener(this);
		baby_sex_woman.setOnClickListener(this);
		baby_sex1.setOnClickListener(this);
		baby_sex2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		babyInfoLabel = "宝宝信息:";
		switch (v.getId()) {
		// Both birthday buttons set dateType 1 and index 0. birthdayStr is not cleared, so a date
		// picked under the expected-date mode stays and is checked against birthday rules.
		case R.id.baby_sex_man:
			dateType = 1;
			index = 0;
			babySexStr = baby_sex_man.getText().toString();
			babyInformation.setText(babyInfoLabel + babySexStr);
			expectedDate.setVisibility(View.VISIBLE);
			babySex.setVisibility(View.GONE);
			birthdayLabel = "宝宝生日:";
			expectedDate.setText(birthdayLabel);
			filterFlag = false;
			break;
		case R.id.baby_sex_woman:
			dateType = 1;
			index = 0;
			babySexStr = baby_sex_woman.getText().toString();
			babyInformation.setText(babyInfoLabel + babySexStr);
			expectedDate.setVisibility(View.VISIBLE);
			babySex.setVisibility(View.GONE);
			birthdayLabel = "宝宝生日:";
			expectedDate.setText(birthdayLabel);
			filterFlag = false;
			break;
		// Expected date: dateType 0 with index 1, so the dialog and actionNext use the second
		// checkbirthday mode and toast.
		case R.id.baby_sex2:
			dateType = 0;
			index = 1;
			babySexStr = baby_sex2.getText().toString();
			babySex.setVisibility(View.GONE);
			babyInformation.setText(babyInfoLabel + babySexStr);
			expectedDate.setVisibility(View.VISIBLE);
			birthdayLabel = "预产日期:";
			expectedDate.setText(birthdayLabel);
			filterFlag = false;
			break;
		// Clears the date back to the sentinel and hides the date row; actionNext then skips every
		// date check because dateType is 2.
		case R.id.baby_sex1:
			birthdayStr = "0-0-0";
			dateType = 2;
			babySexStr = baby_sex1.getText().toString();
			babyInformation.setText(babyInfoLabel + babySexStr);
			babySex.setVisibility(View.GONE);
			expectedDate.setVisibility(View.GONE);
			filterFlag = false;
			break;
		// A tap on the background closes both panels and resets both flags, so the next row tap
		// opens its panel again.
		case R.id.linear_select:
			selectFlag = false;
			filterFlag = false;
			rl_address.setVisibility(View.GONE);
			babySex.setVisibility(View.GONE);
			break;
		case R.id.babyInformation:
			// A tap sets 2 only while no choice has been made, and then actionNext still
			// requires babySexStr.
			if (dateType < 0) {
				dateType = 2;
			}
			// The ternary just flips the flag; it is set to true here and the panel shown.
			if (!filterFlag) { // 当前没有显示
				filterFlag = filterFlag ? false : true;
				babySex.setVisibility(View.VISIBLE); // 显示
				showselectsex();
			} else { // 现在已经显示了
				filterFlag = !filterFlag ? true : false;
				babySex.setVisibility(View.GONE); // 隐藏
			}

			break;
		case R.id.expectedDate:
			// The dialog is shown first, then selectbabybirthday refreshes the picker from the
			// current birthdayStr.
			selectbirthdaydialog.show();
			selectbabybirthday();
			break;

		case R.id.baybArea:
			if (!selectFlag) { // 当前没有显示
				selectFlag = selectFlag ? false : true;
				rl_address.setVisibility(View.VISIBLE); // 显示
				// Every open installs a fresh province listener, replacing the previous one.
				selectAddress();
			} else { // 现在已经显示了
				selectFlag = !selectFlag ? true : false;
				rl_address.setVisibility(View.GONE); // 隐藏
			}
			break;
		// birthdayStr is overwritten before validation. On failure the dialog stays open holding
		// the rejected value, which the cancel button restores from the label.
		case R.id.button1:
			birthdayStr = tv_showdate.getText().toString();
			if (DHCUtil.checkbirthday(this, birthdayStr, index)) {
				// 校验baby出生日期，比较当前日期
				expectedDate.setText(birthdayLabel + birthdayStr);
				selectbirthdaydialog.dismiss();
			} else {
				MainApplication.ShowCustomToast(CommConstant.toastStr[index]);
			}
			break;
		case R.id.button2:
			// Cancel restores birthdayStr from the label text after the colon. "宝宝生日:2015-03-08"
			// gives "2015-03-08", and a bare "宝宝生日:" gives "0-0-0".
			birthdayStr = expectedDate
					.getText()
					.toString()
					.substring(
							expectedDate.getText().toString().indexOf(":") + 1);
			if (birthdayStr.equals("")) {
				birthdayStr = "0-0-0";
			}
			selectbirthdaydialog.dismiss();
			break;

		}

	}

	/**
	 * Both dialog buttons route back to this activity's onClick as R.id.button1 (confirm) and
	 * R.id.button2 (cancel).
	 */
	public void initDaView() {
		selectbirthdaydialog = new Dialog(this, R.style.myDialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.pickerview, null);
		selectbirthdaydialog.setContentView(view);
		Window win = selectbirthdaydialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.alpha = 0.7f; // 设置本身透明度
		win.setAttributes(params);
		// Closing by an outside touch skips the cancel branch, so birthdayStr is not restored from
		// the label in that case.
		selectbirthdaydialog.setCanceledOnTouchOutside(true);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		tv_showdate = (TextView) view.findViewById(R.id.tv_showdate);
		btn1 = (Button) view.findViewById(R.id.button1);
		btn2 = (Button) view.findViewById(R.id.button2);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	// select birthdaybaby
	public void selectbabybirthday() {
		// The calendar starts at the current date and is moved only when birthdayStr holds a real
		// date; strToMillis still runs on the sentinel, but its result is then ignored.
		Calendar calendar = Calendar.getInstance();
		DateFormat format1 = DateFormatter.getDateFormat(this, "yyyy-MM-dd");
		long millis = DHCUtil.strToMillis(format1, birthdayStr);
		if (!birthdayStr.equals("0-0-0")) {
			calendar.setTimeInMillis(millis);
		}
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months are 0-based, so a March date gives monthOfYear 2 and formatStr receives
		// 3; the picker callback applies the same +1.
		tv_showdate.setText(DHCUtil.formatStr(year, monthOfYear + 1,
				dayOfMonth));
		// init replaces the change listener each time, keeping tv_showdate in step with the
		// wheels.
		datePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						tv_showdate.setText(DHCUtil.formatStr(year,
								monthOfYear + 1, dayOfMonth));
					}
				});

	}

	// 地区选择
	private Spinner province, city;

	/**
	 * Maps each province name to its city array: entry i is paired with the int value of the field
	 * R.array.province{i}, so the third name maps to R.array.province2. A missing or unreadable
	 * field is printed and that province is left out of the map.
	 */
	public void getAddressData(int proId) {

		Resources res = getResources();
		String[] provinceArray = res.getStringArray(proId);
		for (int i = 0; i < provinceArray.length; i++) {
			try {
				Field field = R.array.class.getDeclaredField("province" + i);
				int resId = Integer.parseInt(field.get(null).toString());
				map.put(provinceArray[i], resId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Filled by getAddressData in onCreate; the field initializer runs before onCreate, so the map
	 * exists by then.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();

	/**
	 * A province pick sets proStr, updates the label and rebuilds the city spinner from
	 * map.get(proStr); only a later city pick sets cityStr.
	 */
	public void selectAddress() {
		province
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						Spinner provinceTemp = (Spinner) parent;
						proStr = (String) provinceTemp
								.getItemAtPosition(position);
						baybArea.setText("地区:" + proStr);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								PerfectInformationActivity.this,
								android.R.layout.simple_spinner_item);

						ArrayAdapter<CharSequence> cityArray = ArrayAdapter
								.createFromResource(
										PerfectInformationActivity.this,
										map.get(proStr),
										android.R.layout.simple_spinner_item);

						cityArray
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Setting a new adapter replaces the previous province's cities, while
						// cityStr keeps its old value until a city is chosen.
						city.setAdapter(cityArray);

						city.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								// 城市选择
								Spinner cityTemp = (Spinner) parent;
								cityStr = (String) cityTemp
										.getItemAtPosition(position);
								// The label shows province and city joined with no separator.
								baybArea.setText("地区:" + proStr + cityStr);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * A first back press is consumed and does nothing, so back never leaves this screen. Every
	 * other key event returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}

	/************************* Asynctask *********************************/

	public class CompleteUserInfo extends UserTask<Void, String, Map<String, Object>> {

		/**
		 * Set only when the update returns ret > 0 and the follow-up login call does not throw;
		 * stays null otherwise.
		 */
		private Map<String, Object> loginResult;

		/**
		 * Request values are read from the activity fields when the task runs. A positive ret
		 * triggers a login with the Session user name, the stored password and origin. A login
		 * failure is only printed, so the update still counts as a success. Any other exception
		 * yields ret -1, and cancellation overrides the result with ret -2.
		 */
		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", uid);
				map.put("mobile", mobile);
				map.put("babybirthday", birthdayStr);
				map.put("baby_sex", babySexStr);
				map.put("prov", proStr);
				map.put("city", cityStr);
				ret_map = MainApplication.mApi.updateCompleteUserInfo(map);
				if (DHCUtil.getInt(ret_map.get("ret")) > 0) {
					Map<String, Object> loginMap = new HashMap<String, Object>();
					loginMap.put("username", Session.getUserName());
					loginMap.put("password", user_pass);
					loginMap.put("origin", origin);
					try {
						loginResult = MainApplication.mApi.loginJson(loginMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "发送失败！");
			}
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			int ret = DHCUtil.getInt(result.get("ret"));
			if (ret > 0) {
				Session.setBabyBirthday(birthdayStr);
				Session.setBabySex(babySexStr);
				Session.setUserProv(proStr);
				Session.setUserCity(cityStr);

				if (loginResult != null) {
					Session.login(loginResult);
				}
				Session.printSession();

				Intent it = new Intent(PerfectInformationActivity.this,
						HomeActivity.class);
				startActivity(it);
				PerfectInformationActivity.this.finish();

			} else {
				MainApplication.ShowCustomToast(result.get("msg").toString());
			}
		}
	}
}

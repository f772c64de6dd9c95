/*
 * Edits one baby field and hands the new text back to the caller. With rowIndex 1 (the default)
 * the tap opens the four sex buttons. With any other rowIndex a date dialog opens at once, and for
 * rowIndex 2 the title and the checkbirthday mode come from the "dateType" extra. The starting
 * value arrives in the "babybirthday" extra and is shown in et_user_info; each pick replaces that
 * text. actionBack returns it in "babybirthday" with RESULT_OK.
 */
package com.yc.children365.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;

import java.text.DateFormat;
import java.util.Calendar;

public class PickerDateActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout babySex;
	private TextView et_user_info = null;
	private Intent i;
	private Button baby_sex_man, baby_sex_woman, baby_sex1, baby_sex2;
	/**
	 * Mirrors whether the babySex panel is visible, so a second tap on the field hides it.
	 */
	private boolean filterFlag = false;
	private RelativeLayout rl_selected;
	private DatePicker datePicker;
	private TextView showdate;
	private Button btn1, btn2;
	private Dialog selectbirthdaydialog;
	// 判断显示样式
	private ImageView select_baby_sex;
	// 选择项
	private int rowIndex = 0;
	/**
	 * Defaults to the sex title; only rowIndex 2 swaps it for a date title.
	 */
	private String titleStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_info_activity);
		// 空白--模拟滚动
		rl_selected = (RelativeLayout) findViewById(R.id.rl_selected);
		rl_selected.setOnClickListener(this);
		i = getIntent();
		// A missing extra gives 1, which means sex editing.
		rowIndex = i.getIntExtra("rowIndex", 1);
		titleStr = getString(R.string.more_user_info_edit_baby_sex);
		if (rowIndex == 2) {
			// The "dateType" extra (default 1) sets both the title and index: 1 selects the
			// "after" title, any other value the birthday title. Outside rowIndex 2, index keeps
			// its initial 0.
			index = i.getIntExtra("dateType", 1);
			if (index == 1) {
				titleStr = getString(R.string.more_user_info_edit_baby_after);
			} else {
				titleStr = getString(R.string.more_user_info_edit_baby_birthday);
			}
		}
		initHeaderByInclude(titleStr);
		initView();
		super.addActionBack();
	}

	/** 初始化界面 */
	public void initView() {
		babySex = (LinearLayout) findViewById(R.id.baby_sex);
		select_baby_sex = (ImageView) findViewById(R.id.select_baby_sex);
		et_user_info = (TextView) findViewById(R.id.et_user_info);
		// The sex and the date are both read from the "babybirthday" extra.
		et_user_info.setText(i.getStringExtra("babybirthday"));
		et_user_info.setOnClickListener(this);

		if (rowIndex == 1) {
			select_baby_sex.setVisibility(View.VISIBLE);
		} else {
			select_baby_sex.setVisibility(View.GONE);

			// The dialog exists only in date mode, and the code that uses it is reached only when
			// rowIndex is not 1 or through the dialog's own buttons.
			selectbirthdaydialog = new Dialog(this, R.style.myDialogTheme);
			View view = LayoutInflater.from(this).inflate(R.layout.pickerview,
					null);
			selectbirthdaydialog.setContentView(view);
			Window win = selectbirthdaydialog.getWindow();
			WindowManager.LayoutParams params = win.getAttributes();
			params.alpha = 0.7f; // 设置本身透明度
			win.setAttributes(params);
			selectbirthdaydialog.setCanceledOnTouchOutside(true);
			// Opens immediately, so a date edit starts inside the picker; selectbabybirthday then
			// fills it from the current text.
			selectbirthdaydialog.show();
			datePicker = (DatePicker) view.findViewById(R.id.datePicker);
			showdate = (TextView) view.findViewById(R.id.tv_showdate);
			btn1 = (Button) view.findViewById(R.id.button1);
			btn2 = (Button) view.findViewById(R.id.button2);
			btn1.setOnClickListener(this);
			btn2.setOnClickListener(this);
			selectbabybirthday();
		}
	}

	/** 页面后退 */
	@Override
	public void actionBack() {
		// Always returns RESULT_OK carrying the text as displayed, even when nothing was changed.
		Intent backIntent = new Intent(this, PersonalDataActivity.class);

		backIntent.putExtra("babybirthday", et_user_info.getText().toString());
		setResult(RESULT_OK, backIntent);
		super.actionBack();
	}

	/**
	 * Used as the checkbirthday mode and as the index into CommConstant.toastStr.
	 */
	private int index = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_user_info:
			// 宝宝性别and 生日
			if (rowIndex == 1) {
				if (!filterFlag) { // 当前没有显示
					filterFlag = filterFlag ? false : true;
					babySex.setVisibility(View.VISIBLE); // 显示
					showselectsex();
				} else { // 现在已经显示了
					filterFlag = !filterFlag ? true : false;
					babySex.setVisibility(View.GONE); // 隐藏
				}
			} else {
				selectbirthdaydialog.show();
				selectbabybirthday();
			}

			break;
		case R.id.rl_selected:
			filterFlag = false;
			babySex.setVisibility(View.GONE); // 隐藏
			break;
		// Each sex button writes its own label into et_user_info and closes the panel.
		case R.id.baby_sex_man:
			babySex.setVisibility(View.GONE); // 隐藏
			et_user_info.setText(baby_sex_man.getText().toString());
			filterFlag = false;
			break;
		case R.id.baby_sex_woman:
			babySex.setVisibility(View.GONE); // 隐藏
			et_user_info.setText(baby_sex_woman.getText().toString());
			filterFlag = false;
			break;
		case R.id.baby_sex2:
			babySex.setVisibility(View.GONE); // 隐藏
			et_user_info.setText(baby_sex2.getText().toString());
			filterFlag = false;
			break;
		case R.id.baby_sex1:
			babySex.setVisibility(View.GONE); // 隐藏
			et_user_info.setText(baby_sex1.getText().toString());
			filterFlag = false;
			break;
		// Only a date that passes checkbirthday replaces the field and closes the dialog;
		// otherwise the dialog stays open with a toast.
		case R.id.button1:
			if (DHCUtil.checkbirthday(this, showdate.getText().toString(),
					index)) {
				// 校验baby出生日期，比较当前日期
				et_user_info.setText(showdate.getText().toString());
				selectbirthdaydialog.dismiss();
			} else {
				MainApplication.ShowCustomToast(PickerDateActivity.this,
						CommConstant.toastStr[index]);
			}
			break;
		// Cancel leaves et_user_info as it was.
		case R.id.button2:
			selectbirthdaydialog.dismiss();
			break;

		}
	}

	// select birthdaybaby
	public void selectbabybirthday() {
		// The starting date is whatever strToMillis returns for the field's current text; unlike
		// the other screen there is no check for a "0-0-0" sentinel.
		DateFormat format1 = DateFormatter.getDateFormat(this, "yyyy-MM-dd");
		long millis = DHCUtil
				.strToMillis(format1, et_user_info.getText().toString());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months are 0-based, so the displayed month and the picker callback both add 1.
		showdate.setText(DHCUtil
				.formatStr(year, monthOfYear + 1, dayOfMonth));
		datePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						showdate.setText(DHCUtil.formatStr(year,
								monthOfYear + 1, dayOfMonth));
					}
				});

	}

	// 显示宝宝性别选择控件
	public void showselectsex() {
		// Looked up on each panel open; all four buttons route back to onClick.
		baby_sex_man = (Button) findViewById(R.id.baby_sex_man);
		baby_sex_woman = (Button) findViewById(R.id.baby_sex_woman);
		baby_sex1 = (Button) findViewById(R.id.baby_sex1);
		baby_sex2 = (Button) findViewById(R.id.baby_sex2);
		baby_sex_man.setOnClickListener(this);
		baby_sex_woman.setOnClickListener(this);
		baby_sex1.setOnClickListener(this);
		baby_sex2.setOnClickListener(this);
	}

	/**
	 * A first back press runs actionBack so the result is set; every key event returns false,
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			actionBack();
		}
		return false;
	}

}

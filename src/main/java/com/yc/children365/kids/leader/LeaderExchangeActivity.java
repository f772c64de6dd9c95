/*
 * Screen for trading the user's coin balance for a phone top-up. It loads the balance in the
 * background, lets the user pick a carrier and a face value from dialogs and type a number, checks
 * the input in onClick, and then submits it in a second background task. mIsGetting blocks
 * submitting while the balance is loading. mCurrentCoins holds the whole-number balance used for
 * the affordability check. mProvider and mSendValue are filled during the checks, read by the
 * submit task, and set back to -1 when that task finishes.
 */
package com.yc.children365.kids.leader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeaderExchangeActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mButOk;
	private EditText mEditNumber;
	private TextView mEditProvider, mEditValue;
	private TextView mTxtRules;
	/**
	 * -1 means nothing is chosen. mProvider becomes 1 to 3 from the carrier's position in
	 * mProviders, and mSendValue becomes 50 or 100 from the face-value label.
	 */
	private int mSendValue = -1, mProvider = -1, mCurrentCoins;
	/**
	 * True from the start of a balance request until its result arrives; it stops a second request
	 * and stops submitting in the meantime.
	 */
	private boolean mIsGetting;
	private InputMethodManager mImm;
	private TextView mTxtCurrentCoin;
	private View mContainerCoinHistory;

	/**
	 * Order matters: the dialog lists carriers in this order, and the index plus one is the
	 * carrier code sent to the server.
	 */
	private static final CharSequence[] mProviders = { "移动", "联通", "电信" };
	/**
	 * onClick matches these labels literally to turn the chosen text into 50 or 100.
	 */
	private static final CharSequence[] mValues = { "50元", "100元" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.leader_exchange_activity);
		initHeaderByInclude(R.string.kid_exchange_title);
		super.addActionBack();
		super.addAction(this, "exchangeHistory", R.id.top_more,
				R.drawable.kid_leader_info_bulletin_history_selector);
		initView();
		super.onCreate(savedInstanceState);
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initView() {
		mTxtCurrentCoin = (TextView) super
				.findViewById(R.id.txt_leader_exchange_activity_current_coin);
		mEditProvider = (TextView) super
				.findViewById(R.id.edit_leader_exchange_activity_provider);
		mEditNumber = (EditText) super
				.findViewById(R.id.edit_leader_exchange_activity_number);
		mEditValue = (TextView) super
				.findViewById(R.id.edit_leader_exchange_activity_value);
		mContainerCoinHistory = super
				.findViewById(R.id.container_leader_exchange_coins_history);

		mEditProvider.setOnClickListener(this);
		mEditValue.setOnClickListener(this);
		mContainerCoinHistory.setOnClickListener(this);

		mButOk = (Button) super
				.findViewById(R.id.but_leader_exchange_activity_ok);
		mTxtRules = (TextView) super
				.findViewById(R.id.txt_leader_exchange_activity_check_rule);

		mTxtRules.setOnClickListener(this);
		mEditProvider.setOnClickListener(this);
		mEditValue.setOnClickListener(this);
		mButOk.setOnClickListener(this);

		// First balance load, so mCurrentCoins is set before the user can submit.
		refreshCurrentCoins();
	}

	private void intentParams(int type) {
		Intent it = new Intent(this, ExchangeHistoryActivity.class);
		it.putExtra("type", type);
		startActivity(it);
	}

	/**
	 * Named in the header action registered in onCreate; it opens the history screen with type 0,
	 * while the coin-history row opens it with type 1.
	 */
	public void exchangeHistory() {
		intentParams(0);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	public void onClick(View v) {
		// Every click first hides the keyboard and takes focus off the number field, whichever
		// view was tapped.
		mImm.hideSoftInputFromWindow(mEditValue.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		mEditNumber.clearFocus();
		switch (v.getId()) {
		case R.id.container_leader_exchange_coins_history:
			intentParams(1);
			break;

		case R.id.txt_leader_exchange_activity_check_rule:
			startActivity(new Intent(this, WebViewExchangeDescActivity.class));
			break;

		case R.id.edit_leader_exchange_activity_provider:
			showChooseDialog(0);
			break;

		case R.id.edit_leader_exchange_activity_value:
			showChooseDialog(1);
			break;

		case R.id.but_leader_exchange_activity_ok:
			String provider = mEditProvider.getText().toString().trim();
			if (TextUtils.isEmpty(provider)) {
				MainApplication.ShowCustomToast("请选择运营商");
				break;
			}

			// Maps the shown label back to its carrier code; for example the second label gives 2.
			for (int i = 0; i < 3; i++)
				if (provider.equals(mProviders[i])) {
					mProvider = i + 1;
					break;
				}

			if (mProvider == -1) {
				MainApplication.ShowCustomToast("请选择运营商");
				break;
			}

			String phoneNum = mEditNumber.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				MainApplication.ShowCustomToast("请输入号码");
				break;
			}

			// Accepts exactly 11 digits starting with 1. Because of the anchors, find() behaves as
			// a full match, so a 1 followed by ten digits passes and a 10-digit number fails.
			String regExp = "^[1][0-9]{10}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(phoneNum);
			if (!m.find()) {
				MainApplication.ShowCustomToast("请输入合法的手机号码");
				break;
			}

			String s = mEditValue.getText().toString().trim();
			if (TextUtils.isEmpty(s)) {
				MainApplication.ShowCustomToast("请选择面值");
				break;
			}

			// The balance may not be known yet, so the affordability check below could use a stale
			// value.
			if (mIsGetting) {
				MainApplication.ShowCustomToast("正在获取Pa币余额，请稍后");
				break;
			}

			if (s.equals(mValues[0]))
				mSendValue = 50;
			else if (s.equals(mValues[1]))
				mSendValue = 100;

			// If the label matches neither value, mSendValue stays -1 and nothing is sent.
			if (mSendValue > -1) {
				// Compares against the whole-number part only; a balance of 99.5 is stored as 99,
				// so a 100 request is refused.
				if (mCurrentCoins < mSendValue) {
					MainApplication.ShowCustomToast("对不起，您的Pa币余额不足");
					break;
				}

				new SendExchangeTask().execute();
			}
			break;
		}
	}

	/**
	 * type 0 picks a carrier and any other value picks a face value. The chosen label is written
	 * into the matching text view, which onClick later reads back.
	 */
	private void showChooseDialog(final int type) {
		new AlertDialog.Builder(this)
				.setTitle(type == 0 ? "选择运营商" : "选择面值")
				.setItems(type == 0 ? mProviders : mValues,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								if (type == 0)
									mEditProvider.setText(mProviders[item]);
								else
									mEditValue.setText(mValues[item]);
							}
						}).show();
	}

	/**
	 * Skips the request if one is already running.
	 */
	private void refreshCurrentCoins() {
		if (!mIsGetting)
			new GetCurrentCoinsTask().execute();
	}

	private class GetCurrentCoinsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			mIsGetting = true;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result;

			try {
				result = MainApplication.mApi.getCurrentPaCoins();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mIsGetting = false;
			if (result == null) {
				MainApplication.ShowCustomToast("获取Pa币余额失败");
			} else {
				// Keeps at most one decimal digit for display, so "123.456" becomes "123.4";
				// mCurrentCoins then takes only the part before the dot, 123.
				int index = result.indexOf(".");
				if (index != -1 && result.length() > index + 2)
					result = result.substring(0, index + 2);

				mTxtCurrentCoin.setText(result + " Pa币");
				String s = index != -1 ? result.substring(0, index) : result;
				mCurrentCoins = Integer.parseInt(s);
			}
		}
	}

	private class SendExchangeTask extends
			AsyncTask<Void, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			mButOk.setEnabled(false);
			mButOk.setText("正在提交请求...");
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// The request carries the carrier code 1 to 3, the trimmed phone number and the amount
			// 50 or 100 chosen in onClick.
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("servicer", mProvider);
			param.put("mobile", mEditNumber.getText().toString().trim());
			param.put("amount", mSendValue);

			Map<String, Object> result;
			try {
				result = MainApplication.mApi.sendExchange(param);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			mButOk.setEnabled(true);
			mButOk.setText("确认兑换");
			// The choices are cleared whatever the outcome, so the next submit goes through the
			// checks again from the fields.
			mSendValue = -1;
			mProvider = -1;
			if (result == null)
				MainApplication.ShowCustomToast("提交失败");
			else {
				// A positive ret counts as accepted; then the balance is reloaded, a notice is
				// shown and the form is emptied.
				int ret = DHCUtil.getInt(result.get("ret"));
				if (ret > 0) {
					refreshCurrentCoins();
					new AlertDialog.Builder(LeaderExchangeActivity.this)
							.setTitle("温馨提示")
							.setMessage(
									"提交成功，请您耐心等待，次月10-15日统一进行审核及话费充值。")
							.setPositiveButton("知道了", null)
							.setNegativeButton("取消", null).show();

					mEditProvider.setText("");
					mEditNumber.setText("");
					mEditValue.setText("");
				} else {
					MainApplication.ShowCustomToast("提交失败");
				}
			}
		}
	}
}

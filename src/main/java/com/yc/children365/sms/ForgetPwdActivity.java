/*
 * Checks the typed mobile number on each tap and, when it is valid and no request is running,
 * starts GetPasswordTask with it. The task calls getUserPassword in the background and turns an
 * exception or a cancel into its own ret and msg. onPostExecute ends the progress display, shows
 * msg and finishes the activity on success. onDestroy cancels any task still held.
 */
package com.yc.children365.sms;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：the user gives the mobile number of the account and the server sends the password
 * to it; the server's msg is shown either way, and on success the screen closes.
 */
public class ForgetPwdActivity extends BaseActivity {

	private UserTask<Void, String, Map<String, Object>> getPasswordTask;
	private EditText mEditPhone;
	private Button mButSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_activity);
		initHeaderByInclude(R.string.reset_pwd);
		super.addActionBack();

		mEditPhone = (EditText) super.findViewById(R.id.et_write_phone);
		mButSubmit = (Button) super.findViewById(R.id.btn_submit);
		mButSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = mEditPhone.getText().toString().trim();
				if (mobile.equals("")) {
					MainApplication.ShowCustomToast(ForgetPwdActivity.this, "请输入手机号码");
				} else if (!DHCUtil.isPhoneNumberValid(mobile)) {
					MainApplication.ShowCustomToast(ForgetPwdActivity.this, "请输入正确的手机号码");
				} else if (getPasswordTask == null || getPasswordTask.getStatus() != UserTask.Status.RUNNING) {
					getPasswordTask = new GetPasswordTask(mobile).execute();
				}
			}
		});
	}

	private class GetPasswordTask extends UserTask<Void, String, Map<String, Object>> {
		private String mMobile;

		GetPasswordTask(String mobile) {
			mMobile = mobile;
		}

		@Override
		public void onPreExecute() {
			// Paired with onTaskEnd in onPostExecute.
			onTaskBegin(getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("mobile", mMobile);
				ret_map = MainApplication.mApi.getUserPassword(map);
			} catch (Exception e) {
				e.printStackTrace();
				// ret_map is still the empty map here, so it holds only these two entries.
				ret_map.put("ret", -1);
				ret_map.put("msg", "找回密码失败！");
			}
			// A cancel overrides any server answer with ret -2, even one that succeeded.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			int ret = DHCUtil.getInt(result.get("ret"));
			MainApplication.ShowCustomToast(ForgetPwdActivity.this, DHCUtil.getString(result.get("msg")));
			// Only a positive ret closes the screen, so -1 (exception) and -2 (cancel) leave it
			// open for another try.
			if (ret > 0) {
				ForgetPwdActivity.this.finish();
			}
		}
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	protected void onDestroy() {
		if (getPasswordTask != null) {
			getPasswordTask.cancel(true);
		}
		super.onDestroy();
	}
}

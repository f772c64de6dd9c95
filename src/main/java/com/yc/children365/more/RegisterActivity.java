/*
 * Registers a new account from a username and a password typed twice. The click listener checks
 * the fields locally, then starts a RegisterTask that sends them to the registration API with an
 * origin tag. On a positive "ret" the task logs the user into Session, stores the credentials in
 * the default SharedPreferences, opens PerfectInformationActivity and closes this screen.
 * onDestroy cancels the task held in registerTask.
 */
package com.yc.children365.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

	private UserTask<Void, String, Map<String, Object>> registerTask; // 注册
	private EditText registerUserName;
	private EditText registerPassword;
	private EditText registerRePassword;
	private InputMethodManager im;
	private String origin; //注册来源
	private ImageView register_btn_reg;
	private LinearLayout rl_register;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before the content view is set, so these calls come
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Origin is "android " followed by the SDK level, for example "android 19".
		origin = "android "+ MainApplication.sdk_version_int;
		setContentView(R.layout.more_register);
		initHeaderByInclude(R.string.more_register_title);
		super.addActionBack();

		rl_register = (LinearLayout) super.findViewById(R.id.rl_register);
		registerUserName = (EditText) super.findViewById(R.id.registerUserName);
		registerPassword = (EditText) super.findViewById(R.id.registerPassword);
		registerRePassword = (EditText) super
				.findViewById(R.id.registerRePassword);

		register_btn_reg = (ImageView) super.findViewById(R.id.register_btn_reg);
		register_btn_reg.setOnClickListener(regisger_BtnRegsiterOnClickListener);
		
		rl_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the background layout hides the soft keyboard.
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}

		});

	}


	private View.OnClickListener regisger_BtnRegsiterOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String username = registerUserName.getText().toString();
			String password = registerPassword.getText().toString();
			String rePassword = registerRePassword.getText().toString();
			// The checks run in order and only the first failure shows a toast. Length is tested
			// before trimming, so a name of three spaces passes here and is caught by the next
			// branch, while a 16-character name stops here.
			if (username.length() < 3 || username.length() > 15) {
				MainApplication.ShowCustomToast(RegisterActivity.this, "用户名3~15个字符");
			} else if (username.trim().equals("") || password.trim().equals("")
					|| rePassword.trim().equals("")) {
				MainApplication.ShowCustomToast(RegisterActivity.this, "请完善输入内容");
			} else if (!password.equals(rePassword)) {
				MainApplication.ShowCustomToast(RegisterActivity.this, "密码不一致");
			} else {
				// The field keeps only the most recent task, and that is the one onDestroy
				// cancels.
				registerTask = new RegisterTask().execute();
			}
		}
	};


	private class RegisterTask extends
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
				// The text is read again here rather than passed in from the click handler.
				String userName = registerUserName.getText().toString();
				String passWord = registerPassword.getText().toString();
				map.put("username", userName);
				map.put("password", passWord);
				map.put("origin", origin);
				// The API's map replaces the empty one. If the call throws, the empty map gets
				// code -1 and a failure message.
				ret_map = MainApplication.mApi.register(map);

			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "注册失败！");
			}
			// Cancellation overrides any reply, even a successful one, with code -2.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			// Only a ret above zero counts as success. Zero and negative codes just show the
			// reply's msg.
			int ret = DHCUtil.getInt(result.get("ret"));
			if (ret > 0) {
				MainApplication.ShowCustomToast(RegisterActivity.this, result.get("msg").toString());
				Map<String, Object> retMap = new HashMap<String, Object>();
				// A successful reply must carry both msg and uid, because toString on a missing
				// entry throws.
				String uid = result.get("uid").toString();
				String userName = registerUserName.getText().toString();
				String userPassword = registerPassword.getText().toString();
				//第一次使用数据：
				retMap.put("uid", uid);
				retMap.put("username", userName);
				retMap.put("userpass", userPassword);
				retMap.put("origin", origin);
				// A new account is marked as not third-party, and kid and rid start at "0".
				retMap.put("userthird", "0");
				retMap.put("kid", "0");
				retMap.put("rid", "0");
				Session.login(retMap);
				//第二次使用数据
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("username", userName);
				editor.putString("userpass", userPassword);
				editor.putString("uid", uid);
				// The UUID is read after Session.login, so login must run first.
				editor.putString("useruuid", Session.getUserUUID());
				editor.putString("userthird", "0");
				// A false login_out flag records the user as signed in, not logged out.
				editor.putBoolean("login_out",false);//用户是否退出标志
				editor.commit();
				Intent it = new Intent(RegisterActivity.this,PerfectInformationActivity.class);
				it.putExtra("uid", uid);
				startActivity(it);	
				MainApplication.setJPushAliasAndTags();
				RegisterActivity.this.sendBroadcast(new Intent("BC_FINISH_LOGIN_ACTIVITY"));//关闭登录相关的Activity
				RegisterActivity.this.finish();
			} else {
				MainApplication.ShowCustomToast(result.get("msg").toString());
			}
		}
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	@Override
	protected void onDestroy() {
		if (registerTask != null) {
			// cancel(true) also interrupts a request still in progress in doInBackground.
			registerTask.cancel(true);
		}
		super.onDestroy();
	}

}

/*
 * Runs the login screen, which supports three ways to sign in: username and password, a
 * third-party account through ShareSDK (Sina Weibo, QZone or Tencent Weibo), and a silent re-login
 * from values saved in the default SharedPreferences. onCreate fills in the saved username and,
 * unless the user logged out by hand, calls onAutoLogin. That method starts LoginTask or
 * LocalThirdLoginTask depending on the stored "userthird" value. A platform button calls showUser,
 * and the ShareSDK callbacks post Messages to handler; handleMessage then fills third_map and
 * starts ThirdLoginTask. Each successful task calls Session.login, writes the preferences that the
 * next auto-login reads, and ends in onPostLoginSuccess, which navigates away and finishes.
 */
package com.yc.children365.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.sms.ForgetPwdActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	public static final String TAG = "Jason";
	public static String LOGIN_RETURN = "login_return";
	public static String LOGIN_INTENT = "intent";
	private ImageButton resetButton;// 注册按钮
	private ImageButton loginButton;// 登录按钮
	private EditText mEeditUsername;
	private EditText mEditPassword;
	private TextView tvForgetPwd;// 忘记密码
	private TextView errorMessage;

	private SharedPreferences preferences;

	private String user_name;

	private String user_pass;
	private InputMethodManager im;
	private LinearLayout llList;
	// 二次退出程序时间间隔
	private long mLastTime;
	private String origin;

	int third_type = CommConstant.LOGIN_THIRD_TYPE_LOCAL;

	private String classAllName;
	private View rl_content;

	/**
	 * Returns an empty string when the WifiManager or its connection info is null, and otherwise
	 * returns whatever WifiInfo reports. LoginTask calls it from its background thread.
	 */
	public String getMacAddress() {
		String macAddress = "";
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != wifiInfo) {
			macAddress = wifiInfo.getMacAddress();
		}
		return macAddress;
	}

	//自动登录
	public void onAutoLogin() {
		// The saved password is also put back into the form, so the LoginTask started below sends
		// it through the same fields as a manual login.
		user_pass = preferences.getString("userpass", "");
		mEditPassword.setText(user_pass);
		String s = preferences.getString("userthird", "0");
		// "userthird" defaults to "0" when nothing is saved. A local login writes "0", and a
		// third-party login writes its type number as a string.
		thirdType = DHCUtil.getInt(s);
		if (thirdType == CommConstant.LOGIN_THIRD_TYPE_LOCAL) {	
			// For a local account, the empty branches leave the user on the form when either the
			// saved password or the username read in onCreate is empty. Only when both are present
			// does the login run.
			if (TextUtils.isEmpty(user_pass)) {
			} else if (TextUtils.isEmpty(user_name)) {
			} else {
				new LoginTask().execute();
			}
		} else {
			new LocalThirdLoginTask().execute();
		}
	}
	
	/**
	 * Holds the account type read back from preferences for auto-login, while third_type holds the
	 * type picked by a platform button click. LocalThirdLoginTask sends this one.
	 */
	private int thirdType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.more_login);
		// The Handler is created in onCreate, so it binds to the main thread's looper. ShareSDK
		// callback results are therefore handled there.
		handler = new Handler(this);
		im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		origin = "android " + MainApplication.sdk_version_int;

		preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);

		initHeaderByInclude(R.string.more_login);
		rl_content = findViewById(R.id.rl_content);
		loginButton = (ImageButton) findViewById(R.id.login_login_button);
		resetButton = (ImageButton) findViewById(R.id.login_reset_button);
		mEeditUsername = (EditText) findViewById(R.id.login_input_userid);
		mEditPassword = (EditText) findViewById(R.id.login_input_password);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forgetPwd);
		errorMessage = (TextView) findViewById(R.id.login_errormessage);

		// Every child of llList routes its clicks to onClick, which acts only on the ids btnSw,
		// btnQz and btnTc.
		llList = (LinearLayout) findViewById(R.id.llList);
		int size = llList.getChildCount();
		for (int i = 0; i < size; i++) {
			llList.getChildAt(i).setOnClickListener(this);
		}
		initControl();

		// A non-null value changes onPostLoginSuccess so it returns to the caller instead of
		// opening HomeActivity.
		classAllName = getIntent().getStringExtra(CommConstant.INTENT_TO_TYPE);

		// user_name must be set here before onAutoLogin runs, because both the local empty check
		// and LocalThirdLoginTask read it.
		user_name = preferences.getString("username", "");
		mEeditUsername.setText(user_name);

		// Defaults to true, so with no saved login the screen never tries an auto-login. A
		// successful login writes false.
		boolean isLoginOut = preferences.getBoolean("login_out", true);
		if (!isLoginOut) { // 不是手动退出
			if (MainApplication.isNetworkAvailable) {
				onAutoLogin();
			}
		}

		// A broadcast with this action closes the login screen from elsewhere in the app.
		mReceiver = new XBroadcastReceiver(this, "BC_FINISH_LOGIN_ACTIVITY") {
			@Override
			public void onReceive(Context context, Intent intent) {
				LoginActivity.this.finish();
			}
		};
	}

	/**
	 * 初始化控制
	 */
	private void initControl() {
		rl_content.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever activity returns, its result code is passed on and this screen finishes,
		// regardless of requestCode.
		setResult(resultCode);
		finish();
	}

	/**
	 * 密码错误的时候对话框显示
	 */
	protected void dialog() {
		// Shown when the server returns state 0. Confirming the dialog clears the password field.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("用户名或密码不正确!");
		builder.setTitle("登录失败");
		builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mEditPassword.setText("");
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// name stays null for every id except the three platform buttons, so the ShareSDK block
		// below runs only for them.
		String name = null;
		switch (v.getId()) {
		case R.id.rl_content:
			onHideKeyBoard();
			break;
		case R.id.tv_forgetPwd:// 忘记密码
			Intent itPwd = new Intent(LoginActivity.this, ForgetPwdActivity.class);
			startActivity(itPwd);
			break;
		case R.id.login_login_button:// 登录按钮

			errorMessage.setText("");
			// The check uses trimmed text, but LoginTask sends the fields untrimmed.
			if (mEeditUsername.getText().toString().trim().equals("") || mEditPassword.getText().toString().trim().equals("")) {
				MainApplication.ShowCustomToast("请完善登录信息");
			} else {
				onHideKeyBoard();
				new LoginTask().execute();
			}
			break;
		case R.id.login_reset_button:// 注册按钮
			Intent it = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(it);
			break;

		case R.id.btnSw:
			name = SinaWeibo.NAME;
			third_type = CommConstant.LOGIN_THIRD_TYPE_SINA;
			break;
		case R.id.btnQz:
			name = QZone.NAME;
			third_type = CommConstant.LOGIN_THIRD_TYPE_QQ;
			break;
		case R.id.btnTc:
			name = TencentWeibo.NAME;
			third_type = CommConstant.LOGIN_THIRD_TYPE_TENCENT;
			break;
		}
		if (null != name) {

			Platform pf = ShareSDK.getPlatform(this, name);
			pf.setPlatformActionListener(this);
			String userId = null;
			// Removing an existing authorization makes showUser go through a fresh authorization.
			// A null userId asks for the authorizing user's own profile.
			if (pf.isValid()) {
				pf.removeAccount();
			}
			pf.showUser(userId);

		}
	}

	private class LoginTask extends UserTask<Void, String, Map<String, Object>> {
		@Override
		public void onPreExecute() {
			onTaskBegin(LoginActivity.this, getString(R.string.system_login_string), false);
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("username", mEeditUsername.getText().toString());
				request.put("password", mEditPassword.getText().toString());
				request.put("origin", origin);
				// getMacAddress is called here on the background thread.
				request.put("mac_address", getMacAddress());
				resultMap = MainApplication.mApi.loginJson(request);
			} catch (Exception e) {
				e.printStackTrace();
				resultMap = new HashMap<String, Object>();
				resultMap.put("state", -2);
			}
			return resultMap;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			if (!isCancelled()) {
				// The state codes map as follows: -2 is a connection error, -1 is an invalid id or
				// password, 0 opens the failure dialog, and any other value, for example 1, counts
				// as success.
				int ret = DHCUtil.getInt(result.get("state"));
				if (ret == -2) {
					errorMessage.setText(R.string.login_net_connection_error);
				} else if (ret == -1) {
					errorMessage.setText(R.string.login_Invalid_userID_password);
				} else if (ret == 0) {
					dialog();
				} else {
					MainApplication.mNewMsgCountWhenLogin = DHCUtil.getInt(result.get("is_newmsg"));
					MainApplication.mNewMsgCountForQuestionWhenLogin = DHCUtil.getInt(result.get("question_newmsg"));

					// set user details.
					String user = new String(mEeditUsername.getText().toString());
					String passw = new String(mEditPassword.getText().toString());
					// Credentials and origin are added to the server's result map so that
					// Session.login receives them together with the server fields.
					result.put("username", user);
					result.put("userpass", passw);
					result.put("origin", origin);
					result.put("userthird", "0");
					// set login flag
					Session.login(result);
					Session.printSession();

					// update the SharedPreferences
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("username", user);
					editor.putString("userpass", passw);
					editor.putString("uid", Session.getUserID());
					editor.putString("useruuid", Session.getUserUUID());
					editor.putString("userthird", "0");
					// Setting login_out to false makes the next launch try onAutoLogin with the
					// username and password stored here. commit writes synchronously on the main
					// thread.
					editor.putBoolean("login_out", false);
					editor.commit();
					onPostLoginSuccess();
				}
			}
		}
	}

	
	private void onPostLoginSuccess() {
		// When another screen asked for login, the refresh flag is set and finish returns to that
		// screen. Otherwise HomeActivity is opened.
		if (classAllName != null) {
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;
		} else {
			Intent intent = new Intent(LoginActivity.this, com.yc.children365.common.fresh.HomeActivity.class);
			startActivity(intent);
		}
		MainApplication.mIsNewLogin = true;
		MainApplication.setJPushAliasAndTags();
		// Builds a string such as "M=<model>;A=<release>;V=<app version name>" and records it as a
		// mobile-info event.
		String commentMobileInfo = "M=" + Build.MODEL + ";A=" + Build.VERSION.RELEASE + ";V=" + DHCUtil.getAppVersionName(MainApplication.context);
		MainApplication.saveCommEvent(CommConstant.COMM_EVENT_MOBILE_INFO, commentMobileInfo);
		finish();
	}

	private void onHideKeyBoard() {
		View view = getCurrentFocus();
		if (view != null) {
			im.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private Handler handler;
	/**
	 * Filled by handleMessage for the platform chosen in third_type and read by ThirdLoginTask.
	 * The map is reused across attempts, and ThirdLoginTask adds "origin" to it.
	 */
	private HashMap<String, String> third_map = new HashMap<String, String>();
	/**
	 * Set in onComplete from the platform's stored user id. It is used as the uid for QZone, whose
	 * profile map is not read for an id.
	 */
	private String third_id = "";

	@Override
	public boolean handleMessage(Message msg) {
		String text = null;
		HashMap<String, Object> map_obj = new HashMap<String, Object>();
		// arg1 is 1 only for messages from onComplete. Error (2) and cancel (3) messages show the
		// failure toast.
		if (msg.arg1 != 1) {
			MainApplication.ShowCustomToast(this, "认证失败，请重试.");
		} else {
			switch (msg.what) {
			case 1: {
				// The what == 1 message carries the profile map from onComplete. Each platform
				// names its id, nickname and avatar fields differently.
				map_obj = (HashMap<String, Object>) msg.obj;
				if (map_obj != null) {
					if (third_type == CommConstant.LOGIN_THIRD_TYPE_SINA) {
						third_map.put("uid", DHCUtil.null2String(map_obj.get("id")));
						third_map.put("username", DHCUtil.null2String(map_obj.get("name")));
						third_map.put("user_icon", DHCUtil.null2String(map_obj.get("profile_image_url")));
						// third_type is sent as a string, for example a type value of 2 becomes
						// "2".
						third_map.put("third_type", third_type + "");
						third_map.put("user_third_id", DHCUtil.null2String(map_obj.get("id")));
					} else if (third_type == CommConstant.LOGIN_THIRD_TYPE_QQ) {
						third_map.put("uid", third_id);
						third_map.put("username", DHCUtil.null2String(map_obj.get("nickname")));
						third_map.put("user_icon", DHCUtil.null2String(map_obj.get("figureurl_qq_2")));
						third_map.put("third_type", third_type + "");
						third_map.put("user_third_id", third_id);
					} else if (third_type == CommConstant.LOGIN_THIRD_TYPE_TENCENT) {
						third_map.put("uid", DHCUtil.null2String(map_obj.get("openid")));
						third_map.put("username", DHCUtil.null2String(map_obj.get("nick")));
						// "/120" is appended to the Tencent Weibo avatar URL.
						third_map.put("user_icon", DHCUtil.null2String(map_obj.get("head")) + "/120");
						third_map.put("third_type", third_type + "");
						third_map.put("user_third_id", DHCUtil.null2String(map_obj.get("openid")));
					}
					new ThirdLoginTask().execute();
				} else {
					MainApplication.ShowCustomToast("认证失败，请重试");
				}
				break;
			}
			default: {
				// The what == 0 message that onComplete sends first carries the Platform object.
				// This branch only builds a status text.
				Platform pf = (Platform) msg.obj;
				String actionName = MainApplication.actionToString(msg.arg2);
				switch (msg.arg1) {
				case 1: {
					text = pf.getName() + " completed at " + actionName;
					break;
				}
				case 2: {
					text = pf.getName() + " caught error at " + actionName;
					break;
				}
				case 3: {
					text = pf.getName() + " canceled at " + actionName;
					break;
				}
				}
			}
			}
		}
		// Returning false leaves the Message for the Handler's own handleMessage as well.
		return false;
	}

	@Override
	public void onCancel(Platform pf, int arg1) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = pf;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform pf, int arg1, HashMap<String, Object> res) {
		// third_id is set before either message is sent, so it is ready when handleMessage builds
		// the QZone entry.
		third_id = pf.getDb().getUserId();
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = pf;
		handler.sendMessage(msg);
		// Two messages go out in order: first the Platform with what 0, then the profile map with
		// what 1. The handler processes them in that order.
		msg = new Message();
		msg.what = 1;
		msg.arg1 = 1;
		msg.obj = res;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform pf, int arg1, Throwable arg2) {
		// The error is only printed. The handler shows the failure toast because arg1 is 2.
		arg2.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = pf;
		handler.sendMessage(msg);
	}

	/** 后台再按一次退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long mComTime = System.currentTimeMillis();
			// A second back press within 2000 ms exits the app. For example, with presses at 10000
			// ms and 11500 ms, the first shows the toast and the second, 1500 ms later, calls
			// exitApp.
			if (mComTime - mLastTime > 2000) {
				MainApplication.ShowCustomToast("再按一次返回键退出程序");

				mLastTime = mComTime;
			} else {
				((MainApplication) this.getApplication()).exitApp();
			}
			// The back key is always consumed, so this screen never closes through the default
			// back handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class ThirdLoginTask extends UserTask<Void, String, Map<String, Object>> {
		@Override
		public void onPreExecute() {
			onTaskBegin(LoginActivity.this, getString(R.string.system_login_string), false);
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				// origin is written into the shared third_map, so it remains there for later
				// attempts.
				third_map.put("origin", origin);
				resultMap = MainApplication.mApi.thirdLoginJson(third_map);
			} catch (Exception e) {
				e.printStackTrace();
				resultMap = new HashMap<String, Object>();
				resultMap.put("state", -2);
			}
			return resultMap;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			if (!isCancelled()) {
				int state = DHCUtil.getInt(result.get("state"));
				if (state == -2) {
					errorMessage.setText(getString(R.string.login_net_connection_error));
				} else if (state == -1) {
					errorMessage.setText(getString(R.string.login_Invalid_userID_password));
				} else if (state == 0) {
					dialog();
				} else {
					Map<String, Object> retMap = result;
					MainApplication.mNewMsgCountWhenLogin = DHCUtil.getInt(result.get("is_newmsg"));
					retMap.put("uid", result.get("uid"));
					// The server's "usernikename" is used as the session username for third-party
					// accounts. The password is stored empty.
					retMap.put("username", result.get("usernikename"));
					retMap.put("userpass", "");
					retMap.put("usernikename", result.get("usernikename"));
					retMap.put("origin", origin);
					// userthird is put into the session map as the int third_type, but the
					// preferences store it as a string.
					retMap.put("userthird", third_type);
					// set login flag
					Session.login(retMap);
					Session.printSession();
					// update the SharedPreferences
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("username", Session.getUserName());
					editor.putString("userpass", "");
					editor.putString("uid", Session.getUserID());
					editor.putString("useruuid", Session.getUserUUID());
					editor.putString("userthird", third_type + "");
					// The third-party id and icon saved here are what LocalThirdLoginTask sends on
					// the next auto-login.
					editor.putString("user_third_id", third_map.get("user_third_id").toString());
					editor.putString("user_icon", third_map.get("user_icon").toString());
					editor.putBoolean("login_out", false);

					// is_complete is parsed before commit, so the preferences are written only
					// after that parse succeeds.
					int is_complete = Integer.parseInt(result.get("is_complete").toString());
					editor.commit();
					Intent intent = new Intent();
					// An is_complete value of 0 opens PerfectInformationActivity with the uid and
					// leaves this screen open. Any other value finishes through
					// onPostLoginSuccess.
					if (is_complete == 0) {
						intent.setClass(getBaseContext(), PerfectInformationActivity.class);
						intent.putExtra("uid", Session.getUserID());
						startActivity(intent);
					} else {
						onPostLoginSuccess();
					}
				}
			}
		}
	}
	
	
	private class LocalThirdLoginTask extends UserTask<Void, String, Map<String, Object>> {
		@Override
		public void onPreExecute() {
			// The login button is disabled until onPostExecute re-enables it, so a manual login
			// cannot start during the auto-login.
			loginButton.setEnabled(false);
			onTaskBegin(LoginActivity.this, getString(R.string.system_login_string), false);
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				Map<String, String> request = new HashMap<String, String>();
				// The uid sent to the server is the saved third-party id, not the saved "uid"
				// preference.
				String uid = preferences.getString("user_third_id", "");
				String user_icon = preferences.getString("user_icon", "");
				request.put("uid", uid);
				request.put("username", user_name);
				request.put("user_icon", user_icon);
				request.put("origin", origin);
				request.put("third_type", thirdType + "");
				resultMap = MainApplication.mApi.thirdLoginJson(request);
			} catch (Exception e) {
				e.printStackTrace();
				resultMap = new HashMap<String, Object>();
				resultMap.put("state", -2);
			}
			return resultMap;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			loginButton.setEnabled(true);
			if (!isCancelled()) {
				int ret = DHCUtil.getInt(result.get("state"));
				// Only success is handled here. States -2, -1 and 0 leave the user on the form
				// with no message.
				if (ret != -2 && ret != -1 && ret != 0) {
					Map<String, Object> retMap = result;
					MainApplication.mNewMsgCountWhenLogin = DHCUtil.getInt(result.get("is_newmsg"));
					// set user details.
					retMap.put("uid", result.get("uid"));
					retMap.put("username", result.get("username"));
					retMap.put("userpass", "");
					retMap.put("usernikename", result.get("usernikename"));
					retMap.put("origin", origin);
					// The session gets the type read from preferences, kept as a string.
					retMap.put("userthird", thirdType + "");
					// set login flag
					Session.login(retMap);
					Session.printSession();
					Log.i(TAG, "AutoThirdLogin OK.");
					onPostLoginSuccess();
				}
			}
		}
	}
}

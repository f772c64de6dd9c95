/*
 * Runs a settings screen with rows for changing the password, clearing the cache, about, help and
 * logout, all wired in onCreate to one shared click listener that switches on the tapped view's
 * id. onResume hides the password and logout rows, with their divider lines, whenever the session
 * is not logged in. Cache clearing runs on a worker thread and reports back through a Handler.
 * Logout asks for confirmation, then tears down the session, opens the login screen and finishes
 * this activity. It also sets a flag that makes onKeyDown consume every key.
 */
package com.yc.children365.more;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DataCleanManager;

import java.io.File;

public class MoreActivity extends BaseActivity {

	private RelativeLayout PersionalPwd, ClearCache, LogOut, about, help;
	private TextView clearCachevalue;
	private NotificationManager notiManager;
	private boolean cacheClickFlag = false;
	/**
	 * Cleared only in the logout confirmation path and never set back, so after a logout this
	 * activity no longer passes keys to the base class.
	 */
	private boolean mIsBackKeyEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window features must be requested before setContentView below, or Android throws
		// when the content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		requestWindowFeature(Window.FEATURE_PROGRESS);
		notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		setContentView(R.layout.more_system_settings);
		initHeaderByInclude(R.string.more_title);
		super.addActionBack();
		super.saveCommEvent(CommConstant.COMM_EVENT_MORE);
		PersionalPwd = (RelativeLayout) findViewById(R.id.persionalPwd);
		ClearCache = (RelativeLayout) findViewById(R.id.clearCache);
		LogOut = (RelativeLayout) findViewById(R.id.logOut);
		about = (RelativeLayout) findViewById(R.id.about);
		help = (RelativeLayout) findViewById(R.id.help);
		iv_logout_line = findViewById(R.id.iv_logout_line);

		iv_persionalPwd_line = (ImageView) findViewById(R.id.iv_persionalPwd_line);
		clearCachevalue = (TextView) findViewById(R.id.clearCachevalue);
		PersionalPwd.setOnClickListener(MyOnClickListner);
		ClearCache.setOnClickListener(MyOnClickListner);
		LogOut.setOnClickListener(MyOnClickListner);
		about.setOnClickListener(MyOnClickListner);
		help.setOnClickListener(MyOnClickListner);
		// Shown unconditionally here because onResume, which always follows onCreate, decides the
		// final visibility from the login state.
		LogOut.setVisibility(View.VISIBLE);
		iv_logout_line.setVisibility(View.VISIBLE);
		PersionalPwd.setVisibility(View.VISIBLE);
		iv_persionalPwd_line.setVisibility(View.VISIBLE);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Everything is made visible first so that a login finished on another screen shows the
		// rows again on return; then they are hidden if there is still no session.
		LogOut.setVisibility(View.VISIBLE);
		PersionalPwd.setVisibility(View.VISIBLE);
		iv_logout_line.setVisibility(View.VISIBLE);
		iv_persionalPwd_line.setVisibility(View.VISIBLE);
		if (!Session.isLogined()) {
			LogOut.setVisibility(View.GONE);
			PersionalPwd.setVisibility(View.GONE);
			iv_logout_line.setVisibility(View.GONE);
			iv_persionalPwd_line.setVisibility(View.GONE);
		}
	}

	private View iv_logout_line;
	private ImageView iv_persionalPwd_line;

	private View.OnClickListener MyOnClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.persionalPwd:// 个人密码
				// Only logins of type LOGIN_THIRD_TYPE_LOCAL open the password screen; third-party
				// logins get a toast, and a missing session goes to login with
				// CommConstant.ChangePasswordActivity passed along.
				if (Session.isLogined()) {
					if (Session.getUserThirdType() == CommConstant.LOGIN_THIRD_TYPE_LOCAL) {
						it.setClass(MoreActivity.this, ChangePasswordActivity.class);
						startActivity(it);

					} else {
						MainApplication.ShowCustomToast("您使用第三方登录，无法修改密码。");
					}
				} else {
					DHCUtil.toLoginActivity(MoreActivity.this, CommConstant.ChangePasswordActivity);
				}

				break;




			case R.id.clearCache:// 清除缓存
				// Once a cleanup has started, the flag stays set and later taps do nothing for the
				// life of this activity.
				if (!cacheClickFlag) {
					cacheClickFlag = true;
					// runs on the UI thread once the background cleanup is done
					final Handler handler = new Handler() {
						// The message contents are ignored: any message resets the label to "0 KB"
						// and shows the completion toast.
						public void handleMessage(Message msg) {
							clearCachevalue.setText("0 KB");
							MainApplication.ShowCustomToast("清除缓存完成");
						}
					};
					new Thread(new Runnable() {
						@Override
						public void run() {
							DataCleanManager.cleanInternalCache(getApplicationContext());
							DataCleanManager.cleanFiles(getApplicationContext());
							DataCleanManager.cleanDatabases(getApplicationContext());
							ImageLoader.getInstance().clearDiscCache();
							ImageLoader.getInstance().clearMemoryCache();
							saveCommEvent(CommConstant.COMM_EVENT_MORE_CACHE);
							cacheClickFlag = true;
							File file = new File(CommConstant.SYSTEM_FILE_IMAGE);
							if (file.exists()) {
								// listFiles returns null if the path is not a directory or cannot
								// be read, hence the check; only direct children are deleted, and
								// File.delete just returns false for a non-empty subdirectory.
								File[] list2 = file.listFiles();
								if (list2 != null) {
									for (File file2 : list2) file2.delete();
								}
							}
							// Sent last, so the label and toast appear only after every cleanup
							// step above has finished.
							handler.sendEmptyMessage(0);
						}
					}).start();
				}

				break;

			case R.id.about:
				it.setClass(MoreActivity.this, AboutActivity.class);
				startActivity(it);
				break;

			case R.id.help:
				it.setClass(MoreActivity.this, QuestionActivity.class);
				startActivity(it);
				break;

			case R.id.logOut:// 退出
				AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
				builder.setMessage("您确定退出吗？");
				builder.setNegativeButton("取消", null);
				builder.setTitle("温馨提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveCommEvent(CommConstant.COMM_EVENT_MORE_LOGOUT, Session.getUserID());
						// Without a session the dialog only records the logout event and closes,
						// leaving the screen as it was.
						if (Session.isLogined()) {
							// Set before the login screen is started, so from this point onKeyDown
							// swallows keys on this activity.
							mIsBackKeyEnabled = false;
							Session.setLogined(false);
							Session.logout();
							notiManager.cancelAll();

							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("login_out", true);
							editor.commit();
							Session.printSession();
							Intent intent = new Intent();
							intent.setClass(MoreActivity.this, LoginActivity.class);
							startActivity(intent);
							// The transition is applied only when MainApplication.sdk_version_int
							// exceeds 5, and it must follow startActivity directly to take effect.
							if (MainApplication.sdk_version_int > 5) overridePendingTransition(R.anim.alpha_in_anim, R.anim.alpha_out_anim);
							finish();
							// finish only schedules the activity's end, so the broadcast and the
							// visibility changes below still run.
							sendBroadcast(new Intent("BC_LOGOUT"));

							LogOut.setVisibility(View.GONE);
							iv_logout_line.setVisibility(View.GONE);
							PersionalPwd.setVisibility(View.GONE);
							iv_persionalPwd_line.setVisibility(View.GONE);
							MainApplication.setJPushNoAliasAndTags();
						}

					}
				});
				builder.create().show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the event as handled, so while the flag is false no key, including
		// back, reaches BaseActivity.
		return mIsBackKeyEnabled ? super.onKeyDown(keyCode, event) : true;
	}

}

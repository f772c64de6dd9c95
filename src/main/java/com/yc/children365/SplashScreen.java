/*
 * Shows the launch screen, records display metrics, and checks the installed version with the
 * server before moving on. onCreate starts GetVersionTask. Its background step sends the local
 * version and returns the server's reply map, and its result step stores ret, message and url in
 * MainApplication. A ret of 2 forces an update dialog that leaves the app. Any other value,
 * including the -1 and -2 set on failure or cancellation, opens LoginActivity after
 * CommConstant.SPLASH_AUTOLOGIN_DELAY_TIME.
 */
package com.yc.children365;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.yc.children365.more.LoginActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class SplashScreen extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.initFilePath();
		// Window features must be requested before setContentView, so these calls stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.splash);
		HttpServerURL.printServerUrl();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen density and pixel size are kept in MainApplication statics for other screens to
		// read.
		MainApplication.screenDenstity = dm.density;
		MainApplication.widthPixels = dm.widthPixels;
		MainApplication.heightPixels = dm.heightPixels;
		Animation alpha_in_anim = AnimationUtils.loadAnimation(this,
				R.anim.alpha_in_anim);
		LinearLayout splash = (LinearLayout) findViewById(R.id.splash_ll);
		splash.startAnimation(alpha_in_anim);
		new GetVersionTask().execute();
	}

	public void showDialogForce() {
		// Not cancelable, so OK is the only way out; it opens the update URL, shows a toast if no
		// app can handle it, then finishes and kills the process so the app cannot continue on
		// this version.
		new AlertDialog.Builder(SplashScreen.this)
				.setCancelable(false)
				.setTitle("温馨提示").setMessage(MainApplication.system_version_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						
						try {  
							Uri uri = Uri.parse(MainApplication.system_version_url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
				         }  
				         catch (Exception e) {  
				        	 MainApplication.ShowCustomToast("没有可用的应用");
				         }  
				         dialog.dismiss();
				         SplashScreen.this.finish();
				         android.os.Process.killProcess(android.os.Process.myPid()); 
					}
				}).show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the default handling, so it cannot close the splash while the version check
		// is pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so JPush sees this activity's resume and pause.
		JPushInterface.onResume(SplashScreen.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(SplashScreen.this);
	}
	
    private class GetVersionTask extends UserTask<Void, String, Map<String, Object>> {

		@Override
		public Map<String, Object> doInBackground(Void... params) {

			Map<String, Object> ret_map = new HashMap<String, Object>();

			try

			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("local_ver", MainApplication.ver_local);
				map.put("origin_type", "3");
				ret_map = MainApplication.mApi.getVersion(map);
			} catch (Exception e) {
				e.printStackTrace();
				// Failure and cancellation are encoded in the map as ret -1 or -2 with a message,
				// rather than thrown to onPostExecute.
				ret_map.put("ret", -1);
				ret_map.put("message", "获取失败！");
			}

			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("message", "获取已取消!");
			}

			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			if (!isCancelled()) {
				MainApplication.system_version_ret = DHCUtil.getInt(result.get("ret"));
				MainApplication.system_version_msg = DHCUtil.getString(result.get("message"));
				// A blank reply message, or the literal text null, falls back to the default
				// upgrade prompt.
				if (MainApplication.system_version_msg.trim().equals("") || MainApplication.system_version_msg.equals("null")) {
					MainApplication.system_version_msg = "亲，您当前版本out了，赶快去升级啦！";
				}
				MainApplication.system_version_url = DHCUtil.getString(result.get("url"));
				
				if (MainApplication.system_version_url.equals("") || MainApplication.system_version_url.length()<1) {
					MainApplication.system_version_url = "http://apk.example/app/release.apk";
				}
				// Only ret 2 blocks startup; for example ret -1 from a failed request still
				// proceeds to login.
				if (MainApplication.system_version_ret == 2) 
				{						
					showDialogForce();
				} else {
					int system_version_ret = MainApplication.system_version_ret;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent();
							intent.setClass(SplashScreen.this, LoginActivity.class);
							// NO_USER_ACTION keeps this launch from triggering onUserLeaveHint on
							// the splash.
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivity(intent);
							if(MainApplication.sdk_version_int > 5) overridePendingTransition(R.anim.alpha_in_anim, R.anim.alpha_out_anim);
							// Finishing here removes the splash from the back stack, so back from
							// login does not return to it.
							SplashScreen.this.finish();
						}
					}, CommConstant.SPLASH_AUTOLOGIN_DELAY_TIME);

				}

			}
		}

	}  
}

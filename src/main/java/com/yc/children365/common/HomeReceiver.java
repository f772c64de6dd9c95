/*
 * Reacts to the system's close-dialogs broadcast. When its reason is the Home key or the screen
 * lock and the app is in the foreground, it starts a HomeEventTask. That task reports the event
 * through MainApplication.mApi.saveHomeEvent with an empty parameter map.
 */
package com.yc.children365.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yc.children365.MainApplication;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class HomeReceiver extends BroadcastReceiver {  

	static final String SYSTEM_DIALOG_REASON_KEY = "reason"; 
	// 短按Home键
	static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"; 
	// 锁屏
	static final String SYSTEM_DIALOG_REASON_LOCK = "lock"; 

	@Override
	public void onReceive(Context context, Intent intent) { 
		String action = intent.getAction(); 
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { 
		String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY); 
			if (reason != null) { 
				if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) { 
					// 短按Home键
					if(MainApplication.isForeground){
						MainApplication.isForeground = false;
						new HomeEventTask().execute();
					}
				} else if (reason.equals(SYSTEM_DIALOG_REASON_LOCK)) { 
				// 锁屏
					if(DHCUtil.isForeground(context)){
						new HomeEventTask().execute();
					}
				} 
			}
		}
	}
	/**
	 * Writes home_key as the string "1" into the default shared preferences with a synchronous
	 * commit.
	 */
	private void saveSelfInstanceState() {
		// 记录按下了Home键
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(MainApplication.context);
		SharedPreferences.Editor spe = sp.edit();
		spe.putString("home_key", "1");
		spe.commit();
	}
	
	
	
	public static class HomeEventTask extends
			UserTask<Void, String, Map<String, Object>> {

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			// If the API call throws, the empty map created here is returned instead.
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				ret_map = MainApplication.mApi.saveHomeEvent(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret_map;
		}

	}
    
}

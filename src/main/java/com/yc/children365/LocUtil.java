/*
 * Runs a single location fix through the Baidu location client and reports the result to the
 * server. getLoc applies the options and starts the client, and the registered listener receives
 * each fix. Failed fixes are retried up to a limit. On success the listener stores the coordinates
 * in MainApplication's static fields and launches SendLocTask, which reads those same fields on a
 * background thread and posts them through MainApplication.mApi.
 */
package com.yc.children365;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;
import java.util.Map;

public class LocUtil {
	
	private LocationClient mClient;
	private MyLocListener mListener;
	/**
	 * Counts failed fixes for the life of this instance; getLoc does not reset it.
	 */
	private int mRequestTimes;
	private final int LIMIT = 5;
	public LocUtil(Context con){
		mListener = new MyLocListener();
		mClient = new LocationClient(con);
		mClient.registerLocationListener(mListener);
		
	}
	
	public void getLoc(){
		setOpe();
		mClient.start();
	}
	
	private void setOpe(){
        LocationClientOption loc_option = new LocationClientOption();
        loc_option.setOpenGps(true);
        loc_option.setCoorType("bd09ll");
        loc_option.setServiceName("com.baidu.location.service_v2.9");
        loc_option.setAddrType("all");
        loc_option.setScanSpan(0);//单次定位
        loc_option.setPriority(1);//GPS优先
        loc_option.disableCache(true);//禁用缓存定位数据
        mClient.setLocOption(loc_option);

        }
	
	class MyLocListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
				// A null result or a latitude of Double.MIN_VALUE counts as a failed fix and goes
				// through the retry limit.
				if(location == null || location.getLatitude() == Double.MIN_VALUE){
					requestAgain();
				}else{
					try {
						MainApplication.longitude =String.valueOf(location.getLongitude());
						MainApplication.latitude =String.valueOf(location.getLatitude());
						if( MainApplication.longitude.equals("") || MainApplication.latitude.equals("")){
							requestAgain();
						}else{
							// The client is stopped once the coordinates are stored, and the
							// upload then runs off the main thread.
							mClient.stop();
							new SendLocTask().execute();
						}
					} catch (Exception e) {
						 mClient.stop();
						e.printStackTrace();
					}
				}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}
		
		private void requestAgain(){
			mRequestTimes++;
			// With LIMIT 5, failures one to four each request a new fix and the fifth stops the
			// client, so at most five failed fixes are seen before giving up.
			if(mRequestTimes >= LIMIT){
				Log.e("LOC","获取位置失败");
				mClient.stop();
			}else{
				mClient.requestLocation();
				Log.e("LOC","重新获取位置");
			}
		}

		
	}
	
	class SendLocTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Null coordinates are sent as empty strings, and any failure of the call is only
				// printed.
				Map<String , Object> params = new HashMap<String, Object>();
				params.put("longitude", MainApplication.longitude == null ? "" : MainApplication.longitude);
				params.put("latitude", MainApplication.latitude == null ? "" : MainApplication.latitude);
				MainApplication.mApi.sendLocation(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}

}

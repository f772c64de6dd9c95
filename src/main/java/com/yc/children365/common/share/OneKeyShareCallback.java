/*
 * Receives share results and posts a code for each outcome to a Handler, whose handleMessage shows
 * a success toast on the thread that created the Handler. Error and cancel codes are sent too, but
 * they produce no toast.
 */
package com.yc.children365.common.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.yc.children365.MainApplication;

import java.util.HashMap;

/** 分享结果回调 */
public class OneKeyShareCallback implements PlatformActionListener{
	
	private final int ERROR_RESULT=0;//错误
	private final int RESULT=1;//成功
	private final int CANCEL_RESULT=2;//取消
	private Handler handler;
	private Context context;

	public OneKeyShareCallback(Context context){
		this.context=context;
		// Handler() binds to the creating thread's Looper, so the constructor must run on a thread
		// that has one, such as the UI thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RESULT:
					MainApplication.ShowCustomToast(
							OneKeyShareCallback.this.context,
							"分享成功");
					break;
				}
			};
		};
	};
	
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		handler.sendEmptyMessage(RESULT);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		handler.sendEmptyMessage(ERROR_RESULT);
	}

	@Override
	public void onCancel(Platform plat, int action) {

		handler.sendEmptyMessage(CANCEL_RESULT);
	}

}

/*
 * Shows a teacher's check-in history page in a web view, using a URL built from the session's user
 * id and rid. The back key closes the page directly.
 */
package com.yc.children365.kids.fresh.teacher;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.CommConstant;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;

public class KidsTeacherCheckHistoryActivity extends BaseWebViewActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.kids_teacher_check_history_webview);
		webview = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);

		url= CommConstant.SERVICE_HOST_IP_BBS +"/pa_weixin/kids_checkin_history.php?uid="+Session.getUserID()+"&rid="+Session.getRid()+"";
		super.onCreate(savedInstanceState);
	}
	
	// back key closes the page
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// It returns false for every key and never calls super.onKeyDown. Only a first,
    	// non-repeated back press finishes the page.
    	if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
					this.finish();
		}
		return false;
	}

}

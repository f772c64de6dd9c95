/*
 * Opens a web page describing the incentive rules in the shared web view screen. Users for whom
 * Session.getUserClasses() is 1 get the leader page with their user id appended; everyone else
 * gets the static teacher page.
 */
package com.yc.children365.kids.leader;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.CommConstant;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;

public class WebViewExchangeDescActivity extends BaseWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView adds content.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_base_webview);
		webview = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
		
		initHeaderByInclude(R.string.kid_exchange_desc_title);
		url = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/kids_teacher_incentives.html";
		// The default teacher page is replaced here, and the user id is appended to the query
		// string as returned by the session.
		if(Session.getUserClasses()==1){
			url = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/kids_leader_incentives.php?uid="+Session.getUserID();
		}
		super.addActionBack();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

}

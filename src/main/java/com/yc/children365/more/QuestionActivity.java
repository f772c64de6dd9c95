/*
 * Shows the help page in a web view: it builds a help URL carrying the current user id, binds the
 * layout's web view and progress bar, and adds a back action before passing control to the base
 * web view activity.
 */
package com.yc.children365.more;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.HttpServerURL;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;

public class QuestionActivity extends BaseWebViewActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 进度条
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.activity_base_webview);
		initHeaderByInclude("常见问题");
         
		url = HttpServerURL.baseServerURL + "/yicheng_web/help?uid="+Session.getUserID();
		webview=((WebView) findViewById(R.id.webview));
		mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
		
		super.addActionBack();
		super.onCreate(savedInstanceState);
	}
	@Override
	public void actionBack() {
		
		super.actionBack();
	}
	
}

/*
 * Shows the kindergarten description page in a web view. onCreate builds the page URL from the
 * session's user id and kid, binds the web view and progress bar, sets the header and back action,
 * and only then calls the base class's onCreate.
 */
package com.yc.children365.kids.fresh.teacher;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.CommConstant;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;

public class GardenDescActivity extends BaseWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_base_webview);
		webview = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
		initHeaderByInclude(R.string.kid_garden_detail_title);
		url = CommConstant.SERVICE_HOST_IP_BBS +"/pa_weixin/kids_content.php?uid="+Session.getUserID()+"&kid="+Session.getKid()+"";
		super.addActionBack();
		super.onCreate(savedInstanceState);
	}
	
	public void actionBack(){
		super.actionBack();
	}
	

}

/*
 * Opens a web page about an expert's credentials inside the shared web view screen. It binds the
 * inherited webview, progress bar and url fields, then builds the url from the host constant, the
 * session user id and the expert_id extra. Only after that does it call super.onCreate.
 */
package com.yc.children365.question.fresh;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.CommConstant;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;

public class ExpertAuthInfoActivity extends BaseWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_base_webview);
		
		webview = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar)super.findViewById(R.id.progress_webview);
		super.initHeaderByInclude(R.string.kid_expert_auth);
		
		String expertID = super.getIntent().getStringExtra("expert_id");
		
		// The query carries uid and expert_id, and both values are appended as they are.
		url = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/q_expert_attestation.php?uid=" + Session.getUserID() + "&expert_id=" + expertID;
		
		super.addActionBack(R.drawable.selector_but_back_expert);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}
	
}

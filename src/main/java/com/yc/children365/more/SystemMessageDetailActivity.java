/*
 * Shows one system message as a web page in the WebView that BaseWebViewActivity manages. The URL
 * is built from the current user id and the "tid" extra. The WebView, progress bar and url fields
 * are all assigned before super.onCreate is called last. The back key steps through web history
 * before leaving the screen.
 */
package com.yc.children365.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.CommConstant;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;

public class SystemMessageDetailActivity extends BaseWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base_webview);
		webview = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
		initHeaderByInclude(R.string.system_detail);
		// For example, tid "42" gives ".../pa_weixin/system_info.php?uid=" plus the user id, then
		// "&tid=42". A missing extra yields "tid=null".
		url = CommConstant.SERVICE_HOST_IP_BBS+ "/pa_weixin/system_info.php?uid="+ Session.getUserID() +"&tid="+ getIntent().getStringExtra("tid");
		super.addActionBack();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

	// 捕获后退按钮动作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean f = false;
		// Back goes to the previous web page while there is one. At the first page, and for any
		// other key, the parent's handling is used.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			// 后退
			webview.goBack();
			f = true;
		} else {
			f = super.onKeyDown(keyCode, event);
		}
		return f;
	}
		
}

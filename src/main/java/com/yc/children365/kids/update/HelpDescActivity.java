/*
 * Shows a help page in a web view whose URL comes from the launching intent's "url" extra. When
 * the base class invokes requestData, a bottom bar appears, and tapping it opens the assessment
 * list.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yc.children365.R;
import com.yc.children365.kids.BaseWebViewActivity;

public class HelpDescActivity extends BaseWebViewActivity implements
		View.OnClickListener {
	private LinearLayout layout_bottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpdesc_activity);
		webview = (WebView)findViewById(R.id.webview_help);
		mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
		layout_bottom = (LinearLayout)findViewById(R.id.layout_bottom);
		// The URL is read before super.onCreate, so it is set when the base web view setup runs.
		url = getIntent().getStringExtra("url");
		super.initHeaderByInclude(R.string.kid_audio_desc_title);
		super.addActionBack();		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void requestData() {
		layout_bottom.setVisibility(View.VISIBLE);
		layout_bottom.setOnClickListener(this);
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	public void onClick(View v) {
		// The view id is not checked, so any view using this listener opens the assessment list;
		// in this class only the bottom bar registers it.
		Intent it = new Intent();		
		it.setClass(HelpDescActivity.this, AssessmentListActivity.class);
		startActivity(it);
	}
}

/*
 * Opens the daily sign-in web page for the current user in the shared web view activity, with its
 * own header title and back action.
 */
package com.yc.children365.space.fresh;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.HttpServerURL;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;

/**
 * 显示每日签到的网页
 */
public class SpaceDayTaskSignIn extends BaseWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_base_webview);
        initHeaderByInclude("每日签到");
        // The page address is the base server URL plus the sign-in path, with the session's user
        // id as the uid query value.
        url = HttpServerURL.baseServerURL + "/yicheng_web/space_daytask?uid=" + Session.getUserID();
        webview = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
        addActionBack();
        // super.onCreate runs last, after url, webview and mProgressBar are set.
        super.onCreate(savedInstanceState);

    }

    @Override
    public void actionBack() {
        super.actionBack();
    }
}

/*
 * Shows an about screen with a version label and a WebView that loads the server's about page for
 * the current user. The chrome client moves the progress bar as the page loads. The web view
 * client keeps every navigation inside the same WebView. It also brackets each page load with the
 * base class's onTaskBegin/onTaskEnd and then calls the overridable requestData hook.
 */
package com.yc.children365.more;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;

public class AboutActivity extends BaseActivity {

    /**
     * Built in onCreate before initView runs, because initView loads whatever this holds at that
     * moment.
     */
    public String url = "";
    public WebView webview;
    protected ProgressBar mProgressBar;
    protected WebSettings settings;
    protected boolean mIsLoading;
    protected boolean mIsNeedShowDialog;

    /**
     * 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these two calls
        // have to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.more_about);
        initHeaderByInclude(R.string.more_about_title);

        super.addActionBack();

        saveCommEvent(CommConstant.COMM_EVENT_MORE_ABOUT);

        TextView tvVerion = (TextView) this.findViewById(R.id.tvVerion);
        // The label is the fixed prefix followed by MainApplication.ver_local, so a ver_local of X
        // shows as "Android客户端 VX".
        String text = "Android客户端 V" + MainApplication.ver_local;
        tvVerion.setText(text);

        // The logged-in user's ID goes into the uid query parameter; an ID of 42 gives
        // baseServerURL + "/yicheng_web/about?uid=42".
        url = HttpServerURL.baseServerURL + "/yicheng_web/about?uid=" + Session.getUserID();
        webview = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
        // Must come after the WebView and progress bar lookups, since initView dereferences
        // webview and the progress callback reads mProgressBar.
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        settings = webview.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setProgress(newProgress);
                        if (mProgressBar.getVisibility() != View.VISIBLE) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            public void onShowCustomView(View view, CustomViewCallback callback) {

            }

        });
        webview.setWebViewClient(new WebViewClient() {
            // Loads every clicked link in this same WebView and returns true, so the system does
            // not pass the URL to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mIsLoading = true;
                // The begin dialog appears only when mIsNeedShowDialog is true; it is false unless
                // something sets it.
                if (mIsNeedShowDialog)
                {
                    onTaskBegin(getString(R.string.system_getlist_task_begin_string));
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mIsLoading = false;
                // onTaskEnd runs on every finished page, whether or not onTaskBegin was called for
                // it.
                onTaskEnd();
                requestData();
            }
        });
        webview.loadUrl(url);

    }

    /**
     * Empty hook called after each page finishes; a subclass can override it to fetch data once
     * the page is ready.
     */
    protected void requestData() {

    }

    @Override
    public void actionBack() {
        super.actionBack();
    }

}

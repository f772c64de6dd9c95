/*
 * Hosts a WebView that loads the url field with JavaScript on, shows load progress in an optional
 * ProgressBar and keeps every followed link inside the same view. onCreate calls initView right
 * after the base setup, so a subclass must assign webview, url and mProgressBar before calling
 * super.onCreate. When a page finishes, requestData is called as a hook for subclasses.
 */
package com.yc.children365.kids;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;

public class BaseWebViewActivity extends BaseActivity {
    public String url = "";
    public WebView webview;
    protected ProgressBar mProgressBar;
    protected WebSettings settings;
    protected boolean mIsLoading;
    /**
     * Defaults to false; onPageStarted calls onTaskBegin only when a subclass sets it.
     */
    protected boolean mIsNeedShowDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
	public void initView() {
        settings = webview.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptEnabled(true);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    // At 100 the bar is hidden. Any lower value updates the bar and shows it again
                    // if an earlier load hid it.
                    if (newProgress == 100) {

                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setProgress(newProgress);
                        if (mProgressBar.getVisibility() != View.VISIBLE)
                            mProgressBar.setVisibility(View.VISIBLE);
                    }
                }

            }

        });

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mIsLoading = true;
                if (mIsNeedShowDialog) {
                    onTaskBegin(getString(R.string.system_getlist_task_begin_string));
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mIsLoading = false;

                // onTaskEnd runs on every finish, even when onTaskBegin was skipped, and
                // requestData then runs with the page already loaded.
                onTaskEnd();
                requestData();
            }

        });
        webview.loadUrl(url);
    }

    protected void requestData() {

    }
}

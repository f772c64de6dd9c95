/*
 * Opens a web page whose url and title come from the launching Intent, with a fixed title used
 * when the title extra is missing or empty.
 */
package com.yc.children365.kids;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.R;

public class FreeUserWebViewActivity extends BaseWebViewActivity {
    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView. webview, url and mProgressBar
        // must be set before super.onCreate, which loads the page.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_base_webview);
        title = this.getIntent().getStringExtra("title");
        url = this.getIntent().getStringExtra("url");
        if (title == null || title.equals("")) {
            title = "家园通升级版";
        }
        initHeaderByInclude(title);
        webview = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
        super.addActionBack();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void actionBack() {
        super.actionBack();
    }
}

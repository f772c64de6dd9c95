/*
 * Shows a questionnaire in the shared web view activity. It takes the title and the address from
 * the launching intent, which MyReceiver builds for type 40, and wires the web view, the progress
 * bar and the header before calling super.onCreate. It then lets the base class check whether it
 * was opened from a push.
 */
package com.yc.children365.push;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.R;
import com.yc.children365.kids.BaseWebViewActivity;

public class QuestionNaireActivity extends BaseWebViewActivity {

    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.activity_base_webview);

        webview = (WebView) findViewById(R.id.webview);

        mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initHeaderByInclude(title);

        super.addActionBack();

        super.onCreate(savedInstanceState);

        super.checkIfIsFromPush(getIntent());
    }

    @Override
    public void actionBack() {
        super.actionBack();
    }
}

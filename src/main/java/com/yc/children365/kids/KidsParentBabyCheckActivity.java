/*
 * Opens the baby check-in web page for the current user inside the shared web-view screen. When
 * opened with the need_clear flag, it also tells the server in the background that these notices
 * are read. On success it raises the app-wide flag for new-message refresh.
 */
package com.yc.children365.kids;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.Map;

public class KidsParentBabyCheckActivity extends BaseWebViewActivity {

     @Override
     public void onCreate(Bundle savedInstanceState) {
         checkIfIsFromPush(getIntent());
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.setContentView(R.layout.activity_base_webview);
         webview = (WebView) this.findViewById(R.id.webview);
         mProgressBar = (ProgressBar)super.findViewById(R.id.progress_webview);
         initHeaderByInclude(R.string.kid_baby_check);
         // The user id in the query string selects whose check-ins the page shows.
         url = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/kids_checkin.php?uid="+Session.getUserID();
         super.addActionBack();
         // super.onCreate runs last, after the layout, views, header and url are set.
         super.onCreate(savedInstanceState);
     }

    @Override
    public void actionBack() {
        super.actionBack();
    }

	@Override
	protected void requestData() {
		// Defaults to false, so the read call runs only when the launching intent asks for it.
		if (getIntent().getBooleanExtra("need_clear", false)) {
			new SendBabyCheckReadTask().execute();
		}
	}

	private class SendBabyCheckReadTask extends AsyncTask<Void, Void, Map<String, Object>>{

		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> params = new HashMap<String, Object>();
			Map<String, Object> result = new HashMap<String, Object>();
			// Type 1 is the only parameter sent with the read request.
			params.put("type", 1);
			try {
				result = MainApplication.mApi.setCommIsRead(params);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure a ret of -1 is substituted, so onPostExecute skips the refresh flag.
				result.put("ret", "-1");
				result.put("msg", "调用接口失败");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			int ret = DHCUtil.getInt(result.get("ret"));
			if(ret>0){
				MainApplication.mIsNeedRefreshForNewMsg = true;
			}
		}
	}
}

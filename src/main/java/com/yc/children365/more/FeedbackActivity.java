/*
 * Lets the user type feedback and send it with a header button. actionSave checks the text and
 * starts FeedBackTask. The task converts a few HTML entities and posts the text through
 * MainApplication.mApi.saveFeedBack. When it finishes, it shows the returned message and closes
 * the screen. onDestroy cancels a task that is still running.
 */
package com.yc.children365.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity{
	private EditText mBody;
	private UserTask<Void,String,Map<String,Object>> feedBackTask;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
        setContentView(R.layout.more_feedback);
        initHeaderByInclude(R.string.more_feedback_title);
        // Registers the header send button to call actionSave by name.
        addAction(this, "actionSave",R.id.top_more,R.drawable.btn_top_send_selector);
        super.addActionBack();
        mBody = (EditText)findViewById(R.id.feedback_body);
    }
    @Override
	public void actionBack() {
		super.actionBack();
	}
    
    /**
     * 保存
     */
    public void actionSave()
    {
    	String sBody = mBody.getText().toString();
    	// Blank or whitespace-only text shows the hint, puts focus back on the box and sends
    	// nothing.
    	if( sBody == null || TextUtils.isEmpty(sBody.trim()) )
    	{
    		MainApplication.ShowCustomToast(R.string.feedback_hint);
    		mBody.requestFocus();
    		return;
    	}else{
    		// The task is kept in a field so onDestroy can cancel it.
    		feedBackTask = new FeedBackTask().execute();
    	}
    }
    @Override
    protected void onDestroy() {
    	if(feedBackTask!=null)
    	{
    		feedBackTask.cancel(true);
    	}
        super.onDestroy();
    }
    
    /**
     * 意见回复
     * 
     */
    private class FeedBackTask extends UserTask<Void,String,Map<String,Object>>
    {
    	@Override
    	public void onPreExecute() {
    		onTaskBegin(getString(R.string.system_task_begin_string));
    	}
    	@Override
    	public Map<String, Object> doInBackground(Void... params) {
    		Map<String, Object> ret_map = new HashMap<String, Object>();
    		try {
    			HashMap<String, String> map = new HashMap<String, String>();
    			// Turns four HTML entities back into characters. &amp; is replaced first, so
    			// "&amp;lt;" ends up as "<".
    			String context = mBody.getText().toString().replace("&amp;", "&").replace("&lt;", "<")
    			.replace("&gt;", ">").replace("&nbsp;", " ");
    			map.put("context", context);
    			ret_map = MainApplication.mApi.saveFeedBack(map);
    		} catch (Exception e) {
    			e.printStackTrace();
    			// A failed call leaves ret -1 and a failure message; the cancel check comes after
    			// it, so cancellation overrides with ret -2.
    			ret_map.put("ret", -1);
    			ret_map.put("msg", "反馈失败！");
    		}
    		if (isCancelled()) {
    			ret_map.put("ret", -2);
    			ret_map.put("msg", "发送已取消!");
    		}
    		return ret_map;
    	}
    	@Override
    	public void onPostExecute(final Map<String, Object> result) {
    		onTaskEnd();
    		// Every outcome, success or failure, shows the msg entry and then closes the screen.
    		MainApplication.ShowCustomToast(result.get("msg").toString());
    		finish();
    	}
    }
}

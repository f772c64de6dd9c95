/*
 * Composes and posts a text-only blog entry. The send action hides the keyboard, rejects blank
 * text, and sends users who are not logged in to the login screen. Otherwise it runs SendBlogTask,
 * which posts the text through the shared API off the main thread. On success the task broadcasts
 * BC_SEND_MSG_SUCCESS, sets the shared state to refresh so SpaceBlogActivity reloads under request
 * 0, and finishes. A failure or cancellation shows its message and keeps the text. onDestroy
 * cancels a running task.
 */
package com.yc.children365.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的空间 - 发表无图片博客
 */
public class SpaceBlogNoPicActivity extends BaseActivity{
    private View rl_spaceblog_root;
    private EditText et_space_blog; 
    private UserTask<Void, String, Map<String, Object>> uploadTask;
    private InputMethodManager im;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is the point Android
        // requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.space_blog_no_pic);
        
        super.initHeaderByInclude("发表文章");
        im = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);  
        super.addActionBack();
        // The quoted name matches actionSendBlog below and must change with it.
        super.addAction(this, "actionSendBlog", R.id.top_more, R.drawable.btn_top_send_selector);

        initView();
    }
    
    @Override
    public void actionBack() {
        super.actionBack();
    }
    
    /** 发表纯文字博客 */
    public void actionSendBlog() {
        im.hideSoftInputFromWindow(et_space_blog.getWindowToken(), 0);  
        String Message = et_space_blog.getText().toString();
        // Text made only of whitespace counts as empty.
        if(Message.trim().equals("")){
            MainApplication.ShowCustomToast(this, "输入内容不能为空");
        }else {
            if(Session.isLogined()){
                // The field holds only the most recent task, which is the one onDestroy cancels.
                uploadTask = new SendBlogTask().execute();
            }else{
                //引导用户登录
                MainApplication.login_type = 2;	
                DHCUtil.toLoginActivity(SpaceBlogNoPicActivity.this, "");
        }
		}
    }
    
    public void initView() {
        rl_spaceblog_root = findViewById(R.id.rl_spaceblog_root);
        et_space_blog = (EditText)findViewById(R.id.et_space_blog);
        
        // A tap on the background outside the editor hides the keyboard.
        rl_spaceblog_root.setOnClickListener(MyClickListener);
    }
    
    private View.OnClickListener MyClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rl_spaceblog_root:
                im.hideSoftInputFromWindow(et_space_blog.getWindowToken(), 0);  
                break; 
            }
        } 
    };          

    @Override
    protected void onDestroy() {
        if(uploadTask != null){
            // cancel(true) may interrupt the request, and doInBackground then marks the result as
            // -2.
            uploadTask.cancel(true);
        }
        super.onDestroy();
    }

    protected class SendBlogTask extends UserTask<Void, String, Map<String, Object>>{

        @Override
        public void onPreExecute() {
            onTaskBegin(SpaceBlogNoPicActivity.this,
                    getString(R.string.system_task_begin_string));
        }
        
        @Override
        public Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> ret_map = new HashMap<String,Object>();
            try{
                Map<String, Object> map = new HashMap<String, Object>();
                // The text is read again here, so it is the field's content when the task runs,
                // not the value checked in actionSendBlog.
                String message = et_space_blog.getText().toString();
                // Every post is sent with is_public 0, and the text goes under the "context" key.
                map.put("is_public", 0);
                map.put("context", message);
                
                ret_map = MainApplication.mApi.newSpaceBlog(map);
                
            }catch(Exception ex){
                ex.printStackTrace();
                // Any exception becomes ret -1 with a failure message, which onPostExecute shows
                // as a toast.
                ret_map.put("ret", -1);
                ret_map.put("msg", "发表失败！");
            }
            
            // Cancellation overrides any result, even a successful one, with ret -2.
            if (isCancelled()) {
                ret_map.put("ret", -2);
                ret_map.put("msg", "发送已取消!");
            }
            return ret_map;
        }

        @Override
        public void onProgressUpdate(String... progress) {
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {
            // A failed or cancelled send shows its message and keeps the screen open; otherwise
            // it broadcasts success, flags a refresh and closes.
            onTaskEnd();
            // String.valueOf makes an Integer -1 and a String "-1" compare alike. A missing ret
            // becomes "null", which is treated as success.
            String ret = String.valueOf(result.get("ret"));
            if ("-1".equals(ret) || "-2".equals(ret)) {
                MainApplication.ShowCustomToast(SpaceBlogNoPicActivity.this, String.valueOf(result.get("msg")));
                return;
            }
            sendBroadcast(new Intent("BC_SEND_MSG_SUCCESS"));
            
            // SpaceBlogActivity checks this state when request 0 returns and reloads its list
            // once.
            MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;
            finish();
        }
    }
}

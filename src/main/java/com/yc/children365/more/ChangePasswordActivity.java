/*
 * Lets the user change their password using three fields: old, new and confirm. Each field has a
 * tick/cross icon that is refreshed when it gains or loses focus. The old password is checked
 * against the copy stored in default SharedPreferences under "userpass". The top send button calls
 * actionSend, which checks the input and starts UpDataPwdTask. That task sends the old and new
 * passwords through MainApplication.mApi.updatePwd. On success it stores the new password under
 * the same key and closes the screen, and onDestroy cancels a task that is still pending.
 */
package com.yc.children365.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {

	/**
	 * Read once in onCreate (empty if nothing is stored), then used for every old-password
	 * comparison and to reject a new password equal to the current one.
	 */
	private String prePassword = "";
	private EditText oldpwd;
	private EditText newpwd;
	private EditText renewpwd;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private LinearLayout linearly;
	private InputMethodManager imm;
	private SharedPreferences preferences;
	/**
	 * Kept so onDestroy can cancel the request if the screen closes before it completes.
	 */
	private UserTask<Void, String, Map<String, Object>> upDataPwdTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.more_changepassword);
        initHeaderByInclude(R.string.more_changepassword_title);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		prePassword = preferences.getString("userpass","");
		super.addActionBack();
		// 设置发送按钮
		super.addAction(this, "actionSend", R.id.top_more, R.drawable.btn_top_send_selector);
		linearly = (LinearLayout)findViewById(R.id.linearly);
		oldpwd = (EditText)findViewById(R.id.pwd_etoldpwd);
		newpwd = (EditText)findViewById(R.id.pwd_etnewpwd);
		renewpwd = (EditText)findViewById(R.id.pwd_etrenewpwd);
		image1 = (ImageView)findViewById(R.id.image1);
		image2 = (ImageView)findViewById(R.id.image2);
		image3 = (ImageView)findViewById(R.id.image3);
		
		// The old-password icon shows a tick only when the trimmed text equals prePassword. For
		// example, with a saved "abc123", typing "abc123 " trims to a match and shows a tick. On
		// gaining focus with an empty field, the icon is hidden.
		oldpwd.setOnFocusChangeListener(new OnFocusChangeListener() {  
            @Override  
            public void onFocusChange(View v, boolean hasFocus) { 
            	image1.setVisibility(View.VISIBLE);
            	String oldpassword = oldpwd.getText().toString().trim();
                if(hasFocus){    
                	if(oldpassword.equals(null)|| oldpassword.equals("")){
            			image1.setVisibility(View.INVISIBLE);
            		}
            		if(!oldpassword.equals(prePassword)){
                		image1.setImageResource(R.drawable.changecodeno);
            		}else{
            			image1.setImageResource(R.drawable.changecodeyes);
            		}
                    }else{  
                    	if(oldpassword.equals(null) || oldpassword.equals("")){
                    		image1.setImageResource(R.drawable.changecodeno);
                    	}
                    	if(!oldpassword.equals(prePassword)){
                    		image1.setImageResource(R.drawable.changecodeno);
                    	}else{
                    		image1.setImageResource(R.drawable.changecodeyes);
                        }
                    }  
            }  
        });
		
		// The new-password icon shows a tick for a trimmed length of 6 to 15, so "abc12" (5) gets
		// a cross and "abc123" (6) a tick. When the field loses focus, a value equal to
		// prePassword is also marked with a cross.
		newpwd.setOnFocusChangeListener(new OnFocusChangeListener() {  
            @Override  
            public void onFocusChange(View v, boolean hasFocus) { 
            	image2.setVisibility(View.VISIBLE);
            	String newpassword = newpwd.getText().toString().trim();
                if(hasFocus){   
                	if(newpassword.equals(null)|| newpassword.equals("")){
            			image2.setVisibility(View.INVISIBLE);
                	}
                	if(newpassword.length()>=6&&newpassword.length()<=15){
		            	image2.setImageResource(R.drawable.changecodeyes);
		            }else{
		            	image2.setImageResource(R.drawable.changecodeno);
                    }
                }else{  
                	if(newpassword.equals(null)||newpassword.equals("")){
                			image2.setVisibility(View.INVISIBLE);
                	}
                	if(newpassword.length()>=6&&newpassword.length()<=15){
		            	image2.setImageResource(R.drawable.changecodeyes);
		            }else{
		            	image2.setImageResource(R.drawable.changecodeno);
                    }
                	// Runs after the length check, so reusing the saved password overrides an
                	// earlier tick; otherwise the tick is set again for a valid length.
                	if(newpassword.equals(prePassword)){
                		image2.setImageResource(R.drawable.changecodeno);
                    }else if(newpassword.length()>=6&&newpassword.length()<=15){
                    	image2.setImageResource(R.drawable.changecodeyes);
                    }
                }
            }  
         });
		
		// The confirm icon compares the trimmed confirm text with the trimmed new password. When
		// the field loses focus, a cross is also forced if either field is empty.
		renewpwd.setOnFocusChangeListener(new OnFocusChangeListener() {  
            @Override  
            public void onFocusChange(View v, boolean hasFocus) { 
            	image3.setVisibility(View.VISIBLE);
            	String newpassword = newpwd.getText().toString().trim();
            	String renewpassword = renewpwd.getText().toString().trim();
                if(hasFocus){
                	if(renewpassword.equals(null)|| renewpassword.equals("")){
            			image3.setVisibility(View.INVISIBLE);
                    }
            		if(!newpassword.equals(renewpassword)){
                    	image3.setImageResource(R.drawable.changecodeno);
                    }else{
                    	image3.setImageResource(R.drawable.changecodeyes);
                    }
                    }else{  
                    	if(renewpassword.equals(null)||renewpassword.equals("")){
                    			image3.setVisibility(View.INVISIBLE);
                    	}
		             	if("".equals(newpassword) ||"".equals(renewpassword)){
		             		image3.setImageResource(R.drawable.changecodeno);
		             	}else{
		             		if(newpassword.equals(renewpassword)){
		             			image3.setImageResource(R.drawable.changecodeyes);
		             		}else{
		               			image3.setImageResource(R.drawable.changecodeno);
		                    }
		             	}
                    }  
            }  
         });

		// Tapping the background hides the keyboard and reruns the same confirm-field check used
		// when that field loses focus.
		linearly.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) { 
				  // 点击空白处关闭输入键盘
				  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				  image3.setVisibility(View.VISIBLE);
		      	  String newpassword = newpwd.getText().toString().trim();
		      	  String renewpassword = renewpwd.getText().toString().trim();
		      	  if(renewpassword.equals(null)||renewpassword.equals("")){
	            		image3.setVisibility(View.INVISIBLE);
	               }
	             	if("".equals(newpassword) ||"".equals(renewpassword)){
	             		image3.setImageResource(R.drawable.changecodeno);
	             	}else{
	             		if(newpassword.equals(renewpassword)){
	             			image3.setImageResource(R.drawable.changecodeyes);
	             		}else{
	             			image3.setImageResource(R.drawable.changecodeno);
	                    }
	             	}
			}
		});
		
	}

	@Override
	public void actionBack() {
        super.actionBack();
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported: any empty field, then
	 * confirm mismatch, then wrong old password, then new equal to old. For example, old correct,
	 * new "a1b2c3" and confirm "a1b2c4" stops at the mismatch toast. Only input passing all four
	 * checks reaches the login check and the network task.
	 */
	public void actionSend(){
		String oldpassword = oldpwd.getText().toString().trim();
		String newpassword = newpwd.getText().toString().trim();
		String renewpassword = renewpwd.getText().toString().trim();
		if(oldpassword.equals("") || newpassword.equals("") || renewpassword.equals("")){
			MainApplication.ShowCustomToast(this, "请输入密码！");
			image1.setImageResource(R.drawable.changecodeno);
		}else if(!newpassword.equals(renewpassword)){
			MainApplication.ShowCustomToast(this, "两次输入的密码不一致，请重新输入！");
			image3.setImageResource(R.drawable.changecodeno);
		}else if(!oldpassword.equals(prePassword)){
			MainApplication.ShowCustomToast(this, "原密码不正确，请重新输入！");
		}else if(oldpassword.equals(newpassword)){
			MainApplication.ShowCustomToast(this, "旧密码和新密码相同，请重新输入！");
		}else{
			if(Session.isLogined()) {
				upDataPwdTask = new UpDataPwdTask().execute();
	        } else {
	        	// A user who is not logged in is sent to the login screen with login_type set to 2
	        	// instead of starting the request.
	        	MainApplication.login_type = 2;
	        	DHCUtil.toLoginActivity(this, "");
	        }
		}
	}
	
	@Override
    protected void onDestroy() {
    	if (upDataPwdTask != null) {
    		// Passes true to the task's cancel. doInBackground checks isCancelled and then
    		// replaces the result with ret -2.
    		upDataPwdTask.cancel(true);
    	}
        super.onDestroy();
    }
	
	/**
	 * Result map codes: 1 is success as returned by the API, -1 marks an exception during the
	 * call, and -2 marks cancellation.
	 */
	private class UpDataPwdTask extends UserTask<Void, String, Map<String, Object>> {
		@Override
		public void onPreExecute() {
			onTaskBegin((String) getResources().getText(R.string.system_task_begin_string));
		}
		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
        	try {
        		HashMap<String, String> map = new HashMap<String, String>();
        		String oldpassword = oldpwd.getText().toString().trim();
        		String newpassword = newpwd.getText().toString().trim();
        		map.put("old_pwd", oldpassword);
        		map.put("new_pwd", newpassword);
                // The API's map replaces the empty one; if the call throws, the empty map is
                // filled with ret -1 and a failure message instead.
                ret_map = MainApplication.mApi.updatePwd(map);
            } catch (Exception e) {
                e.printStackTrace();
                ret_map.put("ret", -1);
                ret_map.put("msg", "修改密码失败！");
            }
            // Checked after the call, so a cancellation overwrites any result, including a
            // successful one.
            if (isCancelled()) {
                ret_map.put("ret", -2);
                ret_map.put("msg", "发送已取消!");
            }
            return ret_map;
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {
            onTaskEnd();
           	// Every result path above puts a "msg" entry, so the toast always has text to show.
           	MainApplication.ShowCustomToast(result.get("msg").toString());
           	// Only ret 1 counts as success. The new password is committed under "userpass" so that
           	// a later open of this screen reads it as prePassword, and the screen then closes.
           	if (DHCUtil.getInt(result.get("ret")) == 1) {
           		String newpassword = newpwd.getText().toString().trim();
           		SharedPreferences.Editor editor = preferences.edit(); 
    			editor.putString("userpass", newpassword);
    			editor.commit();
    			finish(); 
               }
        }
	}
}

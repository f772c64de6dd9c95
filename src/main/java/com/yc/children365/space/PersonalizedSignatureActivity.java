/*
 * Screen that shows a user's introduction and lets the owner edit it. When the "uid" extra is
 * missing or equals the logged-in user, the field is editable and the first touch adds a save
 * action to the header. For anyone else the field is read-only. Saving runs SaveSign. It fetches
 * the user's current base info, resends it with the new introduction in place, shows the result
 * message and closes the screen.
 */
package com.yc.children365.space;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class PersonalizedSignatureActivity  extends BaseActivity{
	private EditText mEditPersonalSign;
	private String user_sign;
	private String ta_uid;
	private String ta_name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features are requested before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalizedsignatureactivity);
		
		user_sign= getIntent().getStringExtra("user_sign");
		ta_uid= getIntent().getStringExtra("uid");
		ta_name = getIntent().getStringExtra("ta_name");

		mEditPersonalSign = (EditText)findViewById(R.id.PersonSignal);
		mEditPersonalSign.setText(user_sign);
		
		// The title uses ta_name only for another user's page. A missing uid is treated as the
		// user's own page.
		if( ta_uid != null  ){
			if(!ta_uid.equals(Session.getUserID())){
			    initHeaderByInclude(ta_name+"的介绍");
			}else{
				initHeaderByInclude("我的介绍");
			}
	    }else{
	    	initHeaderByInclude("我的介绍");
	    }
	    super.addActionBack();
	    
	    
	    
		// 未传uid时视为本人
		if(ta_uid == null || ta_uid.equals(Session.getUserID()))
		{
			if(user_sign == null||user_sign.equals("") )
			{
				mEditPersonalSign.setHint("请输入您的详细介绍");
			}
			// Each touch registers the save action again. Returning false lets the EditText still
			// handle the touch for focus and cursor.
			mEditPersonalSign.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
			    	addAction(PersonalizedSignatureActivity.this, "save", R.id.top_more, R.drawable.btn_top_send_selector);
					return false;
				}
			});
		}else
		{
			// Disabled and unfocusable, so another user's introduction cannot be edited.
			mEditPersonalSign.setFocusable(false);
			mEditPersonalSign.setEnabled(false);
		}
	}
	
@Override
public void actionBack() {
	super.actionBack();
}

public void save() {
	// When logged out, no save runs. The user goes to the login screen with login_type set to 2.
	if(Session.isLogined()){
		new SaveSign().execute();
	}else{
		MainApplication.login_type = 2;
		DHCUtil.toLoginActivity(this, "");
	}
}


public class SaveSign extends UserTask<Void, String, Map<String, Object>>{

	@Override
	public void onPreExecute() {}

	@Override
	public Map<String, Object> doInBackground(Void... params) {
		Map<String, Object> ret_map = new HashMap<String, Object>();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", Session.getUserID());
			//获取用户基本信息
			ret_map = MainApplication.mApi.getUserBaseInfo(map);
			map.put("real_name", ret_map.get("real_name").toString());
			map.put("user_email", ret_map.get("user_email").toString());
			map.put("user_sign", mEditPersonalSign.getText().toString());
			map.put("prov", ret_map.get("prov").toString());
			map.put("city", ret_map.get("city").toString());
			map.put("baby_sex", ret_map.get("baby_sex").toString());
			String babybirthdayStr = ret_map.get("babybirthday").toString();
			
			if(babybirthdayStr.equals("")){
				// An empty birthday is sent as "0-0-0" instead of an empty string.
				babybirthdayStr = "0-0-0";
			}
			map.put("babybirthday", babybirthdayStr); 
			ret_map = MainApplication.mApi.updateUserBaseInfo(map);
		} catch (Exception e) {
			e.printStackTrace();
			ret_map.put("ret", -1);
			ret_map.put("msg", "发送失败！");
		}
		
		if(isCancelled()){
			ret_map.put("ret", -2);
			ret_map.put("msg", "发送已取消!");
		}
		
		return ret_map;
	}

	@Override
	public void onPostExecute(Map<String, Object> result) {
		// The toast prefixes the message with "保存", and the screen closes whether the save
		// succeeded, failed or was cancelled.
		MainApplication.ShowCustomToast(PersonalizedSignatureActivity.this, "保存" + (result.get("msg").toString()));
		finish();
	}
}

}

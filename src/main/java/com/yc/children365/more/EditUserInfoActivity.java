/*
 * Edits one text value of the user's profile. The header title and the starting text come from the
 * "intentType" and "userinfo" intent extras. Leaving the screen, by the header back action or the
 * hardware back key, returns the edited text to the caller under "userinfo" with RESULT_OK.
 */
package com.yc.children365.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;

import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;

/**
 * 编辑个人信息
 */

public class EditUserInfoActivity extends BaseActivity {

	private Intent intent;
	private String titleStr,userInfo;
	private EditText et_user_info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		intent = getIntent();
		titleStr = intent.getStringExtra("intentType");
		userInfo = intent.getStringExtra("userinfo");
		setContentView(R.layout.edit_user_info);
		initView();
		initHeaderByInclude(titleStr);
		super.addActionBack();
	}

	@Override
	public void actionBack(){
		Intent backIntent = new Intent(this, PersonalDataActivity.class);
		backIntent.putExtra("userinfo", et_user_info.getText().toString());
		// The result is always RESULT_OK with the current text, even when nothing was changed.
		setResult(RESULT_OK, backIntent);
		super.actionBack();
	}
	public void initView(){
		et_user_info = (EditText)findViewById(R.id.et_user_info);
		// titleStr comes straight from the extra; the title "手机号码" switches the field to
		// phone-number input.
		if(titleStr.equals("手机号码")){
			// 设置为电话号码输入
			et_user_info.setInputType(InputType.TYPE_CLASS_PHONE ); 
		}
		et_user_info.setText(userInfo);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key triggers actionBack only once. The method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			actionBack();
		}
		return false;
	}
}

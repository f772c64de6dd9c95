/*
 * Collects a question, the asker's age and a male or female choice, then submits them for an
 * expert and moves on to a follow-up screen. The header action calls sendQuestion by name. That
 * method validates the input and starts SendQuestionTask, which reads the same views again in the
 * background, so the views hold the form state both share. mIsSending is raised before the request
 * and lowered when it returns, which blocks double submission. The male label starts selected, so
 * one of the two choices is always set.
 */
package com.yc.children365.question.fresh;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ExpertAskQuestionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Expert the question is addressed to. It is "0" when the launching intent gave none, and that
	 * value later decides which screen opens after sending.
	 */
	private String mExpertId;
	
	/**
	 * True from onPreExecute until onPostExecute. sendQuestion reads it to reject a second tap
	 * while the request is running.
	 */
	private boolean mIsSending;
	
	private EditText mEditContent;
	
	private EditText mEditAge;
	
	private TextView mTxtMale;
	
	private TextView mTxtFemale;
	
	private InputMethodManager mImm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.expert_ask_question_activity);
		super.initHeaderByInclude(R.string.kid_expert_ask_question);
		super.addActionBack(R.drawable.selector_but_back_expert);
		// "sendQuestion" names the public method below that the header action calls, so renaming
		// that method breaks the button.
		super.addAction(this, "sendQuestion", R.id.but_header_expert_right, R.drawable.selector_but_expert_right,"提问");
		initView();
		super.onCreate(savedInstanceState);
		
		mImm = (InputMethodManager)super.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initView() {
		mTxtMale = (TextView)super.findViewById(R.id.txt_expert_ask_question_activity_male);
		mTxtFemale = (TextView)super.findViewById(R.id.txt_expert_ask_question_activity_female);
		mEditAge = (EditText)super.findViewById(R.id.edit_expert_ask_question_activity_age);
		mEditContent = (EditText)super.findViewById(R.id.edit_expert_ask_question_activity_content);
		
		mTxtMale.setSelected(true);
		mTxtMale.setOnClickListener(this);
		mTxtFemale.setOnClickListener(this);
		
		mExpertId = super.getIntent().getStringExtra("expert_id");
		if (TextUtils.isEmpty(mExpertId))
		{
			mExpertId = "0";
		}
	}
	
	public void sendQuestion()
	{
		// Hides the keyboard only when the field is attached to a window, because
		// hideSoftInputFromWindow needs its token.
		if (mEditContent.getWindowToken() != null)
			mImm.hideSoftInputFromWindow(mEditContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mEditContent.clearFocus();
		
		if (mIsSending)
		{
			MainApplication.ShowCustomToast("正在发送问题，请稍等...");
			return;
		}
		
		String content = mEditContent.getText().toString().trim();
		if (TextUtils.isEmpty(content))
		{
			MainApplication.ShowCustomToast("请输入您的问题");
			return;
		}
		
		String age = mEditAge.getText().toString().trim();
		if (TextUtils.isEmpty(age))
		{
			MainApplication.ShowCustomToast("请输入您的年龄");
			return;
		}
		
		// Non-numeric text leaves iAge at -1, so the range check below rejects it.
		int iAge = -1;
		try {
			iAge = Integer.parseInt(age);
		} catch(Exception e){}
		
		// Accepts 1 to 150 with no leading zero. For example, "08" parses to 8 but is refused, "0"
		// is refused, "abc" stays -1, and "151" is too large.
		if (age.startsWith("0") || iAge < 0 || iAge > 150)
		{
			MainApplication.ShowCustomToast("请输合适的年龄");
			mEditAge.requestFocus();
			mEditAge.selectAll();
			return;
		}
		
		SendQuestionTask sendTask = new SendQuestionTask();
		// From API 11 the task runs on the shared thread pool instead of the default serial
		// executor, so it is not queued behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= 11)
			sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			sendTask.execute();
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	public void onClick(View v) {
		if (mEditContent.getWindowToken() != null)
			mImm.hideSoftInputFromWindow(mEditContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mEditContent.clearFocus();
		
		// Keeps the two labels mutually exclusive, like a radio group. The selected state is what
		// doInBackground reads as the sex.
		switch (v.getId()) {
			case R.id.txt_expert_ask_question_activity_male:
			{
				if (!mTxtMale.isSelected())
					mTxtMale.setSelected(true);
				if (mTxtFemale.isSelected())
					mTxtFemale.setSelected(false);
				break;
			}
			case R.id.txt_expert_ask_question_activity_female:
			{
				if (!mTxtFemale.isSelected())
					mTxtFemale.setSelected(true);
				if (mTxtMale.isSelected())
					mTxtMale.setSelected(false);
				break;
			}
			default:
				break;
		}
	}
	
	private class SendQuestionTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected void onPreExecute() {
			mIsSending = true;
			onTaskBegin("正在努力发送问题...");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Request keys are question, expert_id, age and sex. The sex is sent as one of two
			// fixed labels, depending on which view is selected.
			Map<String, Object> map = new HashMap<String, Object>();
			String content = mEditContent.getText().toString().trim();
			String age = mEditAge.getText().toString().trim();
			
			map.put("question", content);
			map.put("expert_id", mExpertId);
			map.put("age", age);
			map.put("sex", mTxtMale.isSelected() ? "男" : "女");
			return MainApplication.mApi.sendAskQuestion(map);
		}

		@Override
		protected void onPostExecute(String result) {
			onTaskEnd();
			
			mIsSending = false;
			
			// A non-null result is passed on as the new question id. A null result leaves the form
			// in place so the user can send again.
			if (result != null)
			{
				Intent intent = null;
				// Questions with no specific expert go to the queue screen. Addressed ones open
				// the detail screen with type 0.
				if (mExpertId.equals("0"))
				{
					intent = new Intent(ExpertAskQuestionActivity.this, ExpertAskSuccessedActivity.class);
				}
				else
				{
					intent = new Intent(ExpertAskQuestionActivity.this, ExpertQuestionDetailActivity.class);
					intent.putExtra("type", 0);
				}
				intent.putExtra("question_id", result);
				startActivity(intent);
				finish();
			}
			else
			{
				MainApplication.ShowCustomToast("问题提交失败，请重试");
			}
		}
	}
}

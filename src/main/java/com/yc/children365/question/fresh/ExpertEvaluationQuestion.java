/*
 * Screen where the user rates an expert's answer with one to five stars and optional text, then
 * submits it. initView reads the expert and question ids from intent extras. Star taps in onClick
 * update the star images and mCurrentStart, which starts at five. sendEvaluation hides the
 * keyboard, checks the ids and the mIsSending flag, then starts SendQuestionTask, which posts the
 * message, ids and star count through the shared API object. On success the activity returns
 * RESULT_OK and closes; on failure it stays open so the user can try again.
 */
package com.yc.children365.question.fresh;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价管家
 */
public class ExpertEvaluationQuestion extends BaseActivity implements View.OnClickListener {

	private EditText mEditContent;
	private ImageView[] mImgs;
	/**
	 * Star views in display order; each star's index in this array becomes its tag and so its
	 * rating position.
	 */
	private int[] mImgIds = { R.id.img_expert_evaluation_0, R.id.img_expert_evaluation_1, R.id.img_expert_evaluation_2, R.id.img_expert_evaluation_3, R.id.img_expert_evaluation_4 };
	private String mExpertId;
	private String mQuestionId;
	/** 默认全为五星 */
	private int mCurrentStart = 5;
	private InputMethodManager mImm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or the
		// platform rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_evaluation_question_activity);
		initView();
		super.addActionBack(R.drawable.selector_but_back_expert);
		super.onCreate(savedInstanceState);
		mImm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
	}

	private void initView() {
		initHeaderByInclude(R.string.kid_expert_evaluation_question);
		addAction(this, "sendEvaluation", R.id.but_header_expert_right, R.drawable.selector_but_expert_right, "提交");
		mExpertId = getIntent().getStringExtra("expert_id");
		mQuestionId = getIntent().getStringExtra("question_id");
		mEditContent = (EditText) super.findViewById(R.id.edit_expert_evaluation);
		int length = mImgIds.length;
		mImgs = new ImageView[length];
		for (int i = 0; i < length; i++) {
			mImgs[i] = (ImageView) super.findViewById(mImgIds[i]);
			mImgs[i].setTag(i);
			// Every star starts selected to match the default rating of five.
			mImgs[i].setSelected(true);
			mImgs[i].setOnClickListener(this);
		}
	}

	/**
	 * 点击提交评价
	 */
	public void sendEvaluation() {
		/*
		 * 隐藏键盘 清除焦点
		 */
		if (mEditContent.getWindowToken() != null) {
			mImm.hideSoftInputFromWindow(mEditContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mEditContent.clearFocus();
		// Both ids come from the launching intent; if either is missing, nothing is sent.
		if (!TextUtils.isEmpty(mQuestionId) && !TextUtils.isEmpty(mExpertId)) {
			// The flag is set in onPreExecute and cleared in onPostExecute, so a second tap while
			// a request is in flight only shows a toast.
			if (mIsSending) {
				MainApplication.ShowCustomToast("正在提交评价，请稍等...");
			} else {
				String content = mEditContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
				}
				// 开启异步任务
				SendQuestionTask task = new SendQuestionTask();
				// On Honeycomb and later, execute() queues tasks on one serial executor, so the
				// thread pool is chosen explicitly there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		} else {
			MainApplication.ShowCustomToast("提交评价失败，请重试...");
		}
	}

	/** 正在发送评价 */
	private boolean mIsSending;

	@Override
	public void actionBack() {
		super.actionBack();
	}
	/**
	 * 发送评价的异步任务
	 */
	private class SendQuestionTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			mIsSending = true;
			onTaskBegin("正在努力提交您的评价...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			String content = mEditContent.getText().toString().trim();
			values.put("message", content);
			values.put("expert_id", mExpertId);
			values.put("tid", mQuestionId);
			// Rating from 1 to 5, the value last set by onClick.
			values.put("star", mCurrentStart);
			return MainApplication.mApi.sendEvaluation(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onTaskEnd();
			mIsSending = false;
			if (result) {
				MainApplication.ShowCustomToast("评价提交成功，感谢您的参与");
				ExpertEvaluationQuestion.this.setResult(Activity.RESULT_OK);
				ExpertEvaluationQuestion.this.finish();
			} else {
				MainApplication.ShowCustomToast("评价提交失败，请重试");
			}

		}

	}

	@Override
	public void onClick(View v) {
		// 点击某一颗星
		if (v instanceof ImageView) {
			// The tag set in initView is the star's index. Tapping the third star gives pos 2:
			// stars 0 to 2 are selected, 3 and 4 are cleared, and the rating becomes 3.
			int pos = (Integer) v.getTag();
			int length = mImgs.length;
			for (int i = 0; i < length; i++) {
				mImgs[i].setSelected(i <= pos);
			}
			mCurrentStart = pos + 1;
		}
	}

}

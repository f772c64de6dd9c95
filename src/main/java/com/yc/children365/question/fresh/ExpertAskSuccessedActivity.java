/*
 * Shows where a freshly asked question stands in the waiting queue and lets member users ask for
 * it to be sped up. On creation it loads the wait status with GetQuestionWaitTask. setWaitStatus
 * fills in the counts and restarts a once-per-second countdown, held in mCurrentTime and driven by
 * mHandler and mRunTime. The speed-up button calls speedQuestion, which checks membership and the
 * remaining time before starting SendQuestionSpeedTask; that task's reply feeds the same
 * setWaitStatus. A broadcast about this question id replaces the page with its detail screen, and
 * a global flag marks the page as open.
 */
package com.yc.children365.question.fresh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.ExpertQuestionSpeedResult;
import com.yc.children365.common.model.ExpertQuestionWait;
import com.yc.children365.common.module.XBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;

public class ExpertAskSuccessedActivity extends BaseActivity implements View.OnClickListener{

	private String mQuestionId;
	
	/**
	 * Blocks starting a second speed request while one is in flight. It is set in onPreExecute and
	 * cleared in onPostExecute.
	 */
	private boolean mIsSpeeding;
	
	private TextView mTxtHour;
	
	private TextView mTxtMinute;
	
	private TextView mTxtSecond;
	
	private TextView mTxtWaitCount;
	
	private TextView mTxtSpeedCount;
	
	private TextView mTxtAccelerate;
	
	/**
	 * Server-reported flag (isSpeed == 1) that stops a repeated speed request.
	 */
	private boolean mIsSpeeded;
	
	/**
	 * Remaining wait in seconds, counted down by setTime.
	 */
	private int mCurrentTime = 0;
	
	/**
	 * Equals 1801 seconds. A speed-up is refused unless more wait than this remains.
	 */
	private static int LIMIT_TIME = 30 * 60 + 1;
	
	private Runnable mRunTime = new Runnable(){

		@Override
		public void run() {
			setTime();
		}};
	
	/**
	 * Each call removes one second and reschedules itself a second later until zero is reached,
	 * then splits the value into hours, minutes and seconds. For example, 3725 becomes 3724, shown
	 * as 1, 2 and 4. A starting value of 0 is clamped back to 0 after the decrement, and the timer
	 * stops.
	 */
	private void setTime()
	{
		--mCurrentTime;
		if (mCurrentTime <= 0)
		{
			mCurrentTime = 0;
			mHandler.removeCallbacks(mRunTime);
		}
		else
		{
			mHandler.postDelayed(mRunTime, 1000);
		}
		
		int hour = mCurrentTime / 3600;
		int minute = (mCurrentTime % 3600) / 60;
		int second = (mCurrentTime % 3600) % 60;
		
		mTxtHour.setText(hour + "");
		mTxtMinute.setText(minute + "");
		mTxtSecond.setText(second + "");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set here and cleared in onPause when the activity is finishing.
		MainApplication.mIsInQuestionDetailPage = true;
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.expert_ask_successed_activity);
		super.initHeaderByInclude(R.string.kid_expert_question_in_queue);
		super.addActionBack(R.drawable.selector_but_back_expert);
		initView();
		super.onCreate(savedInstanceState);
		
		// mReceiver and mHandler are inherited fields. The receiver listens for
		// BC_REFRESH_QUESTION_DETAIL and acts only when the id in the broadcast matches this
		// page's non-zero question id.
		mReceiver = new XBroadcastReceiver(this, "BC_REFRESH_QUESTION_DETAIL"){

			@Override
			public void onReceive(Context context, Intent data) {
				if (data != null)
				{
					String qid = data.getStringExtra("question_id");
					if (!TextUtils.isEmpty(qid) && !qid.equals("0") && qid.equals(mQuestionId))
					{
						MainApplication.ShowCustomToast("您的问题有新动态了");
						Intent intent = new Intent(ExpertAskSuccessedActivity.this,ExpertQuestionDetailActivity.class);
						intent.putExtra("question_id", qid);
						intent.putExtra("type", 0);
						startActivity(intent);
						finish();
					}
				}
			}};
	}

	private void initView() {
		mQuestionId = super.getIntent().getStringExtra("question_id");
		if (TextUtils.isEmpty(mQuestionId))
		{
			mQuestionId = "0";
		}
		mTxtHour = (TextView)super.findViewById(R.id.txt_expert_ask_successed_time_hour);
		mTxtMinute = (TextView)super.findViewById(R.id.txt_expert_ask_successed_time_minute);
		mTxtSecond = (TextView)super.findViewById(R.id.txt_expert_ask_successed_time_second);
		mTxtWaitCount = (TextView)super.findViewById(R.id.txt_expert_ask_successed_wait_count);
		mTxtSpeedCount = (TextView)super.findViewById(R.id.txt_expert_ask_successed_speed_count);
		mTxtAccelerate = (TextView)super.findViewById(R.id.txt_expert_ask_successed_accelerate);
		
		mTxtSpeedCount.setOnClickListener(this);
		mTxtAccelerate.setOnClickListener(this);
		// Stays disabled until the wait status has loaded successfully.
		mTxtAccelerate.setEnabled(false);
		
		mHandler = new Handler();
		
		getQuestionWait();
	}
	
	private void getQuestionWait()
	{
		// An id of "0" means the launching intent had none, so no request is made.
		if (!mQuestionId.equals("0"))
		{
			new GetQuestionWaitTask().execute();
		}
		else
		{
			MainApplication.ShowCustomToast("加载数据失败");
		}
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_expert_ask_successed_accelerate:
				speedQuestion();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onPause() {
		// Runs only when the activity is leaving for good: it stops the countdown and clears the
		// global page flag. A plain pause keeps the timer running.
		if (isFinishing())
		{
			mHandler.removeCallbacks(mRunTime);
			MainApplication.mIsInQuestionDetailPage = false;
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the callback again so a destroyed activity never keeps ticking.
		mHandler.removeCallbacks(mRunTime);
		super.onDestroy();
	}
	
	private void speedQuestion()
	{
		// Only user mode 1 may speed up a question; other users get a dialog instead. The checks
		// run in this order: already sped up, missing id, short wait, request in flight.
		if (Session.getUserMode() == 1)
		{
			if (mIsSpeeded)
			{
				MainApplication.ShowCustomToast("问题已经加速了哦");
				return;
			}
			
			if (mQuestionId.equals("0"))
			{
				MainApplication.ShowCustomToast("加速失败，请重新进入");
				return;
			}
			
			// For example, 1801 seconds remaining is refused and 1802 is allowed.
			if (mCurrentTime <= LIMIT_TIME)
			{
				//等待时间小于30分钟
				MainApplication.ShowCustomToast("等待时间小于30分钟，不需加速");
				return;
			}
			
			if (mIsSpeeding)
			{
				MainApplication.ShowCustomToast("正在加速，请稍等...");
				return;
			}
			new SendQuestionSpeedTask().execute();
		}
		else
		{
			new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setPositiveButton("确定", null)
				.setMessage("您需要开通会员，才能免费加速哦！（网上支付功能敬请期待）\n家园通用户开通会员请咨询所在园所 ").show();
		}
	}
	
	/**
	 * Shared by the load reply and the speed reply. It removes any pending tick before posting a
	 * new one, so two countdowns never run at once.
	 */
	private void setWaitStatus(ExpertQuestionWait result)
	{
		mTxtWaitCount.setText(result.getWaitCount() + "");
		mTxtSpeedCount.setText(result.getSpeedCount() + "");
		mIsSpeeded = result.getIsSpeed() == 1;
		if (mIsSpeeded)
		{
			mTxtAccelerate.setText("问题已加速");
		}
		mTxtAccelerate.setSelected(mIsSpeeded);
		mCurrentTime = result.getWaitTime();
		mHandler.removeCallbacks(mRunTime);
		mHandler.post(mRunTime);
	}
	
	private class GetQuestionWaitTask extends AsyncTask<Void, Void, ExpertQuestionWait>
	{

		@Override
		protected void onPreExecute() {
			onTaskBegin("正在努力加载...");
		}

		@Override
		protected ExpertQuestionWait doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("question_id", mQuestionId);
			return MainApplication.mApi.getQuestionWait(map);
		}

		@Override
		protected void onPostExecute(ExpertQuestionWait result) {
			onTaskEnd();
			if (result == null)
			{
				MainApplication.ShowCustomToast("加载失败");
				return;
			}
			
			// Enables the button only after a non-null reply, because speedQuestion relies on the
			// loaded wait time and speed flag.
			mTxtAccelerate.setEnabled(true);
			setWaitStatus(result);
		}
	}

	private class SendQuestionSpeedTask extends AsyncTask<Void, Void, ExpertQuestionSpeedResult>
	{

		@Override
		protected void onPreExecute() {
			mIsSpeeding = true;
			mTxtAccelerate.setText("正在加速...");
		}

		@Override
		protected ExpertQuestionSpeedResult doInBackground(Void... arg0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("question_id", mQuestionId);
			return MainApplication.mApi.sendQuestionSpeed(map);
		}

		@Override
		protected void onPostExecute(ExpertQuestionSpeedResult result) {
			mIsSpeeding = false;
			// Restores the button label whatever the outcome.
			mTxtAccelerate.setText("会员免费加速");
			
			if (result != null)
			{
				// A ret of 1 means success, and the reply is applied as the new wait status. Any
				// other value shows the server's message in a dialog.
				if (result.getRet() == 1)
				{
					setWaitStatus(result);
				}
				else
				{
					new AlertDialog.Builder(ExpertAskSuccessedActivity.this)
						.setTitle("温馨提示")
						.setPositiveButton("确定", null)
						.setMessage("加速失败，" + result.getMsg()).show();
				}
			}
			else
			{
				MainApplication.ShowCustomToast("加速失败，请重试");
			}
		}
	}
	
}

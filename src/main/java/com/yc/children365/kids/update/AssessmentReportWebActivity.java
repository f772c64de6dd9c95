/*
 * Shows an assessment report in a web view, with two server-supplied links below it that open a
 * mission or an expert classroom. onCreate reads the assessment_id extra, builds the report url,
 * wires the header and link views, then calls super.onCreate. requestData starts GetLinkTextTask.
 * Its onPostExecute fills the link texts, stores the two target IDs and only then attaches click
 * listeners, so the link buttons do nothing until that data arrives.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.module.MarqueeText;
import com.yc.children365.kids.BaseWebViewActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  功能：评估测试报告的webview显示，并链接到相关任务及专家课堂
 */
public class AssessmentReportWebActivity extends BaseWebViewActivity implements View.OnClickListener {
	/**
	 * Fetches the link list for one id and link type off the UI thread, then fills the link area
	 * on the UI thread.
	 */
	public class GetLinkTextTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

		private String mId;
		private String mLinkType;

		public GetLinkTextTask(String id, String linkType) {
			mId = id;
			mLinkType = linkType;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("id", mId);
			param.put("link_type", mLinkType);
			List<Map<String, Object>> result = null;
			try {
				// Any exception leaves result null, which onPostExecute treats the same as too few
				// entries.
				result = MainApplication.mApi.getCommLinkText(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			// Needs at least two entries: entry 0 feeds the game/mission link and entry 1 the
			// expert link. With null or fewer entries, nothing is shown or wired.
			if(result != null && result.size() > 1) {
				mContainerLocal.setVisibility(View.VISIBLE);
				mButGame.setOnClickListener(AssessmentReportWebActivity.this);
				mButExpert.setOnClickListener(AssessmentReportWebActivity.this);
				mTxtGame.setText(DHCUtil.getString(result.get(0).get("msg")));
				mTxtExpert.setText(DHCUtil.getString(result.get(1).get("msg")));
				mMissionId = DHCUtil.getString(result.get(0).get("id"));
				mExpertClassId = DHCUtil.getString(result.get(1).get("id"));
			}
		}
	}

	// 任务ID、专家课堂ID
	private String mMissionId;
	private String mExpertClassId;

	// 头部组件
	private ImageButton btnHistory;
	private MarqueeText mTxtTitle;
	private ImageButton mButBack;
	// 内容
	private View mContainerLocal;
	private TextView mTxtGame;
	private TextView mTxtExpert;
	private TextView mButGame;
	private TextView mButExpert;
	/**
	 * Defaults to "0", but onCreate overwrites it with the assessment_id extra; the same value
	 * goes into the report url, the link request and the history screen.
	 */
	private String assessment_id = "0";		
	/**
	 * 头部事件和页面元素初始化
	 */
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.assessment_report_web);
		// 变量初始化
		webview = (WebView) findViewById(R.id.assessment_report_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_webview);
		this.assessment_id = getIntent().getStringExtra("assessment_id");
		// For example, user ID 7 and assessment_id 12 give SERVICE_HOST_IP_BBS +
		// "/pa_weixin/new_ass_result.php?uid=7&assessment_id=12".
		url = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/new_ass_result.php?uid=" + Session.getUserID() + "&assessment_id=" + assessment_id;
		String title=getString(R.string.kid_assessment_title1);
		// When the user's class equals 3, the default title is replaced by the nickname followed
		// by 的评估报告.
		if(Session.getUserClasses()==3){
			title=Session.getUserNikename()+"的评估报告";
		}
		mTxtTitle = (MarqueeText) super.findViewById(R.id.txt_activity_title);
		mTxtTitle.setText(title);
		mButBack = (ImageButton) super.findViewById(R.id.but_activity_back);
		btnHistory=(ImageButton) super.findViewById(R.id.btn_history);
		btnHistory.setOnClickListener(this);
		super.addActionOutHeader(this, "actionBack", mButBack, "", R.drawable.btn_top_goback_selector);
		mContainerLocal = super.findViewById(R.id.container_ass_report_local);
		mTxtGame = (TextView) super.findViewById(R.id.txt_ass_report_game);
		mTxtExpert = (TextView) super.findViewById(R.id.txt_ass_report_expert);
		mButGame = (TextView) super.findViewById(R.id.but_ass_report_game);
		mButExpert = (TextView) super.findViewById(R.id.but_ass_report_expert);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 请求网络数据
	 */
	protected void requestData() {
		// Passes the assessment ID with link type "34" as the request parameters.
		new GetLinkTextTask(assessment_id, "34").execute();
	}

	/**
	 * Sends the BC_FINISH_ACTIVITY broadcast before the inherited back handling runs.
	 */
	public void actionBack() {
		Intent it = new Intent();
		it.setAction("BC_FINISH_ACTIVITY");
		sendBroadcast(it);
		super.actionBack();
	}
	
	public void SinceQuestion(){
		Intent i = new Intent(this,AssessmentListSinceActivity.class);
		i.putExtra("assessment_id", assessment_id);
		startActivity(i);
	}

	@Override
	public void onClick(View view) {
		Intent it = null;
		switch(view.getId()) {
		case R.id.btn_history:
			SinceQuestion();
			break;
		case R.id.but_ass_report_game:
			it = new Intent(this, SubMissionActivity.class);
			it.putExtra("mission_id", mMissionId);
			break;
		case R.id.but_ass_report_expert:
			it = new Intent(this, ExpertClassroomDetailTest.class);
			it.putExtra("classroom_id", mExpertClassId);
			break;
		}
		// The history case starts its activity inside SinceQuestion and leaves it null, so it is
		// skipped here, as are unknown view IDs.
		if(it != null) {
			startActivity(it);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs actionBack and then still passes the event on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			actionBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}

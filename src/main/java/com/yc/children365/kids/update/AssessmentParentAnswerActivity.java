/*
 * Shows a web page about an assessment above a list of parent answers, and opens the expert
 * description for the tapped answer. onCreate inflates the web view into a list header, builds the
 * page URL from the user id and the assessment_id extra, then hands over to the web view base
 * class. requestData fetches the answers, and GetAssessmentParentAnswerListTask appends them to
 * the adapter. A tap marks that answer as selected and starts AssessmentExpertDescActivity with
 * both ids.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.QuestionAnswer;
import com.yc.children365.kids.BaseWebViewActivity;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessmentParentAnswerActivity extends BaseWebViewActivity
		implements AdapterView.OnItemClickListener {
	private ListView baseList;
	private RelativeLayout assessmentParnet;
	private LayoutInflater inflater;
	private AssessmentParentAnswerListAdapter assessmentParentAnswerListAdapter;
	private String assessment_id = "0";
	private List questionAnswerList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.assessmentparentanswer_activity);
		inflater = LayoutInflater.from(this);
		initHeaderByInclude(R.string.kid_assessment_second_title);
		super.addActionBack();
		initialList();
		assessment_id = getIntent().getStringExtra("assessment_id");
		// url, webview and mProgressBar are inherited fields, and all three are assigned before
		// super.onCreate runs at the end of this method.
		url = CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/new_ass_parent_content.php?uid="
				+ Session.getUserID() + "&assessment_id=" + assessment_id;
		super.finishByReceiver();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void requestData() {
		new GetAssessmentParentAnswerListTask().execute();
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	/**
	 * The web view lives inside a header view, so it scrolls with the answers instead of taking
	 * fixed space.
	 */
	protected void initialList() {
		assessmentParentAnswerListAdapter = new AssessmentParentAnswerListAdapter(
				this);
		baseList = (ListView) findViewById(R.id.assessmentParentAnswerList);
		assessmentParnet = (RelativeLayout) inflater.inflate(
				R.layout.assessment_parent_answer_web, null);
		webview = (WebView) assessmentParnet.findViewById(R.id.webview);
		mProgressBar = (ProgressBar) assessmentParnet
				.findViewById(R.id.progress_webview);

		// The header makes the ListView wrap the adapter, so a tapped answer's position is one
		// more than its index in the adapter.
		baseList.addHeaderView(assessmentParnet);
		assessmentParnet.setOnClickListener(null);
		baseList.setAdapter(assessmentParentAnswerListAdapter);
		baseList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Any exception in the handler is swallowed, so a failed tap simply does nothing.
		try {
			// The id, not the position, indexes the adapter, because the header-wrapping adapter
			// returns the inner getItemId, which is the answer's own index. Example: the first
			// answer sits at position 1 but has id 0.
			assessmentParentAnswerListAdapter.setSelected((int) id);
			assessmentParentAnswerListAdapter.refresh();
			// The tapped row's marker is set directly as well as through refresh, so it changes at
			// once.
			ImageView iv = (ImageView) view.findViewById(R.id.iv_selected);
			iv.setBackgroundResource(R.drawable.assessment_parent_answer_yes);
			QuestionAnswer selectedAnswer = assessmentParentAnswerListAdapter
					.getItem((int) id);
			// getItem returns null for an id outside the answer list, and then no activity is
			// started.
			if (selectedAnswer != null) {
				String answer_id = selectedAnswer.getAnswer_id();
				Intent it = new Intent();
				it.setClass(this, AssessmentExpertDescActivity.class);
				it.putExtra("assessment_id", assessment_id);
				it.putExtra("answer_id", answer_id);
				startActivity(it);
			}
		} catch (Exception ex) {
		}

	}

	private class GetAssessmentParentAnswerListTask extends
			UserTask<Void, String, TaskResult> {

		@Override
		public TaskResult doInBackground(Void[] params) {

			try {
				Map<String, Object> map = new HashMap();
				map.put("assessment_id", assessment_id);
				questionAnswerList = MainApplication.mApi
						.getAssessmentParentAnswer(map);

			} catch (Exception e) {
				onTaskEnd();
				e.printStackTrace();
				return TaskResult.ERROR;

			}
			return TaskResult.OK;

		}

		@Override
		public void onPostExecute(TaskResult result) {

			// Results are added with addAll rather than replacing what the adapter holds; a failed
			// or empty fetch changes nothing.
			if (result == TaskResult.OK && questionAnswerList != null
					&& questionAnswerList.size() > 0) {
				assessmentParentAnswerListAdapter.addData(questionAnswerList);
				assessmentParentAnswerListAdapter.refresh();
			}
		}

	}
}

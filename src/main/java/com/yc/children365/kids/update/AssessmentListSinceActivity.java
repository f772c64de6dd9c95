/*
 * Shows the questions of one assessment in a list. onCreate builds the list and adapter, reads
 * assessment_id from the launching intent, then starts GetAssessmentSinceTask. That task fetches
 * the questions in the background and hands them to the adapter on the UI thread. The id must be
 * read before the task starts because doInBackground reads that field.
 */
package com.yc.children365.kids.update;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.model.AssessmentQuestion;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessmentListSinceActivity extends BaseActivity {
	private ListView baseList;
	private AssessmentSinceListAdapter AssessmentSinceListAdapter;
	public static final String rowPerPage = "rows_per_page";
	public static final String startRow = "start_row";
	private String assessment_id;
	/**
	 * Replaced wholesale by the fetch result in doInBackground and read afterwards in
	 * onPostExecute.
	 */
	private List<AssessmentQuestion> assessmentList = new ArrayList<AssessmentQuestion>();
	private AssessmentQuestion AssessmentQuestion;
	/** 其他栏 */
	private RelativeLayout rl_other;
	/** 选择框 */
	private ImageView openView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.assessmentsince_activity);
		initHeaderByInclude(R.string.kid_assessment_since);
		super.addActionBack();
		initialList();
		assessment_id = getIntent().getStringExtra("assessment_id");

		// AsyncTasks
		new GetAssessmentSinceTask().execute();

	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	protected void initialList() {
		AssessmentSinceListAdapter = new AssessmentSinceListAdapter(this);
		baseList = (ListView) findViewById(R.id.assessmentlist);
		baseList.setAdapter(AssessmentSinceListAdapter);
	}

	private class GetAssessmentSinceTask extends UserTask<Void, String, TaskResult> {
		@Override
		public void onPreExecute() {
			onTaskBegin(AssessmentListSinceActivity.this,
					getString(R.string.system_getlist_task_begin_string));
		}

		/**
		 * Any exception from the API call becomes ERROR, which leaves the list unchanged.
		 */
		@Override
		public TaskResult doInBackground(Void[] params) {

			try {
				Map<String, Object> map = new HashMap();
				map.put("assessment_id", assessment_id);
				assessmentList = MainApplication.mApi
						.getAssessmentQuestionList(map);

			} catch (Exception e) {
				onTaskEnd();
				e.printStackTrace();
				return TaskResult.ERROR;

			}
			return TaskResult.OK;

		}
		@Override
		public void onPostExecute(TaskResult result) {
			// The progress indicator is closed before the cancel check, so a cancelled task does
			// not leave it showing.
			onTaskEnd();
			if (isCancelled()) {
				return;
			}
			// Only a successful, non-empty result reaches the adapter; an empty or failed fetch
			// keeps the list as it was.
			if (result == TaskResult.OK && assessmentList != null && assessmentList.size() > 0) {
				AssessmentSinceListAdapter.addData(assessmentList);
				AssessmentSinceListAdapter.refresh();
			}
		}
	}
}

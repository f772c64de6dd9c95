/*
 * Lists past assessments fetched through getAssessmentHistory, with BaseListTaskActivity calling
 * getAdapter, getParam and getFromApi to load the data. Tapping a row opens the report web page
 * for that assessment, or shows a toast when the assessment has no id.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.Assessment;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessmentHistoryActivity extends BaseListTaskActivity {
	private AssessmentHistoryAdapter assessmentHistoryAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.setContentView(R.layout.assessment_activity);
		initHeaderByInclude(R.string.kid_assessment_history);
		super.addActionBack();
		// Creates the adapter and list before super.onCreate, so getAdapter does not return null
		// once the base class is set up.
		initialList();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	/**
	 * 之前评测列表监听
	 */
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// With no header view the id passed here equals the adapter position, because the
				// adapter's getItemId returns the position.
				Assessment assessment = (Assessment) assessmentHistoryAdapter
						.getItem((int) id);
				String assessment_id = assessment.getAssessment_id();
				// An empty or null assessment_id shows a toast and opens nothing.
				if (TextUtils.isEmpty(assessment_id)) {
					MainApplication.ShowCustomToast("暂无数据");
				} else {
					Intent it = new Intent();
					it.setClass(AssessmentHistoryActivity.this,
							AssessmentReportWebActivity.class);
					it.putExtra("assessment_id", assessment_id);
					startActivity(it);
				}
			} catch (Exception e) {
			}
		}
	};

	protected void initialList() {
		assessmentHistoryAdapter = new AssessmentHistoryAdapter(this);
		baseList = (MyListView) super.findViewById(R.id.assessmentlist);
		baseList.setAdapter(assessmentHistoryAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return assessmentHistoryAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		// The request is sent with no extra parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map)
			throws Exception {
		// Each returned element must be a JSONObject, because AssessmentHistoryAdapter.addData
		// casts each one.
		List<Object> list = MainApplication.mApi
				.getAssessmentHistory(map);
		return list;
	}
}

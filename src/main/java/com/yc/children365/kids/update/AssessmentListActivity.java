/*
 * Lists assessments fetched through getAssessmentList under an instruction text header, with a
 * top-right button that opens the history list. BaseListTaskActivity loads the data through
 * getAdapter, getParam and getFromApi. A tapped row is routed by its is_report value: 0 opens the
 * answering screen, 1 opens the report web page, and any other value opens nothing.
 */
package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.Assessment;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessmentListActivity extends BaseListTaskActivity {
	private AssessmentListAdapter assessmentListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.setContentView(R.layout.assessment_activity);
		initHeaderByInclude(R.string.kid_assessment_title);
		super.addActionBack();
		// The string "historyAssessment" must match the public method below that the top-right
		// button calls.
		super.addAction(this, "historyAssessment", R.id.top_more,
				R.drawable.btn_history_assessment_selector);
		// Creates the adapter, header and list before super.onCreate, so getAdapter does not
		// return null once the base class is set up.
		initialList();
		super.onCreate(savedInstanceState);
	}

	public void historyAssessment() {
		Intent intent = new Intent();
		intent.setClass(this, AssessmentHistoryActivity.class);
		startActivity(intent);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	/**
	 * 评测列表监听
	 */
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// With a header view the list passes the adapter's own id, so the first assessment
				// arrives as 0; a tap on the header passes -1, getItem returns null, and the
				// resulting exception is swallowed below.
				Assessment assessment = (Assessment) assessmentListAdapter
						.getItem((int) id);
				String assessment_id = assessment.getAssessment_id();
				if (TextUtils.isEmpty(assessment_id)) {
					MainApplication.ShowCustomToast("暂无数据");
				} else {
					Intent it = null;
					if (assessment != null) {
						// is_report 0 means no report yet, so the user answers the questions; 1
						// means a report exists.
						switch (assessment.getIs_report()) {
						// 未出报告，进入答题
						case 0:
							it = new Intent();
							it.setClass(AssessmentListActivity.this,
									AssessmentParentAnswerActivity.class);
							it.putExtra("assessment_id", assessment_id);
							break;
						case 1:
							// 查询测评报告
							it = new Intent();
							it.setClass(AssessmentListActivity.this,
									AssessmentReportWebActivity.class);
							it.putExtra("assessment_id", assessment_id);
							break;
						}
					}
					// it stays null for any is_report other than 0 or 1, so nothing starts.
					if (it != null) {
						startActivity(it);
					}
				}
			} catch (Exception e) {
			}
		}
	};

	protected void initialList() {
		assessmentListAdapter = new AssessmentListAdapter(this);
		// 顶部说明文字
		TextView txt = new TextView(this);
		txt.setTextColor(0xFF6F6F6F);
		txt.setTextSize(14);
		// The padding is 5 density units in pixels; a screen density of 2.0 gives 10 pixels on
		// each side.
		int padding = (int) (5f * MainApplication.screenDenstity);
		txt.setPadding(padding, padding, padding, padding);
		String content = "请认真回答每一道题，这样才能获得专业的教育方案！测评均半年后可重测，您将获得个性成长分析。\n专业支持：北京师范大学、辽宁师范大学。\n版权所有，翻版必究！";
		txt.setText(content);
		baseList = (MyListView) super.findViewById(R.id.assessmentlist);
		// The header is added before setAdapter, as older Android versions require for ListView
		// headers.
		baseList.addHeaderView(txt);
		baseList.setAdapter(assessmentListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return assessmentListAdapter;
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
		List<Object> list = MainApplication.mApi
				.getAssessmentList(map);
		return list;
	}
}

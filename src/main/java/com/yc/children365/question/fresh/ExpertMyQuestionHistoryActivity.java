/*
 * Lists the questions the user has asked, loaded through BaseListTaskActivity with an empty
 * parameter map. A tap picks the next screen from the question's state and type, then starts it
 * for a result with the row index as extra id. When that screen returns RESULT_OK with the id, the
 * matching bean's privateRead is reset to 0 and the list is redrawn without a reload.
 */
package com.yc.children365.question.fresh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.ExpertQuestionHistory;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近问过的问题
 */
public class ExpertMyQuestionHistoryActivity extends BaseListTaskActivity implements AdapterView.OnItemClickListener {

	private ExpertMyQuestionHistoryAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_my_question_history);
		initHeaderByInclude(R.string.kid_expert_my_question_history);
		init();
		super.addActionBack(R.drawable.selector_but_back_expert);
		super.onCreate(savedInstanceState);
	}

	private void init() {
		baseList = (MyListView) super.findViewById(R.id.listview_expert_my_question_history);
		mAdapter = new ExpertMyQuestionHistoryAdapter(this);
		baseList.setAdapter(mAdapter);
		baseList.setOnItemClickListener(this);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> params) throws Exception {
		List list = MainApplication.mApi.getMyQuestionHistoryList(params);
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_QUESTION_DETAIL:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// -1 marks a result that carries no index, and such results are ignored.
				int id = data.getIntExtra("id", -1);
				// 重置 privateRead 并刷新列表
				if (id != -1 && mAdapter != null && mAdapter.getData().size() > 0) {
					ExpertQuestionHistory bean = (ExpertQuestionHistory) mAdapter.getData().get(id);
					if (bean != null && bean.getPrivateRead() >= 1) {
						bean.setPrivateRead(0);
						mAdapter.refresh();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Request code shared by onItemClick and onActivityResult to recognise the result from the
	 * opened screen.
	 */
	private static final int REQUEST_CODE_QUESTION_DETAIL = 0x200;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExpertQuestionHistory bean = mAdapter.getItem((int) id);
		if (bean != null) {
			String questionId = bean.getTid();
			Intent intent = new Intent();
			int state = bean.getState();
			// State 4 opens nothing and only shows an error toast.
			if (state == 4) {
				// 错误，获取数据出错
				MainApplication.ShowCustomToast("获取数据出错");
			} else {
				intent.putExtra("question_id", questionId);
				intent.putExtra("type", 0);
				// The row index goes along so the returned result can point back at the same bean.
				intent.putExtra("id", (int) id);
				// State 1 goes to the detail screen when qType is 1 and to
				// ExpertAskSuccessedActivity otherwise; states 2 and 3 go to the detail screen.
				switch (state) {
				case 1:
					if (bean.getqType() == 1 ) {
						intent.setClass(this, ExpertQuestionDetailActivity.class);
						break;
					} else {
						intent.setClass(this, ExpertAskSuccessedActivity.class);
						break;
					}
				case 2:
				case 3:
					intent.setClass(this, ExpertQuestionDetailActivity.class);
					break;
				default:
					break;
				}
				startActivityForResult(intent, REQUEST_CODE_QUESTION_DETAIL);
			}
		}
	}

}

/*
 * Lists plaza questions and opens the detail screen for a tapped one. The base list activity gets
 * the adapter, the request map and the loader through getAdapter, getParam and getFromApi.
 * onItemClick maps a row back to a QuestionPlaza and starts ExpertQuestionDetailActivity with its
 * tid.
 */
package com.yc.children365.question.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.QuestionPlaza;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionPlazaActivity extends BaseListTaskActivity implements AdapterView.OnItemClickListener {
	
	QuestionPlazaAdapter mAdapter = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_plaza);
		
		initHeaderByInclude(R.string.question_plaza);
        // Runs before super.onCreate, so baseList and mAdapter already exist when the base class's
        // onCreate runs.
        init();
        super.addActionBack(R.drawable.selector_but_back_expert);
        super.onCreate(savedInstanceState);
	}
	
	private void init() {
		baseList = (MyListView) super.findViewById(R.id.listview_question_plaza);
		mAdapter = new QuestionPlazaAdapter(this);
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
		// Every load sends type 0, and the map is rebuilt on each call.
		params.put("type", 0);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> params) throws Exception {
		List list = MainApplication.mApi.getQuestionPlazaList(params);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id comes from the adapter's getItemId, which equals the position. An id outside the
		// data gives null, and the tap then starts nothing.
		QuestionPlaza bean = mAdapter.getItem((int) id);
		
		if (bean != null) {
			String tid = bean.getTid();
			Intent intent = new Intent();
			intent.putExtra("question_id", tid);
			// The detail screen receives the question id plus type 2.
			intent.putExtra("type", 2);
			intent.setClass(this, ExpertQuestionDetailActivity.class);
			startActivity(intent);
		}
	}
	
}

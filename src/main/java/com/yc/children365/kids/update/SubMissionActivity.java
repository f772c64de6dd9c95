package com.yc.children365.kids.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.SubMission;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The steps (sub missions) of one parent–child game, given by the "mission_id" extra. Tapping a
 * step opens SubMissionDetailActivity for it.
 */
public class SubMissionActivity extends BaseListTaskActivity {
	private SubMissionListAdapter subMissionListAdapter;
	private String mission_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.historysubmissionlist);
		mission_id = getIntent().getStringExtra(SubMission.MISSION_ID);
		initHeaderByInclude(R.string.kid_parentmisson_title);
		super.addActionBack();
		initialList();
		// super.onCreate starts the first load, so the adapter and list view must exist by then.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	protected void initialList() {
		subMissionListAdapter = new SubMissionListAdapter(this);
		baseList = (MyListView) findViewById(R.id.subMissionList);
		baseList.setAdapter(subMissionListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	// 列表点击,跳转到子任务详情页面
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// id is the adapter index (getItemId), so list header rows do not shift it. Header
			// and footer rows have no item and are ignored.
			SubMission subMission = subMissionListAdapter.getItem((int) id);
			if (subMission == null) {
				return;
			}
			Intent it = new Intent(SubMissionActivity.this, SubMissionDetailActivity.class);
			it.putExtra(SubMission.INTENT_SUBMISSION_SUB_MISSION_ID, subMission.getSub_mission_id());
			it.putExtra(SubMission.INTENT_SUBMISSION_SBU_TITLE, subMission.getSub_title());
			startActivity(it);
		}
	};

	@Override
	protected BaseListAdapter getAdapter() {
		return subMissionListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(SubMission.MISSION_ID, mission_id);
		return params;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected List<Object> getFromApi(Map<String, Object> params) throws Exception {
		List subMissionList = MainApplication.mApi.getSubMissionList(params);
		return subMissionList;
	}

}

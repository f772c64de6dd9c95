/*
 * Shows the list of parent missions, which BaseListTaskActivity loads through getFromApi, using
 * the empty map from getParam, into the adapter from getAdapter. A header button opens
 * ParentMissionFavActivity, and tapping a row opens SubMissionActivity with that row's mission_id.
 */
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
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentMissionListActivity extends BaseListTaskActivity {
	private ParentMissionListAdapter parentMissionListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.parentmission_activity);
		initHeaderByInclude(R.string.kid_parentmisson_title);
		super.addActionBack();
		// The string matches the public historyParentMission method below and is tied to the
		// top_more view.
		addAction(ParentMissionListActivity.this,"historyParentMission", R.id.top_more, R.drawable.btn_parentmission_selector);
		initialList();
		// super.onCreate runs after the layout, header actions, adapter and baseList are in place.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	public void historyParentMission(){
		Intent intent = new Intent(this,ParentMissionFavActivity.class);
		startActivity(intent);
	}

	protected void initialList() {
		parentMissionListAdapter = new ParentMissionListAdapter(this);
		baseList = (MyListView) findViewById(R.id.parentMissionList);
		baseList.setAdapter(parentMissionListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	// 列表点击,跳转到子任务页面
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			try {
				Intent it = new Intent();
				it.setClass(ParentMissionListActivity.this, SubMissionActivity.class);
				// The row is chosen by id, which the adapter's getItemId makes equal to the row
				// index; if the row is null, the catch below drops the tap without navigating.
				it.putExtra("mission_id",
						parentMissionListAdapter.getItem((int) id)
								.getMission_id());
				// Started without a result, so nothing in this list changes when the user comes
				// back.
				ParentMissionListActivity.this.startActivity(it);
			} catch (Exception e) {
			}
		}
	};
	

	@Override
	protected BaseListAdapter getAdapter() {
		return parentMissionListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		// The list request carries no parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> params)
			throws Exception {
		return  MainApplication.mApi.getParentMissionList(params);
	}

}

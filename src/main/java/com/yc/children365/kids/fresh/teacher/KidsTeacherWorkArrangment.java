/*
 * Shows a work-arrangement bulletin list on top of BaseListTaskActivity, which uses getAdapter,
 * getParam and getFromApi to load rows. Rows come from getKidLeaderBulletinList with an empty
 * parameter map. Tapping a row updates its read flag when needed, then opens the detail screen
 * with the bulletin's tid, this title and type 3.
 */
package com.yc.children365.kids.fresh.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.InfoBulletin;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.kids.leader.LeaderInfoBulletinDetailActivity;
import com.yc.children365.kids.leader.LeaderInfoBulletinListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KidsTeacherWorkArrangment extends BaseListTaskActivity implements
	OnItemClickListener {

	private LeaderInfoBulletinListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leader_info_bulletin_activity);	
		initHeaderByInclude("工作安排");
		mAdapter = new LeaderInfoBulletinListAdapter(this);
		
		baseList = (MyListView) findViewById(R.id.leaderinfobulletinList);
		baseList.setOnItemClickListener(this);
		
		super.addActionBack();
		baseList.setAdapter(mAdapter);

				
		// Called last, after baseList and mAdapter are assigned and the list is bound.
		super.onCreate(savedInstanceState);		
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
	
		// The request carries no filters.
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map)
			throws Exception {
		
		List list = MainApplication.mApi
	
				.getKidLeaderBulletinList(map);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The row is looked up by its id cast to int, not by position.
			InfoBulletin bulletin = mAdapter.getItem((int) id);
			// When getIs_read() is true, it is set false, the list redrawn and the global
			// new-message refresh flag raised.
			if(bulletin.getIs_read()){
				MainApplication.mIsNeedRefreshForNewMsg = true;
				bulletin.setIs_read(false);
				mAdapter.refresh();
			}
			String tid = bulletin.getTid();
			Intent backIntent = new Intent(this,
					LeaderInfoBulletinDetailActivity.class);
			// 发送主题
			backIntent.putExtra("tid", tid);
			backIntent.putExtra("title", "工作安排");
			backIntent.putExtra("type", 3);
			startActivity(backIntent);

		} catch (Exception e) {

		}
	}

}

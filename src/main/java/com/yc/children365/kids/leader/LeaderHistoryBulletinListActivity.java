/*
 * Shows the user's past bulletins and opens a detail screen for the one tapped. It supplies
 * BaseListTaskActivity with its adapter, an empty parameter map and the API call that fetches the
 * history list. Tapping a row starts LeaderInfoBulletinDetailActivity with that bulletin's tid,
 * type and title.
 */
package com.yc.children365.kids.leader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.InfoBulletin;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderHistoryBulletinListActivity extends BaseListTaskActivity {
	private LeaderInfoBulletinListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.leader_info_bulletin_activity);
		initHeaderByInclude(R.string.kid_leader_info_bulletin_title);
		super.addActionBack();

		// initList runs before super.onCreate, so baseList and mAdapter are already set when the
		// base class's onCreate runs.
		initList();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	private void initList() {
		mAdapter = new LeaderInfoBulletinListAdapter(this);
		baseList = (MyListView) findViewById(R.id.leaderinfobulletinList);
		baseList.setAdapter(mAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		// The history request adds no parameters of its own here.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> param)
			throws Exception {
		// The API result is returned unchanged, and any exception propagates to the caller
		// declared by throws.
		List bulletinList = MainApplication.mApi
				.getSendKidInfoListHistory(param);

		return bulletinList;
	}

	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Looks up the bulletin by the id argument cast to int. Any exception in this
				// block is caught and ignored, so a failed lookup leaves the tap with no effect.
				InfoBulletin bean = (InfoBulletin) mAdapter.getItem((int) id);
				String tid = bean.getTid();
				int type = bean.getType();

				Intent backIntent = new Intent(
						LeaderHistoryBulletinListActivity.this,
						LeaderInfoBulletinDetailActivity.class);
				// The detail screen receives these three extras: tid, type and title.
				backIntent.putExtra("tid", tid);
				backIntent.putExtra("type", type);
				backIntent.putExtra("title", bean.getTitle());
				startActivity(backIntent);
			} catch (Exception e) {
			}
		}
	};
}

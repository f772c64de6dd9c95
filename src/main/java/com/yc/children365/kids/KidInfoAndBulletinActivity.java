/*
 * Shows the kid's info letters and bulletins in one list, loaded through the base list-task
 * activity with an empty parameter map and the API's getKidInfoAndBulletList call. Tapping a row
 * opens LeaderInfoBulletinDetailActivity with the record's tid, a type derived from info_type, and
 * the title the adapter set while binding that row.
 */
package com.yc.children365.kids;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.KidInfoAndBullet;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.kids.leader.LeaderInfoBulletinDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KidInfoAndBulletinActivity extends BaseListTaskActivity {
	private KidInfoAndBullentinListAdapter kidInfoAndBullentinListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView. The adapter and list are set
		// up before super.onCreate runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.kidbulletin_activity);
		initHeaderByInclude(R.string.kid_bullent_title);
		
		super.addActionBack();
		initialList();
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public void actionBack() {
		super.actionBack();
	}

	protected void initialList() {
		kidInfoAndBullentinListAdapter = new KidInfoAndBullentinListAdapter(this);
		baseList = (MyListView) findViewById(R.id.kidBulletinList);
		baseList.setAdapter(kidInfoAndBullentinListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}
	
	
	@Override
	protected void onListRefresh() {
		// Each list refresh zeroes both MainApplication counters.
		MainApplication.kid_info = 0;
		MainApplication.kid_bulletin = 0;
	}
	
	@Override
	protected BaseListAdapter getAdapter() {
		return kidInfoAndBullentinListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List kidInfoList = MainApplication.mApi.getKidInfoAndBulletList(map);
		return kidInfoList;
	}

	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			try {
				// Positions are shifted by one, so list position 1 maps to item 0. Position 0, or
				// a position past the data, gets null from getItem, and the call on it below
				// throws into the catch.
				KidInfoAndBullet bean = (KidInfoAndBullet) kidInfoAndBullentinListAdapter.getItem(position -1);
				// info_type 0 becomes type 1, and info_type 1 becomes type 2.
				int type = bean.getInfo_type() + 1;
				Intent it = new Intent();
				String tid = bean.getTid();
				it.setClass(KidInfoAndBulletinActivity.this,LeaderInfoBulletinDetailActivity.class);
				it.putExtra("tid", tid);
				it.putExtra("type", type);
				it.putExtra("title", bean.getTitle());
				startActivity(it);
			} catch (Exception e) {
				// header and footer rows have no item; ignore clicks on them
			}
		}
	};
}

/*
 * Shows the mail and bulletin list for one class and date range, then opens the right detail
 * screen when a row is tapped. onCreate reads the class name, rid and date range from the
 * launching Intent and builds the list before the base class is set up. getParam, getFromApi and
 * getAdapter supply BaseListTaskActivity with the request map, the fetch call and the adapter.
 * Rows of type below 4 open a bulletin detail; all other rows open a teacher-to-parent mail
 * thread.
 */
package com.yc.children365.kids.leader;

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
import com.yc.children365.kids.KidMailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderReadMsgListActivity extends BaseListTaskActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; Android throws if they are
		// requested after content has been added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.leader_read_all_data);
		Intent it = getIntent();
		className = it.getStringExtra("className");
		rid=it.getStringExtra("rid");
		dateBegin=it.getStringExtra("dateBegin");
		dateEnd=it.getStringExtra("dateEnd");
		super.initHeaderByInclude(className);
		super.addActionBack();
		// The list view and adapter are assigned before super.onCreate runs, so getAdapter returns
		// a real adapter from then on.
		initialList();
		super.onCreate(savedInstanceState);
	}
	private String className;//班级名称
	private String rid;//班级id
	private String dateBegin;//开始时间
	private String dateEnd;//结束时间
	@Override
	public void actionBack() {
		super.actionBack();
	}
	private LeaderInfoBulletinListAdapter mAdapter;
	public void initialList() {
		mAdapter = new LeaderInfoBulletinListAdapter(this);

		baseList = (MyListView) findViewById(R.id.leaderteachermaillist);
		baseList.setAdapter(mAdapter);
		mAdapter.setCheckMode();// 多选模式
		baseList.setOnItemClickListener(MyOnItemClickListener);
	}
	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}
	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rid", rid);
		params.put("type","1");
		params.put("dateline_begin",dateBegin);
		params.put("dateline_end",dateEnd);
		return params;
	}
	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List exchangeHistoryList = MainApplication.mApi.getLeaderTeacherMailList(map);
		return exchangeHistoryList;
	}
	private OnItemClickListener MyOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any exception, such as a row that is not an InfoBulletin or a null bean, is caught
			// and ignored, so the tap simply does nothing.
			try {
				Intent backIntent = new Intent();
				// The row is looked up by the id passed in, not by position, so the result depends
				// on what the list reports as the item id.
				InfoBulletin bean = (InfoBulletin) mAdapter.getItem((int) id);
				int type = bean.getType();
				// Bulletin-style rows (type 0 to 3) need only tid and type; mail rows need the
				// teacher, parent and thread ids instead.
				if (type < 4) {
					String tid = bean.getTid();
					backIntent.setClass(LeaderReadMsgListActivity.this,LeaderInfoBulletinDetailActivity.class);
					backIntent.putExtra("tid", tid);
					backIntent.putExtra("type", type);
				} else {
					backIntent.setClass(LeaderReadMsgListActivity.this, KidMailActivity.class);
					String teacher_id = bean.getTeacher_id();
					String parent_id = bean.getParent_id();
					String plid = bean.getPlid();
					backIntent.putExtra("send_type", 123);// 老师回复家长
					backIntent.putExtra("ta_uid", parent_id);
					backIntent.putExtra("teacher_id", teacher_id);
					backIntent.putExtra("plid", plid);
				}
				// Both branches also pass the row's title.
				backIntent.putExtra("title", bean.getTitle());
				startActivity(backIntent);
			} catch (Exception e) {

			}
		}
	};
}

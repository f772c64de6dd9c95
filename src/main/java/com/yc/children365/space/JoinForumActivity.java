/*
 * Lists the forums the signed-in user has joined and opens a forum's thread list when a row is
 * tapped. onCreate sets the window features and layout, builds the adapter and list in
 * initialList, and then calls super.onCreate. The BaseListTaskActivity hooks return this adapter,
 * a request holding Session.getUserID() as "ta_uid", and the result of
 * MainApplication.mApi.getJoinForumList for that request.
 */
package com.yc.children365.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.JoinForumBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.forum.ForumThreadListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinForumActivity extends BaseListTaskActivity {

	private JoinForumListArrayAdapter JoinForumListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.space_joinforum_activity);
		initialList();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 已加入版块列表适配器
	 */
	protected void initialList() {
		JoinForumListAdapter = new JoinForumListArrayAdapter(this);
		baseList = (MyListView) findViewById(R.id.spaceList);
		baseList.setAdapter(JoinForumListAdapter);
		baseList.setOnItemClickListener(this.listOnItemClickHandler);
	};

	@Override
	protected BaseListAdapter getAdapter() {
		return JoinForumListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id comes from the session, not from an intent extra, so this screen always
		// shows the current user's forums.
		params.put("ta_uid",	Session.getUserID());			
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List<Object> list = MainApplication.mApi.getJoinForumList(map);
		return list;
	}
	
	/**
	 * Only redraws the data the adapter already holds; no new request is made.
	 */
	public void refreshView(){
		JoinForumListAdapter.refresh();
	}

	/**
	 * 列表点击事件
	 */
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The position is shifted down by one. A tap on position 0 makes getItem return
				// null, and the resulting NullPointerException is swallowed by the empty catch.
				JoinForumBean joinForum = (JoinForumBean) JoinForumListAdapter
						.getItem(position - 1);
				String fid =	joinForum.getFid();
				Intent it = new Intent(JoinForumActivity.this,
						ForumThreadListActivity.class);
				// The forum id is the only extra handed to ForumThreadListActivity.
				it.putExtra("fid", fid);
				startActivity(it);

			} catch (Exception e) {

			}

		}
	};
	
	/**
	 * 返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press finishes the screen; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
}

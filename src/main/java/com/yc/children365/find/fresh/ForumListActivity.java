/*
 * Lists forums and opens a forum's thread list when a row is tapped. The base list activity gets
 * what it needs through the hooks here: getParam supplies an empty parameter map, getFromApi
 * fetches the forum list from the API, and getAdapter hands over the ForumListAdapter created in
 * initialList.
 */
package com.yc.children365.find.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.Forum;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.forum.ForumListAdapter;
import com.yc.children365.forum.ForumThreadListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumListActivity extends BaseListTaskActivity {
	private ForumListAdapter forumListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forum_activity_fresh);
		initHeaderByInclude("发现Pa");
		initialList();
		super.addActionBack();
		// super.onCreate runs last, so the list view and adapter already exist when the base
		// class's onCreate executes.
		super.onCreate(savedInstanceState);
	}

	public void actionBack() {
		 super.actionBack();
	}

	protected void initialList() {
		forumListAdapter = new ForumListAdapter(this);
		baseList = (MyListView) findViewById(R.id.forumList);
		baseList.setVerticalScrollBarEnabled(true);
		baseList.setAdapter(forumListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}

	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
			try {
				// arg3 is the item id, which ForumListAdapter.getItemId makes equal to the
				// position.
				Forum forum = (Forum) forumListAdapter.getItem((int) arg3);
				String fid = forum.getFid();
				Intent it = new Intent(ForumListActivity.this, ForumThreadListActivity.class);
				// The forum id goes to the thread list screen under the key "fid".
				it.putExtra("fid", fid);
				ForumListActivity.this.startActivity(it);
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected BaseListAdapter getAdapter() {
		return forumListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		// The map is empty, so the forum list request gets no extra parameters from here.
		Map<String, Object> params = new HashMap();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String,Object> map) throws Exception {
		List forumList = MainApplication.mApi.getForumList(map);
		return forumList;
	}

}

/*
 * Fills a list with recommended forums for the first tab of the recommendation screen. It binds a
 * RecommendForumListAdapter to the layout's list and gives the base list task activity its
 * adapter, an empty request map and an API fetch. Rows end up in the adapter's static list, which
 * RecommendMainTabActivity scans for joined forums.
 */
package com.yc.children365.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendForumActivity extends BaseListTaskActivity{
	private RecommendForumListAdapter forumListAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标头
		// 进度条
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.perfect_info_recommed_forum);
		initialList();
		super.onCreate(savedInstanceState);
	}
	
	protected void initialList() {
		forumListAdapter = new RecommendForumListAdapter(this);
		baseList = (MyListView) findViewById(R.id.forumList);
		baseList.setAdapter(forumListAdapter);
	}
	@Override
	protected BaseListAdapter getAdapter() {
		
		return forumListAdapter;
	}
	@Override
	protected Map<String, Object> getParam() {
		// No filter or paging keys are added; the request goes out with an empty map.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}
	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		MainApplication.currentActivityType = CommConstant.ACTIVITY_RECOMMEND_FORUM_TYPE;
		List forumList = MainApplication.mApi.getRecommendForumList(map);

		return forumList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// A first back press is consumed, so back does not close this tab; only repeated key
		// events reach the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

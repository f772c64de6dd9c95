/*
 * Fills a list with recommended experts for one tab of the recommendation screen. It binds a
 * RecommendExpertListAdapter to the layout's list, then gives the base list task activity that
 * adapter, an empty parameter map and an API fetch. The adapter keeps its rows in a static list
 * that RecommendMainTabActivity reads when submitting.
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

/**
 * 推荐专家
 */
public class RecommendExpertActivity extends  BaseListTaskActivity{
    private RecommendExpertListAdapter  expertListAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 进度条
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.perfect_info_recommed_forum);
		
		// Runs before super.onCreate, so baseList and the adapter are already set when the base
		// onCreate runs.
		initialList();
		
		super.onCreate(savedInstanceState);
	}
	
	/** 初始化列表数据 **/
	protected void initialList() {
		expertListAdapter=new RecommendExpertListAdapter(this);
		baseList = (MyListView) findViewById(R.id.forumList);
		baseList.setAdapter(expertListAdapter);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return expertListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params=new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		// Sets the global activity type before the request goes out.
		MainApplication.currentActivityType = CommConstant.ACTIVITY_RECOMMEND_EXPERT_TYPE;
		List forumList = MainApplication.mApi.getRecommendExpertList(map);
		return forumList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

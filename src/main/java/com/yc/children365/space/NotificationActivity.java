/*
 * Screen listing system notifications. The inherited list task takes its request map from
 * getParam, fetches rows through getFromApi, and feeds them into the adapter returned by
 * getAdapter. Tapping a row opens the detail screen with that notification's id as "tid".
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
import com.yc.children365.common.model.NotificationBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.more.SystemMessageDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationActivity extends BaseListTaskActivity implements AdapterView.OnItemClickListener {

	private NotificationListArrayAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView. super.onCreate runs only after
		// baseList and the header are set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.space_notification_activity);
		initialList();
		super.addActionBack();
		
		initHeaderByInclude("系统消息");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	protected void initialList() {
		mAdapter = new NotificationListArrayAdapter(this);
		baseList = (MyListView) findViewById(R.id.notificationList);
		baseList.setAdapter(mAdapter);
		baseList.setOnItemClickListener(this);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String,Object> params = new HashMap<String,Object>();
		// The API is called with an empty parameter map.
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List<Object> notificationList = MainApplication.mApi.getNotificationList(map);
		return notificationList;
	}
	
	/**
	 * 按了返回按钮执行此方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false for every key without calling super, so the base key handling never runs
		// here. Back, not repeated, closes the screen through finish().
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses id rather than position. The adapter's getItemId returns the data index, and a
		// ListView's header wrapper reports the wrapped id, so header rows do not shift it. An
		// out-of-range id yields null and is ignored.
		NotificationBean bean = mAdapter.getItem((int)id);
		if (bean != null) {
			Intent intent = new Intent(this, SystemMessageDetailActivity.class);
			intent.putExtra("tid", bean.getNotification_id());
			startActivity(intent);
		}
	}

}

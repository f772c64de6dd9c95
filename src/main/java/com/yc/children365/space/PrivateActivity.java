/*
 * Shows the list of private message threads and opens one when it is tapped. initialList builds
 * the list view and adapter. The base list activity is given the adapter, an empty parameter map
 * and a loader that asks MainApplication.mApi for the list. A tap passes the thread's ta_uid and
 * plid to PrivateDetailActivity.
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
import com.yc.children365.common.model.PrivateBean;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息
 * 
 */
public class PrivateActivity extends BaseListTaskActivity {

	/**
	 * Holds the bean of the most recently tapped row and is reassigned on every tap.
	 */
	public PrivateBean privateBean;

	public Intent intent;

	public String taUid;

	private PrivateListArrayAdapter privateListAdapter;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//删除程序标题
		setContentView(R.layout.space_private_activity);
		// The list and adapter are set up before super.onCreate, so both already exist when the
		// base class's onCreate runs.
		initialList();
	
		super.onCreate(savedInstanceState);
	}
	
	

	/*
	 * 初始list信息
	 */
	protected void initialList() {
		privateListAdapter = new PrivateListArrayAdapter(this);
		baseList = (MyListView) findViewById(R.id.spaceList);
		baseList.setAdapter(privateListAdapter);
		baseList.setOnItemClickListener(listOnItemClickHandler);
	}


	/*
	 * 返回键重写
	 */
	@Override
	public void actionBack() {
		super.actionBack();
	}

	/*
	 * listview item 的click
	 */
	private AdapterView.OnItemClickListener listOnItemClickHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			try {
				

				// The row is looked up by its item id cast to int. Any exception during the lookup
				// or the launch is caught, and the tap then does nothing.
				privateBean = (PrivateBean) privateListAdapter.getItem((int) id);
				Intent intent = new Intent(PrivateActivity.this, PrivateDetailActivity.class);

				intent.putExtra("ta_uid", privateBean.getTa_uid());
				String plid = privateBean.getPlid();
				intent.putExtra("plid", plid);

				startActivity(intent);
			} catch (Exception e) {

			}
		}
	};




	@Override
	protected BaseListAdapter getAdapter() {
		return privateListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {

		// No filter values are sent, so the request map stays empty.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List<Object> privateList = MainApplication.mApi.getPrivateList(map);
		return privateList;

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, closes the screen. False is returned for
		// every key, so no event is marked as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

}

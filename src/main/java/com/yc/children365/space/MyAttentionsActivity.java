/*
 * Lists the attentions of the user whose id arrives as the "ta_uid" intent extra. onCreate sets
 * the window features and layout, reads that id, builds the list in initialList, and then calls
 * super.onCreate. The BaseListTaskActivity hooks return this adapter, a request carrying the id,
 * and the result of MainApplication.mApi.getAttentionsList. Unlike the other list screens here, no
 * row click handler is set.
 */
package com.yc.children365.space;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.module.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAttentionsActivity extends BaseListTaskActivity {

	private MyAttentionsListArrayAdapter attentionsListAdapter;

	private String mUid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.space_attentions_activity);
		
		// Read before initialList and super.onCreate so getParam already has it. If the extra is
		// missing, mUid is null and a null "ta_uid" is sent.
		mUid = getIntent().getStringExtra("ta_uid");
		initialList();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 关注列表适配器
	 */
	protected void initialList() {
		attentionsListAdapter = new MyAttentionsListArrayAdapter(this);
		baseList = (MyListView) findViewById(R.id.attentionList);
		baseList.setAdapter(attentionsListAdapter);
	};

	@Override
	protected BaseListAdapter getAdapter() {
		return attentionsListAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		/**
		 * 1、UID
		 */
		params.put("ta_uid", mUid);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		// The second argument is passed as the literal "1".
		List<Object> attentionsList = MainApplication.mApi
				.getAttentionsList(map,"1");			
		return attentionsList;
	}
	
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

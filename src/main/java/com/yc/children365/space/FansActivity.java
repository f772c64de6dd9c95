/*
 * Lists the fans of the user whose uid arrives as "ta_uid" in the launching intent, as one tab of
 * FansAttentionTabActivity. The base list activity loads through getAdapter, getParam (which sends
 * that uid) and getFromApi (which calls getAttentionsList with the extra argument "2"). Rows are
 * drawn by MyAttentionsListArrayAdapter.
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

public class FansActivity extends BaseListTaskActivity {

	private MyAttentionsListArrayAdapter attentionsListAdapter;
	private String mUid;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.space_attentions_activity);

		// May be null if the intent has no such extra. FansAttentionTabActivity always passes one,
		// using "0" when its own uid is empty.
		mUid = getIntent().getStringExtra("ta_uid");

		// Runs before super.onCreate, so baseList and the adapter exist when the base class's
		// onCreate runs.
		initialList();
		super.onCreate(savedInstanceState);
	}

	protected void initialList()
	{
		attentionsListAdapter = new MyAttentionsListArrayAdapter(this);
		baseList = (MyListView) findViewById(R.id.attentionList);
		baseList.setAdapter(attentionsListAdapter);
	}

	@Override
	protected BaseListAdapter getAdapter()
	{
		return attentionsListAdapter;
	}

	@Override
	protected Map<String, Object> getParam()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ta_uid", mUid);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> params) throws Exception
	{
		List<Object> attentionsList = MainApplication.mApi.getAttentionsList(params,"2");
		return attentionsList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back press finishes the screen; false reports the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
}

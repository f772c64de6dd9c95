/*
 * Shows another user's space as a list of their blog entries, loaded through the base list
 * activity with ta_uid as the request parameter. The header view and two tab buttons sit above the
 * list. One tab shows the entries with pull-to-refresh and load-more; the other detaches the
 * adapter and shows a public info container. Each retrieve refreshes the header as well, and a
 * result for request code 1 refreshes the header and reloads the list from scratch.
 */
package com.yc.children365.space.fresh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.SpaceBlogBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XSpaceTaHeaderView_3_0;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceTaActivity_3_0 extends BaseListTaskActivity implements View.OnClickListener {
	private SpaceTaAdapter mAdapter;
	/**
	 * Replaced in onCreate by the ta_uid extra; sent as the request parameter and passed to the
	 * header view.
	 */
	private String mTaUid = "0";
	private String mUsername = "";
	private View mButTrends, mButInfo;
	private LinearLayout mContainerInfo;
	private XSpaceTaHeaderView_3_0 mTaHeaderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.space_ta_activity);
		mTaUid = getIntent().getStringExtra("ta_uid");
		mUsername = getIntent().getStringExtra("ta_name");
		initHeaderByInclude(mUsername);
		super.addActionBack();

		// initialList runs before super.onCreate, so mAdapter, baseList and the header view are
		// already set when the base class's onCreate runs.
		initialList();
		super.onCreate(savedInstanceState);
	}

	protected void initialList() {
		mAdapter = new SpaceTaAdapter(this);
		baseList = (MyListView) findViewById(R.id.space_list_v1);
		mTaHeaderView = new XSpaceTaHeaderView_3_0(this, baseList, mTaUid);
		mButTrends = (TextView) findViewById(R.id.txt_space_ta_headerview_trends);
		mButInfo = (TextView) findViewById(R.id.txt_space_ta_headerview_info);
		mContainerInfo = (LinearLayout) findViewById(R.id.container_space_ta_headview_public_info);
		baseList.setAdapter(mAdapter);
		baseList.setPullLoadEnable(true);
		baseList.setPullRefreshEnable(true);
		baseList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                    long id) {
            	try{
                	// Uses id rather than position; the adapter's getItemId returns the data
                	// index. A tap outside the data makes getItem return null, and the exception
                	// that follows is swallowed, so nothing opens.
                	SpaceBlogBean bean = mAdapter.getItem((int)id);  
                	String tid = bean.getTid();
	            	Intent intent = new Intent();
	            	intent.putExtra("tid", tid);
	            	intent.setClass(SpaceTaActivity_3_0.this, SpaceBlogDetailActivity.class);
	            	startActivity(intent);
            	}
            	catch (Exception e) {}
            }
        });  

		mButTrends.setSelected(true);
		mButTrends.setOnClickListener(this);
		mButInfo.setOnClickListener(this);
	}
	
	@Override
	protected void doRetrieve() {
		// The header is refreshed along with every list retrieve.
		super.doRetrieve();
		mTaHeaderView.refresh();
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ta_uid", mTaUid);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List<Object> retAllList = MainApplication.mApi.getUserSpaceBlogList(map);
		return retAllList;
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_space_ta_headerview_trends:
				baseList.setAdapter(mAdapter);
				baseList.setPullLoadEnable(true);
				baseList.setPullRefreshEnable(true);
				mButTrends.setSelected(true);
				mButInfo.setSelected(false);
				mContainerInfo.setVisibility(View.GONE);
				break;
			case R.id.txt_space_ta_headerview_info:
				// The info tab detaches the adapter and disables both pull actions; the trends tab
				// reattaches the same adapter, so loaded entries are kept.
				baseList.setAdapter(null);
				baseList.setPullLoadEnable(false);
				baseList.setPullRefreshEnable(false);
				mButTrends.setSelected(false);
				mButInfo.setSelected(true);
				mContainerInfo.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 1:
				// 刷新页面
				mTaHeaderView.refresh();
				// Clears the list before reloading so the new results replace the old ones instead
				// of being appended.
				needClearList = true;
				doGetList();
				break;
			default:
				break;
		}
	}
}

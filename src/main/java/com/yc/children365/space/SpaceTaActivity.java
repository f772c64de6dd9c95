/*
 * Shows another user's space, chosen by the "ta_uid" extra, as a pull-to-refresh list with a
 * header view and two data sets: blog posts while requestType is empty and joined forums once it
 * holds space_getJoinForumList. The header's callbacks clickTrend and clickPa swap the adapter,
 * set requestType and call doRetrieve. getAdapter, getFromApi, refreshList and the item click
 * handler all branch on requestType, so it must stay in step with the attached adapter. doGetList
 * refreshes the header before each list load.
 */
package com.yc.children365.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.JoinForumBean;
import com.yc.children365.common.model.SpaceBean;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.OnTabActivityResultListener;
import com.yc.children365.common.module.XSpaceTaHeaderView;
import com.yc.children365.forum.ForumThreadListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 他人的空间：动态列表与加入的论坛列表
 */
public class SpaceTaActivity extends BaseListTaskActivity implements
		OnTabActivityResultListener, View.OnClickListener,
		XSpaceTaHeaderView.ChangeView {

	private SpaceBlogAdapter mAdapter;
	private JoinForumListArrayAdapter joinAdapter;
	private XSpaceTaHeaderView mTaHeaderView;
	private SpaceBean mBean;
	private String requestType = "";
	private String ta_uid = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.space_ta_activity);

		initHeaderByInclude("他的空间");
		// Replaces the "0" default; getStringExtra yields null when the extra is absent.
		ta_uid = getIntent().getStringExtra("ta_uid");
		super.addActionBack();
		initialList();
		super.onCreate(savedInstanceState);
	}

	public void actionBack() {
		super.actionBack();
	}

	protected void initialList() {
		// 初始化数据
		mAdapter = new SpaceBlogAdapter((SpaceTaActivity) this, ta_uid);
		joinAdapter = new JoinForumListArrayAdapter((SpaceTaActivity) this);

		// 初始化列表视图
		baseList = (MyListView) findViewById(R.id.space_list_v1);
		mTaHeaderView = new XSpaceTaHeaderView(this, baseList, ta_uid);
		mTaHeaderView.setChangeView(this);

		// The header's bean supplies the owner's name passed along with tapped posts.
		mBean = mTaHeaderView.getmBean();
		// 允许上拉或下拉
		baseList.setPullLoadEnable(true);
		baseList.setPullRefreshEnable(true);

		// 设置适配器
		if (requestType.equals(""))
			baseList.setAdapter(mAdapter);
		else
			baseList.setAdapter(joinAdapter);

		// 设置列表监听
		baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					Intent intent = new Intent();
					if (requestType.equals("")) {
						// arg3, the row id, is used as the adapter index rather than the position
						// arg2.
						SpaceShouBean bean = (SpaceShouBean) mAdapter
								.getItem((int) arg3);
						// The post bean gets the owner's uid and name before it goes to the detail
						// screen.
						bean.setUid(ta_uid);
						bean.setUsernikename(mBean.getUsername());
						intent.putExtra("bean", bean);
						intent.setClass(getApplicationContext(),
								SpaceShouDetailActivity.class);
						startActivity(intent);
					} else {
						JoinForumBean row = joinAdapter.getItem((int) arg3);
						String fid = row.getFid();
						intent.setClass(getApplicationContext(),
								ForumThreadListActivity.class);
						intent.putExtra("fid", fid);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public void onClick(View v) {

	}

	@Override
	protected BaseListAdapter getAdapter() {
		return requestType.equals("") ? mAdapter : joinAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ta_uid", ta_uid);
		return param;
	}

	@Override
	public void doGetList() {
		mTaHeaderView.refresh();
		super.doGetList();
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> _map)
			throws Exception {
		// 设置当前页面的类型
		MainApplication.currentActivityType = CommConstant.ACTIVITY_SPACE_TYPE;

		List<Object> _innerList;
		if (requestType.equals(""))
			_innerList = MainApplication.mApi.getSpaceBlogList(_map);
		else
			_innerList = MainApplication.mApi.getJoinForumList(_map);

		// Null and empty results are both returned as null.
		if (_innerList == null) {
			_innerList = null;
		} else if (_innerList.size() < 1) {
			_innerList = null;
		}

		return _innerList;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void clickTrend() {
		// The adapter is swapped before requestType changes and the list reloads.
		baseList.setAdapter(mAdapter);
		requestType = "";
		super.doRetrieve();
	}

	@Override
	public void clickPa() {
		baseList.setAdapter(joinAdapter);
		requestType = CommConstant.space_getJoinForumList;
		super.doRetrieve();
	}

	@Override
	public void refreshList(List<Object> _innerList) {
		// needClearList makes the next result replace the current rows instead of appending; it is
		// reset after one use.
		if (needClearList) {
			if (requestType.equals(""))
				mAdapter.clearData();
			else
				joinAdapter.clearData();
			needClearList = false;
		}

		if (requestType.equals("")) {
			mAdapter.addData(_innerList);
			mAdapter.refresh();
		} else {
			joinAdapter.addData(_innerList);
			joinAdapter.refresh();
		}
	}
}

/*
 * Shows the discovery screen as a fixed three-entry menu whose first entry carries a badge with
 * the count of new things from the server. init builds the entries locally. doGetList fetches the
 * count in the background and writes it both to MainApplication.intNewThingsCount and to the first
 * entry. Tapping an entry opens a screen chosen by its type id, and the new-things entry clears
 * its badge first.
 */
package com.yc.children365.find.fresh;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.fresh.BaseListFragment;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.FindEntity;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.more.ExpertListActivity;
import com.yc.children365.space.SpaceNewThingsActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends BaseListFragment {
	
	private FindAdapter mAdapter;
	/**
	 * Stops doGetList from starting a second count request while one is running; it is cleared in
	 * onPostExecute.
	 */
	private boolean mIsRefreshing;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_find;
	}

	@Override
	protected void init() {
		initHeaderByInclude("发现");
		mListView = (MyListView) mRootView.findViewById(R.id.listview_fragment_find);
		mAdapter = new FindAdapter(mActivity);
		// The entries are built here, not loaded. The fourth argument is the type id that
		// onItemClick switches on, and the last one decides whether the top section shows.
		List list = new ArrayList<Object>();
		list.add(new FindEntity(R.drawable.img_find_new_things, "新鲜事儿", 0, 0,true));
		list.add(new FindEntity(R.drawable.img_find_pa, "发现Pa", 0, 1,true));
		list.add(new FindEntity(R.drawable.img_find_friends, "找朋友", 0, 2,false));
		mAdapter.addData(list);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		// The list allows pull to refresh only; it has no further pages to load.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// id equals the position because FindAdapter.getItemId returns the position.
			FindEntity entity = (FindEntity) mAdapter.getItem((int)id);
			Intent it;
			int typeId = entity.getTypeId();
			switch (typeId) {
			case 0:	// 新鲜事儿
				((FindEntity)mAdapter.getItem(0)).setCount(0);
				mAdapter.refresh();
				it = new Intent(mActivity, SpaceNewThingsActivity.class);
				mActivity.startActivity(it);
				break;
			case 1:	// 发现Pa
				it = new Intent(mActivity, ForumListActivity.class);
				mActivity.startActivity(it);
				break;
			case 2:	// 找朋友
				it = new Intent(mActivity, ExpertListActivity.class);
				mActivity.startActivity(it);
				break;

			default:
				break;
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Indicator slot 3 on the home activity shows only while the shared new-things count is
		// positive, and this step is skipped while the fragment is hidden.
		if(!isHidden()){
			((HomeActivity)mActivity).setVisibilityOfIndicator(3, MainApplication.intNewThingsCount>0);
		}
	}

	@Override
	protected void doGetList() {
		if (!mIsRefreshing) {
			mIsRefreshing = true;
			AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					mIsRefreshing = true;
					// 获取上次更新的时间
					String lasttime = DHCUtil.readLastTime("dateline_new_things");
					Map<String, Object> mParam = new HashMap<String, Object>();
					mParam.put("dateline", lasttime);
					mParam.put("type", 0);
					try {
						// If the call throws, the previous shared count is kept and returned, so
						// the badge keeps its old value.
						MainApplication.intNewThingsCount = MainApplication.mApi.getNewInfoCount(mParam);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return MainApplication.intNewThingsCount;
				}

				@Override
				protected void onPostExecute(Integer result) {
					mIsRefreshing = false;
					((FindEntity)mAdapter.getItem(0)).setCount(result);
					mAdapter.refresh();
				}
			};
			// From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is
			// requested explicitly to run this task in parallel with others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[0]);
			} else {
				task.execute(new Void[0]);
			}
		}

	}

	@Override
	protected Map<String, Object> getParam() {
		// The count request builds its own parameters in doGetList rather than through these list
		// hooks, and both return null.
		return null;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> param) throws Exception {
		return null;
	}
	
}

/*
 * Loads a paged list into a MyListView using data from the subclass's getFromApi. initView runs
 * init, attaches the list listeners and starts a first full retrieval. doRetrieve starts over by
 * setting mNeedClear, while doGetList fetches the next page; both run CommonListTask, which builds
 * paging parameters off the main thread and on completion merges rows into the adapter and toggles
 * pull-to-load. mIsRefreshing keeps a single list task running, and mNeedClear and mIsNoMore pass
 * state between the triggers and the task.
 */
package com.yc.children365.common.fresh;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.module.IXListViewListener;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.utility.UserTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseListFragment extends BaseFragment implements
		IXListViewListener, AdapterView.OnItemClickListener {

	public static final String START_ROW = "start_row";
	public static final String ROW_PER_PAGE = "rows_per_page";
	/**
	 * Page size, sent as ROW_PER_PAGE and used to derive the page number; a reply shorter than
	 * this marks the end of the list.
	 */
	public int ROWS_PER_PAGE = 10;

	public AsyncTask<Void, String, TaskResult> listTask;
	protected boolean mIsNoMore;

	private boolean mIsRefreshing;

	protected boolean mIsTitleShow;
	protected MyListView mListView;
	protected boolean mNeedClear;
	private static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	@Override
	public void initView() {
		// init must assign mListView, since the next lines dereference it.
		init();
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		doRetrieve();
	}

	@Override
	public void onDestroyView() {
		// A cancelled AsyncTask does not reach onPostExecute, so the refreshing flag and the
		// dialog are reset here instead.
		if (listTask != null) {
			listTask.cancel(true);
			mIsRefreshing = false;
			onTaskEnd();
		}
		super.onDestroyView();
	}
	protected abstract void init();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	protected void doRetrieve() {
		// Ignores a refresh while a task is still running, so a pull cannot start a second
		// overlapping load.
		if ((listTask != null) && mIsRefreshing) {
			return;
		}
		mNeedClear = true;// 清除已显示内容，相当于重新开始获取
		// Pull-to-load stays off until the restarted load succeeds.
		mListView.setPullLoadEnable(false);
		doGetList();
	}

	protected void doGetList() {
		if ((listTask == null) || !mIsRefreshing) {
			listTask = new CommonListTask();
			if (Build.VERSION.SDK_INT >= 11) {
				listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {

				listTask.execute();
			}
		}
	}

	protected void onListRefresh() {
	}

	/**
	 * With mNeedClear the adapter is emptied first and the flag cleared, so later loads append.
	 */
	protected void refreshList(List<Object> _innerList) {
		if (mNeedClear) {
			this.getAdapter().clearData();
			mNeedClear = false;
			this.getAdapter().addData(_innerList);
			this.getAdapter().refresh();
		} else {
			this.getAdapter().addData(_innerList);
			this.getAdapter().refresh();
		}
	}

	protected void onLoad() {
		mListView.stopRefresh();
		Date date = new Date(System.currentTimeMillis());
		String str = format.format(date);
		mListView.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {

		doRetrieve();
		// onLoad runs right after starting the task, so the refresh indicator stops and the time
		// updates before the data arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {

		doGetList();
		onLoad();
	}
	private class CommEventTask extends UserTask<String, Void, TaskResult> {
		@Override
		public TaskResult doInBackground(String... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				String nameOfActivity = params[0];
				String param = params[1];
				map.put("type_name", nameOfActivity);
				map.put("param", param);
				MainApplication.mApi.saveCommEvent(map);
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.ERROR;
			}
			return TaskResult.OK;
		}
	}

	protected void saveCommEvent(String nameOfActivity) {
		// The one-argument form sends an empty string as the param value.
		new CommEventTask().execute(nameOfActivity, "");
	}

	protected void saveCommEvent(String nameOfActivity, String param) {
		new CommEventTask().execute(nameOfActivity, param);
	}
	protected abstract BaseListAdapter getAdapter();

	protected abstract Map<String, Object> getParam();

	protected abstract List<Object> getFromApi(Map<String, Object> param)
			throws Exception;

	protected class CommonListTask extends AsyncTask<Void, String, TaskResult> {
		List<Object> innerList = null;

		@Override
		public void onPreExecute() {
			mIsRefreshing = true;
			if (mNeedClear) {
				onTaskBegin(getString(R.string.system_getlist_task_begin_string));
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public TaskResult doInBackground(Void... params) {
			try {
				Map<String, Object> map = getParam();
				if (map != null) {
					if (mNeedClear) {
						// START_ROW holds a page number: a restart asks for page 1, fewer than a
						// page of rows asks for page 2, otherwise size/ROWS_PER_PAGE+1, for
						// example 20 rows at 10 per page gives page 3, and 25 rows also gives 3.
						map.put(START_ROW, 1);
					} else if (getAdapter().getDataSize() < ROWS_PER_PAGE) {
						map.put(START_ROW, 2);
					} else
						map.put(START_ROW, getAdapter().getDataSize()
								/ ROWS_PER_PAGE + 1);
					map.put(ROW_PER_PAGE, ROWS_PER_PAGE);

					innerList = getFromApi(map);

				}

			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.ERROR;
			}
			// A null or empty reply, including when getParam returned null, yields NOREC.
			if (innerList == null || innerList.size() < 1) {
				return TaskResult.NOREC;
			}

			if (innerList.size() < ROWS_PER_PAGE) {
				// Set on the worker thread and read in onPostExecute, where it is reset after each
				// load.
				mIsNoMore = true;
			}
			if (isCancelled())
				return TaskResult.CANCELLED;
			else
				return TaskResult.OK;
		}

		@Override
		public void onPostExecute(final TaskResult result) {
			mIsRefreshing = false;
			mIsNeedShowDialog = true;
			onTaskEnd();
			// OK re-enables pull-to-load and pull-to-refresh, then disables loading again if the
			// last page was short.
			if (result == TaskResult.OK) {
				refreshList(innerList);

				mListView.setListViewHasRec();
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);

				if (mIsNoMore) {
					mListView.setPullLoadEnable(false);

				}
			} else if (result == TaskResult.NOREC) {
				Log.i("Jason", "暂时没有结果");
				mListView.setPullLoadEnable(false);
				// Only a restart that finds nothing clears the shown rows and switches the list to
				// its no-record state; an empty next page keeps the existing rows.
				if (mNeedClear) {
					getAdapter().clearData();
					getAdapter().refresh();
					mListView.setPullLoadEnable(false);
					mListView.setListViewNoRec();
				}
				if (getAdapter().getDataSize() != 0) {
					mListView.setPullLoadEnable(false);
				}
			} else {
				mListView.setPullLoadEnable(false);
			}
			mIsNoMore = false;
			onListRefresh();
		}
	}

	protected static enum TaskResult {
		OK, ERROR, CANCELLED, NOREC;
	}
}

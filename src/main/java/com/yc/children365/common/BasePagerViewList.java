/*
 * Drives a paged list view with pull-to-refresh and pull-up load-more. The list calls onRefresh or
 * onLoadMore, which post to the handler and start a CommonListTask unless one is already running.
 * The task asks the subclass for request parameters and rows through getParam and getFromApi. It
 * then either replaces or appends the adapter's data, depending on needClearList. A subclass must
 * assign baseList and then call init before any gesture reaches these callbacks.
 */
package com.yc.children365.common;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;

import com.yc.children365.R;
import com.yc.children365.common.module.IXListViewListener;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.utility.UserTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 分页列表基类，支持下拉刷新和上拉加载更多
 */
public abstract class BasePagerViewList implements IXListViewListener {
	protected Handler mHandler;

	/**
	 * Static, so this counter is shared by every list instance; onRefresh increments it and copies
	 * it into start.
	 */
	protected static int refreshCnt = 0;
	protected boolean needClearList = false; // 是否需要清空数据列表，常用在第一次进入或者下拉刷新时
	protected MyListView baseList;

	protected int start = 0;
	/**
	 * Page size: it is sent as rows_per_page, and it is also used to work out which page to
	 * request and to detect the last page.
	 */
	protected static final int ROWS_PER_PAGE = 10;
	protected final static String startRow = "start_row";
	protected final static String rowPerPage = "rows_per_page";

	protected boolean noMoreItem = false; // 是否没有更多条目
	protected LayoutInflater mInflater;
	protected Activity c;
	protected UserTask<Void, String, TaskResult> listTask;

	public BasePagerViewList(Activity activity) {
		this.c = activity;
		mInflater = LayoutInflater.from(this.c);
	}

	public void init() {
		mHandler = new Handler();
		baseList.setXListViewListener(this);
	}

	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				doRetrieve();
				// onLoad runs right after the task is started, not when it finishes, so the
				// refresh and load-more indicators stop before any data arrives.
				onLoad();
			}
		}, 0);
	}

	public void doRetrieve() {
		// needClearList is set only when no task is running; otherwise the running task keeps its
		// mode and doGetList below starts nothing.
		if (listTask == null || listTask.getStatus() != UserTask.Status.RUNNING) {
			needClearList = true;
		}
		doGetList();
	}

	protected void doGetList() {
		if (listTask == null || listTask.getStatus() != UserTask.Status.RUNNING) {
			listTask = new CommonListTask().execute();
		}
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doGetList();
				onLoad();
			}
		}, 0);
	}

	private void onLoad() {
		baseList.stopRefresh();
		baseList.stopLoadMore();
		// 刷新更新时间
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(date);
		baseList.setRefreshTime(str);
	}

	protected enum TaskResult {
		OK, ERROR, CANCELLED, NOREC
	}

	/**
	 * With needClearList set, it replaces the adapter's data, scrolls to the top and consumes the
	 * flag; otherwise it appends the new page.
	 */
	private void refreshList(List<Object> innerList) {
		if (needClearList) {
			getAdapter().clearData();
			needClearList = false;
			getAdapter().addData(innerList);
			getAdapter().refresh();
			baseList.setSelection(0);
		} else {
			getAdapter().addData(innerList);
			getAdapter().refresh(); // 刷新
		}
	}

	protected abstract List<Object> getFromApi(Map<String, Object> param)
			throws Exception;

	protected abstract Map<String, Object> getParam();

	protected abstract BaseListAdapter getAdapter();

	/**
	 * Only ends the activity's progress indication through onTaskEnd; it neither reads nor changes
	 * the noMoreItem field.
	 */
	private void noMoreItem() {
		((BaseActivity) c).onTaskEnd();
	}

	protected class CommonListTask extends
			UserTask<Void, String, TaskResult> {
		List<Object> innerList = new ArrayList<Object>();

		@Override
		public void onPreExecute() {
			((BaseActivity) c).onTaskBegin(c.getString(R.string.system_getlist_task_begin_string));
		}

		@Override
		public TaskResult doInBackground(Void... params) {
			try {
				Map<String, Object> map = getParam();
				// Page number: 1 on a refresh; 2 while fewer than 10 rows are held; otherwise
				// size/10+1, so 25 rows gives 3 and 10 rows gives 2.
				if (needClearList) {
					map.put(startRow, 1);// 点击刷新重置start值
				} else if (getAdapter().getDataSize() < ROWS_PER_PAGE) {
					map.put(startRow, 2);
				} else {
					map.put(startRow, getAdapter().getDataSize() / ROWS_PER_PAGE + 1);
				}
				map.put(rowPerPage, ROWS_PER_PAGE);
				innerList = getFromApi(map);
				((BaseActivity) c).onTaskEnd();
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.ERROR;
			}
			TaskResult result;
			// A null or empty result means NOREC. A short page (fewer than 10 rows, e.g. 7) marks
			// the end, so load-more is switched off after the rows are shown.
			if (innerList == null) {
				result = TaskResult.NOREC;
			} else if (innerList.size() < 1) {
				result = TaskResult.NOREC;
			} else {
				if (innerList.size() < ROWS_PER_PAGE) {
					noMoreItem = true;
				}
				if (isCancelled()) {
					result = TaskResult.CANCELLED;
				} else {
					result = TaskResult.OK;
				}
			}
			return result;
		}

		@Override
		public void onPostExecute(TaskResult result) {
			((BaseActivity) c).onTaskEnd(); // 停止提示
			if (result == TaskResult.OK) {
				refreshList(innerList);
				noMoreItem();
				baseList.setListViewHasRec();
				baseList.setPullLoadEnable(true);
				baseList.setPullRefreshEnable(true);
				if (noMoreItem) {
					baseList.setPullLoadEnable(false);
				}
			} else if (result == TaskResult.NOREC) {
				Log.i("Jason", "暂时没有结果");
				baseList.setPullLoadEnable(false);
				// On a refresh that returns no rows, the old data is dropped and the list shows
				// its empty state.
				if (needClearList) {
					getAdapter().clearData();
					getAdapter().refresh();
					baseList.setPullLoadEnable(false);
					baseList.setListViewNoRec();
				}
				if (getAdapter().getDataSize() != 0) {
					baseList.setPullLoadEnable(false);
				}
			} else {
				baseList.setPullLoadEnable(false);
			}
			// Reset after every outcome, so the next page starts with the end-of-list flag
			// cleared.
			noMoreItem = false; // 重置标记
		}
	}

}

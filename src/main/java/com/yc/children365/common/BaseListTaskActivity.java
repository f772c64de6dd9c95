/*
 * Base activity for paged lists shown in a pull-to-refresh MyListView. Subclasses give the request
 * parameters, the API call and the adapter, and this class fetches pages on a CommonListTask and
 * feeds them to the adapter. Refresh goes through doRetrieve, which sets needClearList so the next
 * fetch asks for page 1 and replaces the adapter contents. Load-more goes through doGetList, which
 * asks for the page after the rows already held. Only one task runs at a time. After each fetch
 * the list's refresh and load-more controls are set from the result and from
 * MainApplication.currentActivityType, which is then reset.
 */
package com.yc.children365.common;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.module.IXListViewListener;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.utility.UserTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BaseListTaskActivity extends BaseActivity implements
		IXListViewListener {

	protected MyListView baseList;
	public static final String rowPerPage = "rows_per_page";
	public static final String startRow = "start_row";

	public UserTask<Void, String, TaskResult> listTask;
	protected int activityType = 0;
	public boolean needClearList = false;
	protected boolean mNeedShowDialog = true;
	protected Handler mHandler;
	public int ROWS_PER_PAGE = 10;
	/**
	 * Static, so the count is shared by every instance; onRefresh increments it and copies it into
	 * start.
	 */
	private static int refreshCnt = 0;
	private int start = 0;
	
	
	/**
	 * Set when a fetch returns fewer than ROWS_PER_PAGE rows; cleared at the end of each
	 * onPostExecute and by showLoadingBar.
	 */
	protected boolean noMoreItem = false;
	public enum TaskResult {
		OK, ERROR, CANCELLED, NOREC
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MainApplication.isNetworkAvailable = MainApplication
				.isNetworkAvailable();
		if (!MainApplication.isNetworkAvailable) {
			MainApplication.ShowCustomToast(MainApplication.context,
					"网络连接有问题，请检查！");
		}

		// baseList must already be non-null here, so a subclass has to assign it before calling
		// super.onCreate.
		baseList.setXListViewListener(this);
		baseList.setCacheColorHint(0);

		mHandler = new Handler();

		// The first page is requested as soon as the activity is created.
		doRetrieve();
	}

	private void noMoreItem(){
		super.onTaskEnd();
	}
	

	private void showLoadingBar() {

		noMoreItem = false;
	}

	protected void doRetrieve() {
		// While a fetch is running the refresh is dropped, and needClearList keeps its current
		// value.
		if (listTask != null && listTask.getStatus() == UserTask.Status.RUNNING) {
			return;
		}
		needClearList = true;
		// Load-more stays off until onPostExecute re-enables it, so a refresh and a load-more
		// cannot both be queued for the same fetch.
		baseList.setPullLoadEnable(false); // 刷新期间禁用加载更多
		doGetList();
	}

	protected abstract List<Object> getFromApi(Map<String, Object> param)
			throws Exception;

	protected abstract BaseListAdapter getAdapter();

	protected abstract Map<String, Object> getParam();

	@Override
	protected void onDestroy() {
		if (listTask != null)
			listTask.cancel(true);
		super.onDestroy();
	}

	protected void doGetList() {
		// A task is started only when none exists or the previous one has left RUNNING, so
		// overlapping calls fold into the fetch already in progress.
		if (listTask == null || listTask.getStatus() != UserTask.Status.RUNNING) {
			listTask = new CommonListTask().execute();
		}
	}

	protected void onListRefresh() {

	}

	public class CommonListTask extends
			UserTask<Void, String, TaskResult> {

		List<Object> innerList = new ArrayList<Object>();

		protected CommonListTask() {
		}

		@Override
		public void onPreExecute() {
			if (mNeedShowDialog) {
				onTaskBegin(getString(R.string.system_getlist_task_begin_string));
			}
		}

		@Override
		public TaskResult doInBackground(Void... params) {
			try {
				Map<String, Object> map = getParam();

				// The value counts pages, not rows. After a refresh it is 1. With 5 rows held it
				// is 2. With 25 rows held and 10 per page it is 25 / 10 + 1 = 3.
				if (needClearList) {
					map.put(startRow, 1);
				} else {
					if (getAdapter().getDataSize() < ROWS_PER_PAGE)
						map.put(startRow, 2);
					else
						map.put(startRow, getAdapter().getDataSize()
								/ ROWS_PER_PAGE + 1);

				}
				map.put(rowPerPage, ROWS_PER_PAGE);
				innerList	= getFromApi(map);

				onTaskEnd();
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.ERROR;
			}
			
			TaskResult result;
			// A null list and an empty list both count as no records.
			if (innerList == null) {
				result = TaskResult.NOREC;// 没有记录
			} else if (innerList.size() < 1) {
				result = TaskResult.NOREC;// 没有记录
			} else {
				// For example, 7 rows on a 10-row page marks the end of the list.
				if (innerList.size() < ROWS_PER_PAGE) {// 不足一页，设置标记
					noMoreItem = true;
				}

				// Cancellation is checked only after a non-empty fetch.
				if (isCancelled())
					result = TaskResult.CANCELLED;
				else
					result = TaskResult.OK;
			}
			return result;
		}

		@Override
		public void onPostExecute(TaskResult result) {

			// Runs before the result branches, so the progress indicator closes on every outcome.
			onTaskEnd();
			if (result == TaskResult.OK) {
				refreshList(innerList);
				noMoreItem();
				baseList.setListViewHasRec();
				baseList.setPullLoadEnable(true);
				// Both controls are switched on first, then turned off below for a short page or
				// for the recommend and search activity types.
				baseList.setPullRefreshEnable(true);

				if (noMoreItem) { // 如果没有更多条目了，就不显示更多按钮了
					baseList.setPullLoadEnable(false);
				}
				// 如果是推荐专家，重置按钮
				if (MainApplication.currentActivityType == CommConstant.ACTIVITY_RECOMMEND_EXPERT_TYPE
						|| MainApplication.currentActivityType == CommConstant.ACTIVITY_RECOMMEND_FORUM_TYPE) {
					baseList.setPullLoadEnable(false);
					baseList.setPullRefreshEnable(false);
				}//搜索列表
				if(MainApplication.currentActivityType == CommConstant.ACTIVITY_QUESTION_SEARCHLIST_TYPE){
					baseList.setPullLoadEnable(false);
					baseList.setPullRefreshEnable(false);
				}

			} else if (result == TaskResult.NOREC) {// 没有记录
				Log.i("Jason", "暂时没有结果");
				baseList.setPullLoadEnable(false);
				// An empty answer on a refresh clears the old rows and shows the no-record state;
				// on a load-more the rows already shown stay.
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

			// 重置当前列表类型
			MainApplication.currentActivityType = CommConstant.ACTIVITY_MAIN_NORMAL_TYPE;

			noMoreItem = false;
			// Subclass hook, called after every outcome, including errors.
			onListRefresh();
		}
	}
	
	protected void refreshList(List<Object> _innerList) {

		// needClearList is consumed here, so only the first successful result after a refresh
		// replaces the data; later pages append.
		if (needClearList) {
			getAdapter().clearData();
			needClearList = false;
			getAdapter().addData(_innerList);
			getAdapter().refresh();
		} else {
			getAdapter().addData(_innerList);
			getAdapter().refresh();
		}

	}

	 private void needMore() {
	 if (!noMoreItem) {
	 doGetList();
	 }
	 }

	/**
	 * 加载：load数据，load完成后调用
	 */
	protected void onLoad() {
		baseList.stopRefresh();
		baseList.stopLoadMore();
		// 设置刷新时间
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sendTime = sdf.format(date);
		baseList.setRefreshTime(sendTime);
	}

	/**
	 * 刷新：load最新数据，load完成后调用
	 */
	@Override
	public void onRefresh() {
		// Posted with zero delay, so the work runs on the handler's thread after the current
		// callback returns. onLoad runs as soon as the fetch is started, so the refresh header
		// stops before the data arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				start = ++refreshCnt;
				doRetrieve();
				onLoad();
			}
		}, 0);

	}

	/**
	 * load更多数据，load完成后调用
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doGetList();
				onLoad();
			}
		}, 0);
	}

	@Override
	protected void onPause() {
	
		// The adapter's dialog is dismissed only when the activity is finishing, and any exception
		// from that is ignored.
		if (isFinishing()) {
			if (getAdapter() != null) {
				try {
					getAdapter().onTaskEndAdapter();
				} catch (Exception e) {

				}
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Consumes the shared MainApplication.mCurrentActivityState: it is reset to normal before
		// fetching, so a refresh or load-more request acts once.
		if (MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_REFRESH) {
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
			doRetrieve();
		}

		if (MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_MORE) {
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
			doGetList();
		}

	}

}

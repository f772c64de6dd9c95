/*
 * Base chat-style activity that loads a plain ListView in pages and uses a header view as the
 * trigger. When lvNews_header is at the first visible position, the next page is appended; when it
 * is at the last visible position, the list reloads from page 1. Subclasses provide the list, the
 * parameters, the API call and the adapter. CommonListTask works out the page, calls getFromApi
 * and passes the rows to refreshList, which replaces or appends them and then moves the selection.
 * noMoreItem and needClearList are shared between the scroll listener, the task and refreshList,
 * and the header's text and spinner are hidden once no further page is expected.
 */
package com.yc.children365.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseListTaskChatActivity extends BaseActivity {

	protected ListView baseList;
	public static final int ROWS_PER_PAGE = 10;
	public static final String rowPerPage = "rows_per_page";
	public static final String startRow = "start_row";

	protected Handler mHandler;
	public UserTask<Void, String, TaskResult> listTask;
	public int activityType = 0;
	public boolean needClearList = false;

	protected View lvNews_header;
	protected TextView lvNews_head_more;
	protected ProgressBar lvNews_head_progress;
	public boolean noMoreItem = false;
	
	public enum TaskResult {
		OK, ERROR, CANCELLED, NOREC
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// baseList must already be assigned when this runs, because initList registers its
		// listeners on it.
		super.onCreate(savedInstanceState);

		MainApplication.isNetworkAvailable = MainApplication
				.isNetworkAvailable();
		if (!MainApplication.isNetworkAvailable) {
			MainApplication.ShowCustomToast(MainApplication.context,
					"网络连接有问题，请检查！");
		}

		mHandler = new Handler();
		
		// No fetch is started in onCreate; it only prepares the next fetch to start from page 1.
		needClearList = true;
		noMoreItem = false;
		
		initList();
	}
	
	public void initList(){
		lvNews_header = getLayoutInflater().inflate(
				R.layout.pull_to_refresh_listview_header, null);
		lvNews_head_more = (TextView) lvNews_header
				.findViewById(R.id.listview_head_more);
		lvNews_head_progress = (ProgressBar) lvNews_header
				.findViewById(R.id.listview_head_progress);

		baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every branch is empty, so item clicks have no effect.
				if(position != 0){ // 不是第一条，即不是“加载更多”
					
				}else if (view == lvNews_header) {
				}else{
				}
			}
		});

		baseList.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll-state changes are ignored while the adapter holds no rows.
				if (!getAdapter().isEmpty()) {
					boolean loadMore = false;
					boolean refresh = false;
					// Any exception from the position lookup leaves the flag false.
					try {
						loadMore = view.getPositionForView(lvNews_header) == view
								.getFirstVisiblePosition();
					} catch (Exception e) {

					}
					try {
						refresh = view.getPositionForView(lvNews_header) == view
								.getLastVisiblePosition();
					} catch (Exception e) {

					}
					// needClearList is set to false so the task appends the next page rather than
					// replacing the list.
					if (loadMore && !noMoreItem) {
						lvNews_head_more.setText(R.string.load_ing);
						lvNews_head_progress.setVisibility(ProgressBar.VISIBLE);
						needClearList = false;
						doGetList();
					}
					if (refresh) {
						// needClearList is set only when no task is running, so a refresh during a
						// fetch does not turn that fetch into a replace; doGetList then does
						// nothing.
						if (listTask == null || listTask.getStatus() != UserTask.Status.RUNNING) {
							needClearList = true;
						}
						doGetList();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void noMoreItem() {
		super.onTaskEnd();
	}

	public void showLoadingBar() {
		noMoreItem = false;
	}

	public void doRetrieve() {
		needClearList = true;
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

	public void doGetList() {
		if (listTask == null || listTask.getStatus() != UserTask.Status.RUNNING) {
			listTask = new CommonListTask().execute();
		}
	}

	protected class CommonListTask extends
			UserTask<Void, String, TaskResult> {

		List<Object> innerList = new ArrayList<Object>();

		@Override
		public TaskResult doInBackground(Void... params) {
			TaskResult result;
			try {
				Map<String, Object> map = getParam();

				// After a refresh this is page 1, with fewer than 10 rows it is page 2, and with
				// 30 rows it is 30 / 10 + 1 = 4.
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
				innerList = getFromApi(map);
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.ERROR;
			}
			
			if (innerList == null) {
				result = TaskResult.NOREC;// 没有记录
			} else if (innerList.size() < 1) {
				result = TaskResult.NOREC;// 没有记录
			} else {
				// noMoreItem stays true until showLoadingBar clears it; while it is true, header
				// scrolling and needMore fetch nothing.
				if (innerList.size() < ROWS_PER_PAGE) {//如果这次获取的 < 10
					noMoreItem = true;
				}

				if (isCancelled())
					result = TaskResult.CANCELLED;
				else
					result = TaskResult.OK;
			}
			return result;
		}

		@Override
		public void onPostExecute(TaskResult result) {

			if (result == TaskResult.OK) {
				refreshList(innerList);
				if (noMoreItem) 
					showAndHideFooter(false);
				
			} else if (result == TaskResult.NOREC) {// 没有记录
				// An empty answer hides the header only when the adapter holds no rows at all.
				if(getAdapter().getDataSize() < 1)
					showAndHideFooter(false);
			} else {
				showAndHideFooter(false);
			}
		}
	}

	public void refreshList(List<Object> _innerList) {

		if (needClearList) {
			getAdapter().clearData();
			needClearList = false;
			getAdapter().addData(_innerList);
			getAdapter().refresh();
		} else {
			getAdapter().addData(_innerList);
			getAdapter().refresh();
		}

		// Selects the position equal to the number of rows just received, for example 10 after a
		// full page.
		baseList.setSelection(_innerList.size());
	}

	public void needMore() {
		if (!noMoreItem) {
			doGetList();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_REFRESH) {
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
			doRetrieve();
		}

		if (MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_MORE) {
			MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
			doGetList();
		}

	}
	
	/**
	 * true shows both the text and the spinner; false sets them to GONE, so they also take no
	 * space.
	 */
	private void showAndHideFooter(boolean flag){
		if(flag){
			lvNews_head_more.setVisibility(View.VISIBLE);
			lvNews_head_progress.setVisibility(View.VISIBLE);
		}else{
			lvNews_head_more.setVisibility(View.GONE);
			lvNews_head_progress.setVisibility(View.GONE);
		}
	}
}

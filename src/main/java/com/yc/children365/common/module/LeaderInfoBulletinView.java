/*
 * Shows a paged list of bulletin and mail items for the rid and type set on it, and opens a detail
 * or mail screen when an item is tapped. Pages come from the API in a background task. A pull-down
 * refresh or a changed rid sets needClearList and starts a task that asks for page 1 and replaces
 * the list. Load more starts a task only when none is running, and the task works out the next
 * page from the adapter's size. CommonListTask reads needClearList, rid and type on its worker
 * thread, then updates the adapter and the list's pull states when it completes. The activity
 * passed in must be a BaseActivity, since the task casts it to show and hide progress.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.model.InfoBulletin;
import com.yc.children365.kids.KidMailActivity;
import com.yc.children365.kids.leader.LeaderInfoBulletinDetailActivity;
import com.yc.children365.kids.leader.LeaderInfoBulletinListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderInfoBulletinView implements AdapterView.OnItemClickListener, IXListViewListener{
    
    private View rootView;

    private MyListView baseList;
    /**
     * Holds the latest fetch; doRetrieve cancels it if it is still running, and doGetList starts
     * nothing while it runs.
     */
    public AsyncTask<Void, String, TaskResult> listTask;
    private Activity c;
    private LeaderInfoBulletinListAdapter infoBulletinMailAdapter;
    private LayoutInflater mInflater;
    /**
     * Static, so the count is shared by all instances.
     */
    private static int refreshCnt = 0;
    protected Handler mHandler;
    /**
     * True while the next successful fetch should replace the list rather than append to it;
     * refreshList clears it after replacing.
     */
    public boolean needClearList = false;

    public static final int ROWS_PER_PAGE = 10;
    public static final String rowPerPage = "rows_per_page";
    public static final String startRow = "start_row";

    /**
     * The task sets this when a page returns fewer than ROWS_PER_PAGE rows, and it is reset after
     * each completion.
     */
    protected boolean noMoreItem = false;
    private int start = 0;
    private boolean firstRequst = false;
    private String rid = "0";
    
    private int type;
    
    public boolean isFirstRequst() {
        return firstRequst;
    }

    public void setFirstRequst(boolean firstRequst) {
        this.firstRequst = firstRequst;
    }
    
    /**
     * Sets the id sent as rid without fetching; checkRefresh fetches when the id changes.
     */
    public void setRid(String rid){
        this.rid = rid;
    }
    
    public void setType(int type) {
		this.type = type;
	}
    
    public View getRootView(){
        return rootView;
    }
    
    public void setCheckMode(){
        infoBulletinMailAdapter.setCheckMode();
    }
    
    public LeaderInfoBulletinView(Activity context){
        mInflater = LayoutInflater.from(context);
        c = context;
        mHandler = new Handler();
        initView();
    }

    public void initView(){
        rootView = mInflater.inflate(R.layout.leader_analysis_msg, null, false);
        infoBulletinMailAdapter = new LeaderInfoBulletinListAdapter(c);
        baseList = (MyListView) rootView.findViewById(R.id.leaderteachermaillist);
        baseList.setXListViewListener(this);
        baseList.setAdapter(infoBulletinMailAdapter);
        baseList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        try{
            Intent backIntent = new Intent();
            // Looks the item up by the row id arg3, not by position. Any exception, such as a
            // failed lookup, is swallowed and nothing opens.
            InfoBulletin bean = infoBulletinMailAdapter.getItem((int)arg3);
            int type = bean.getType();
            // Types below 4 open the bulletin detail screen; all other types open the mail screen
            // with the teacher, parent and plid ids.
            if(type < 4){
                String tid = bean.getTid();
                backIntent.setClass(c, LeaderInfoBulletinDetailActivity.class);
                backIntent.putExtra("tid", tid);
                backIntent.putExtra("type", type);
                backIntent.putExtra("title", bean.getTitle());
            }else{
                backIntent.setClass(c, KidMailActivity.class);
                String teacher_id = bean.getTeacher_id();
                String parent_id = bean.getParent_id();
                String plid = bean.getPlid();
                backIntent.putExtra("send_type", 123);
                backIntent.putExtra("ta_uid", parent_id);
                backIntent.putExtra("teacher_id", teacher_id);
                backIntent.putExtra("plid", plid);
                backIntent.putExtra("tittle", bean.getTitle());
            }
            c.startActivity(backIntent);
        }catch(Exception e){
        }
    }

    @Override
    public void onRefresh() {
        // Posted with zero delay, so the fetch starts on a later pass of the handler's thread
        // instead of inside the pull callback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = ++refreshCnt;

                // onLoad runs right after the task starts, not when it finishes, so the pull
                // indicators stop and the refresh time updates before any data arrives.
                doRetrieve();
                // 停止刷新或者加载更多
                onLoad();
            }
        }, 0);
    }
    
    public void doRetrieve(){
        needClearList = true;
        // A running task is cancelled, so a refresh always starts over from page 1 with the
        // current rid.
        if (listTask != null && listTask.getStatus() == AsyncTask.Status.RUNNING) {
            listTask.cancel(true);
        }
        listTask = new CommonListTask().execute();
    }
    
    public void checkRefresh(String r){
        // An unchanged id does nothing. r must be non-null whenever rid is set, or equals throws.
        if(rid != null && r.equals(rid)){
            
        }else{
            needClearList = true;
            rid = r;
            doGetList();
        }
    }

    protected void doGetList(){
        // A load more that arrives while a task is running is dropped, so the same page is not
        // requested twice.
        if (listTask == null || listTask.getStatus() != AsyncTask.Status.RUNNING) {
            listTask = new CommonListTask().execute();
        }
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doGetList();
                // 停止刷新或者加载更多
                onLoad();
            }
        }, 0);
    }

    private void onLoad() {
        baseList.stopRefresh();
        baseList.stopLoadMore();
        Date date = new Date(System.currentTimeMillis());

        // Shows the refresh time as year-month-day hour:minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String name = sdf.format(date);
        baseList.setRefreshTime(name);
    }

    /**
     * 返回结果
     */
    protected enum TaskResult {
        OK, // 访问通
        ERROR, // 访问出错
        CANCELLED, // 任务已取消
        /**
         * The API returned null or an empty list.
         */
        NOREC
    };

    protected class CommonListTask extends AsyncTask<Void, String, TaskResult> {
        List<InfoBulletin> innerList = new ArrayList<InfoBulletin>();

        /**
         * Shows the begin-loading message through the host activity, which must be a BaseActivity.
         */
        @Override
        public void onPreExecute() {
            ((BaseActivity)c).onTaskBegin(c.getString(R.string.system_getlist_task_begin_string));
        }

        @Override
        public TaskResult doInBackground(Void... params) {
            try {
                // 访问互联网
                Map<String, Object> map = new HashMap<String, Object>();
                // Works out the page for start_row: 1 when clearing, 2 when fewer than ten rows
                // are loaded, otherwise rows/10 + 1 with integer division, so 20 or 25 loaded rows
                // both ask for page 3.
                if (needClearList) {
                    map.put(startRow, 1);
                } else if (infoBulletinMailAdapter.getDataSize() < ROWS_PER_PAGE) {
                    map.put(startRow, 2);
                } else {
                    map.put(startRow, infoBulletinMailAdapter.getDataSize() / ROWS_PER_PAGE + 1);
                }
                
                map.put("rid", rid);
                map.put("type", type);
                map.put("dateline_end", "");
                map.put("dateline_begin", "");
                
                map.put(rowPerPage, ROWS_PER_PAGE);

                // Blocking API call on the worker thread; any exception makes the result ERROR.
                innerList = MainApplication.mApi.getLeaderTeacherMailList(map);
                ((BaseActivity)c).onTaskEnd();
            } catch (Exception e) {
                e.printStackTrace();
                return TaskResult.ERROR;
            }
            if (innerList == null) {
                return TaskResult.NOREC;
            } else {
                if (innerList.size() < 1) {
                    return TaskResult.NOREC;
                } else if (innerList.size() < LeaderInfoBulletinView.ROWS_PER_PAGE) {
                    LeaderInfoBulletinView.this.noMoreItem = true;
                }
                // Checked only after the call returns, so a cancelled task has still made its
                // request.
                if (isCancelled()) {
                    return TaskResult.CANCELLED;
                }
                return TaskResult.OK;
            }
        }

        @Override
        public void onPostExecute(TaskResult result) {
            ((BaseActivity)c).onTaskEnd();
            // Set on every completion, whatever the result.
            LeaderInfoBulletinView.this.firstRequst = true;
            if (result == TaskResult.OK) {
                refreshList(innerList);
                noMoreItem();
                baseList.setListViewHasRec();
                baseList.setPullLoadEnable(true);
                baseList.setPullRefreshEnable(true);
                // Load more is turned back on above, then turned off again if this page was the
                // last.
                if (LeaderInfoBulletinView.this.noMoreItem) {
                    baseList.setPullLoadEnable(false);
                }
            } else if (result == TaskResult.NOREC) {
                Log.i("Jason", "暂时没有结果");
                baseList.setPullLoadEnable(false);
                // A clearing fetch with no rows empties the list and shows its no-record state.
                // needClearList stays true on this path, so the next fetch also asks for page 1.
                if (needClearList) {
                    infoBulletinMailAdapter.clearData();
                    infoBulletinMailAdapter.refresh();
                    baseList.setPullLoadEnable(false);
                    baseList.setListViewNoRec();
                }
                if (infoBulletinMailAdapter.getDataSize() != 0) {
                    baseList.setPullLoadEnable(false);
                }
            } else {
                baseList.setPullLoadEnable(false);
            }
            // Reset so that the next fetch decides this afresh.
            LeaderInfoBulletinView.this.noMoreItem = false;
        }
    }
    
    /**
     * Replacing the list scrolls back to the top; appending does not scroll.
     */
    private void refreshList(List<InfoBulletin> innerList) {
        if (needClearList) {
            infoBulletinMailAdapter.clearData();
            needClearList = false;
            infoBulletinMailAdapter.addData(innerList);
            infoBulletinMailAdapter.refresh();
            baseList.setSelection(0);
        } else {
            infoBulletinMailAdapter.addData(innerList);
            infoBulletinMailAdapter.refresh();
        }
    }
    
    private void noMoreItem() {
        ((BaseActivity) c).onTaskEnd();
    }
    
}

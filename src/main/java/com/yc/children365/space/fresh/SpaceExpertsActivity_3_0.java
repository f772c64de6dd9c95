/*
 * Shows an expert's space: a pull-to-refresh list of the expert's blog posts under a header view,
 * plus an info panel. Two header tabs switch between the two: the article tab attaches the list
 * adapter, the info tab detaches it and shows the info container. Paging and loading go through
 * BaseListTaskActivity, which calls getParam and getFromApi. An "ask" action that opens the expert
 * question room is added when the expert's type is above zero. That type is checked both by a
 * background profile fetch at start-up and on each doRetrieve from the header view.
 */
package com.yc.children365.space.fresh;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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
import com.yc.children365.common.model.SpaceTaHeaderBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XSpaceExpertsHeaderView_3_0;
import com.yc.children365.question.fresh.ExpertQuestionRoomActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceExpertsActivity_3_0 extends BaseListTaskActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the "ta_uid" extra; the same id is used for list requests, the
     * header view, the profile fetch and the ask intent.
     */
    private String mExpertsUid = "0";
    private String mUsername = "";
    private SpaceTaAdapter mAdapter;
    private XSpaceExpertsHeaderView_3_0 mExpertsHeaderView;
    private View mButArticle;
    private View mButInfo;
    private LinearLayout mContainerInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.space_experts_activity);
        // The extras are read first because the header title, the header view and the profile
        // fetch all use them.
        mExpertsUid = this.getIntent().getStringExtra("ta_uid");
        mUsername = this.getIntent().getStringExtra("ta_name");
        initHeaderByInclude(mUsername);
        super.addActionBack();
        initialList();
        getExpertType();
        super.onCreate(savedInstanceState);
    }

    protected void initialList() {
        mAdapter = new SpaceTaAdapter(this);
        baseList = (MyListView) this.findViewById(R.id.space_experts_list);
        mExpertsHeaderView = new XSpaceExpertsHeaderView_3_0(SpaceExpertsActivity_3_0.this, baseList, mExpertsUid);
        mContainerInfo = (LinearLayout) findViewById(R.id.container_space_experts_headview_public_info);
        mButArticle = (TextView) findViewById(R.id.txt_space_experts_headerview_article);
        mButInfo = (TextView) findViewById(R.id.txt_space_experts_headerview_info);

        baseList.setAdapter(mAdapter);
        baseList.setPullLoadEnable(true);
        baseList.setPullRefreshEnable(true);
        // The bean is looked up by the row id (arg3), not the position. Any failure, such as no
        // bean for that id, is swallowed, so the click then does nothing.
        baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    SpaceBlogBean bean = mAdapter.getItem((int) arg3);
                    String id = bean.getTid();
                    Intent intent = new Intent();
                    intent.putExtra("tid", id);
                    intent.setClass(SpaceExpertsActivity_3_0.this, SpaceBlogDetailActivity.class);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        // The article tab starts selected, matching the adapter attached above.
        mButArticle.setSelected(true);
        mButArticle.setOnClickListener(this);
        mButInfo.setOnClickListener(this);
    }

    /**
     * addAction is given this method's name as the string "expertsAskBtn", so the name and that
     * string must stay the same.
     */
    public void expertsAskBtn() {
        try {
            Intent intent = new Intent();
            intent.setClass(SpaceExpertsActivity_3_0.this, ExpertQuestionRoomActivity.class);
            intent.putExtra("expert_id", mExpertsUid);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    protected void doRetrieve() {
        // After the base reload, the header is refreshed and the ask action added if the header
        // reports a type above zero.
        super.doRetrieve();
        mExpertsHeaderView.refresh();
        int type = mExpertsHeaderView.getTypeExpert();
        if (type > 0)
            addAction(SpaceExpertsActivity_3_0.this, "expertsAskBtn", R.id.top_more, R.drawable.btn_space_experts_ask_selector);
    }

    private void setExpertButton(int type) {
        if (type > 0)
            addAction(SpaceExpertsActivity_3_0.this, "expertsAskBtn", R.id.top_more, R.drawable.btn_space_experts_ask_selector);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected Map<String, Object> getParam() {
        // The only request parameter is the expert's uid; other request details come from the base
        // class.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ta_uid", this.mExpertsUid);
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
        case R.id.txt_space_experts_headerview_article:
            // The article tab reattaches the adapter and turns pulling back on, reversing what the
            // info tab does.
            baseList.setAdapter(mAdapter);
            baseList.setPullLoadEnable(true);
            baseList.setPullRefreshEnable(true);
            mButArticle.setSelected(true);
            mButInfo.setSelected(false);
            mContainerInfo.setVisibility(View.GONE);
            break;
        case R.id.txt_space_experts_headerview_info:
            // With no adapter and pulling off, the list shows no rows and cannot trigger loads
            // while the info panel is visible.
            baseList.setAdapter(null);
            baseList.setPullLoadEnable(false);
            baseList.setPullRefreshEnable(false);

            mButArticle.setSelected(false);
            mButInfo.setSelected(true);
            mContainerInfo.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    public void getExpertType() {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            // Filled on the background thread and read in onPostExecute on the UI thread.
            SpaceTaHeaderBean mBean = null;

            @Override
            protected Void doInBackground(Void... params) {
                mBean = MainApplication.mApi.getSpaceTaInfo_3_0(mExpertsUid);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The type is turned to text and parsed to an int with DHCUtil; above zero adds
                // the ask action.
                int type =  DHCUtil.getInt(mBean.getType().toString());
                if (type > 0)
                    addAction(SpaceExpertsActivity_3_0.this, "expertsAskBtn", R.id.top_more, R.drawable.btn_space_experts_ask_selector);
            }

        };
        // On API 11 and later the task runs on the thread pool, so it does not wait behind other
        // AsyncTasks on the default serial executor; older versions use plain execute.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute(new Void[] {});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 2 refreshes the header and reloads the list with needClearList set.
        case 2:
            mExpertsHeaderView.refresh();
            needClearList = true;
            doGetList();
            break;
        default:
            break;
        }
    }
}

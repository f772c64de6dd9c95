/*
 * Shows the topic list inside a BaseListFragment and attaches a questionnaire banner to the first
 * row. init creates the list view with a TopicsListAdapter, while getParam and getFromApi supply
 * the base class with the request map and fetch topics through MainApplication.mApi.getTopicsList.
 * Each doRetrieve also starts GetQuestionnaireTask until one has run, and that task hands its
 * result to the adapter. Tapping a row opens TopicDetailWebActivity with the topic's tid.
 * initSystemAd wires up a dismissable ad banner and loads its picture on a background thread.
 */
package com.yc.children365.topic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.fresh.BaseListFragment;
import com.yc.children365.common.model.ExpertAdPicture;
import com.yc.children365.common.model.Questionnaire;
import com.yc.children365.common.model.TopicsWeek;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.kids.fresh.teacher.GardenDescActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicFragment extends BaseListFragment {

    private TopicsListAdapter mAdapter;
    private ExpertAdPicture mAd;
    private RelativeLayout layoutSystemAd;
    private ImageButton btnSystemAd;
    private ImageView imgSystemAd;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Cleared as soon as GetQuestionnaireTask starts its background work, not on success, so a
     * failed fetch is not tried again.
     */
    private boolean mIsNeedGetQuestionnaire = true;  //是否需要获取问卷

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_topic;
    }

    @Override
    protected void init() {
        initialList();
    }

    protected void initialList() {
        // An empty title string is passed, with the topic_header drawable.
        initHeaderTitleByInclude("", R.drawable.topic_header);

        mListView = (MyListView) mRootView.findViewById(R.id.topicList);
        mAdapter = new TopicsListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        // The fragment itself handles row taps in onItemClick.
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected Map<String, Object> getParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Every request sends "issue" as an empty string.
        params.put("issue", "");
        return params;
    }

    @Override
    protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
        List<Object> list = MainApplication.mApi.getTopicsList(map);
        return list;
    }

    protected void doRetrieve() {
        // The base retrieve runs first, then the one-time questionnaire check.
        super.doRetrieve();
        refreshQuestionnaireStatus();
    }

    private void refreshQuestionnaireStatus() {
        //仅在首次获取问卷
        if (mIsNeedGetQuestionnaire) {
            GetQuestionnaireTask task = new GetQuestionnaireTask();
            // From Honeycomb on, plain execute() runs AsyncTasks one after another, so the thread
            // pool executor lets this task run beside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Any exception, such as a null item from an out-of-range id, is swallowed and the tap
        // does nothing.
        try {
            // The id is used rather than position; the adapter's getItemId returns the row index,
            // so the cast gives back the list index. Row 0, the cover image, opens its topic as
            // well.
            TopicsWeek topic = (TopicsWeek) mAdapter.getItem((int) id);
            String tid = topic.getTid();
            Intent it = new Intent(mActivity, TopicDetailWebActivity.class);
            it.putExtra("tid", tid);
            startActivity(it);
        } catch (Exception ex) {

        }
    }

    /**
     * 初始化系统广告
     */
    private void initSystemAd() {
        layoutSystemAd = (RelativeLayout) mRootView
                .findViewById(R.id.layout_system_ad);
        btnSystemAd = (ImageButton) mRootView
                .findViewById(R.id.btn_system_ad_cancel);
        imgSystemAd = (ImageView) mRootView.findViewById(R.id.img_system_ad);
        // The close button only hides the banner; nothing is stored, so it returns if the ad is
        // loaded again.
        btnSystemAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSystemAd.setVisibility(View.GONE);
            }
        });
        imgSystemAd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the ad image opens GardenDescActivity.
                mActivity.startActivity(new Intent(mActivity,
                        GardenDescActivity.class));
            }
        });
        getDataFromNet();
    }

    /**
     * 从网络获取数据
     */
    private void getDataFromNet() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // Runs on the background thread; the view updates below are posted with
                // runOnUiThread because views may only be touched on the main thread.
                mAd = MainApplication.mApi.getSystemAd();// 获取系统广告图片信息
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = mAd.getPicture();
                        url = DHCUtil.getImageUrl(url);
                        imageLoader.displayImage(url, imgSystemAd,
                                MainApplication.displayListTopOptions);
                        // The banner becomes visible only after the ad has been fetched and its
                        // image requested.
                        layoutSystemAd.setVisibility(View.VISIBLE);
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * 获取问卷
     */
    public class GetQuestionnaireTask extends AsyncTask<Void, Void, Questionnaire> {
        @Override
        public Questionnaire doInBackground(Void... params) {
            // Cleared before the request, so a second doRetrieve while this one is running will
            // not start another fetch.
            mIsNeedGetQuestionnaire = false;
            return MainApplication.mApi.getQuestionnaire();
        }

        @Override
        public void onPostExecute(Questionnaire result) {
            // Runs on the main thread; the adapter ignores a null result or one whose ret is not
            // positive.
            mAdapter.setQuestionnaire(result);
        }
    }
}

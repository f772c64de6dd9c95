/*
 * Shows the user's favorites in one MyListView that switches between two modes: article favorites
 * through ArticleListAdapter and forum favorites through PaListAdapter. requestType holds the
 * mode, empty for articles. getAdapter, getParam, refreshList and the click listener all branch on
 * it, so it must change together with the adapter set on the list. The XPaArticleHeaderView calls
 * clickTrend or clickPa to switch modes, and each of these reloads through doRetrieve. Rows come
 * from the API's getFavoritesList with a type parameter of 1 or 2.
 */
package com.yc.children365.space.fresh;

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
import com.yc.children365.common.model.FavoritesBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.OnTabActivityResultListener;
import com.yc.children365.common.module.XPaArticleHeaderView;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.topic.TopicDetailWebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaArticleActivity_3_0 extends BaseListTaskActivity implements OnTabActivityResultListener, View.OnClickListener, XPaArticleHeaderView.ChangeView, AdapterView.OnItemClickListener {
    private ArticleListAdapter artAdapter;
    private PaListAdapter paAdapter;
    XPaArticleHeaderView paHeaderView;
    /**
     * Empty means article mode; the non-empty value set in clickPa,
     * CommConstant.space_getJoinForumList, means forum mode.
     */
    private String requestType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        // The layout must be set before initialList, which finds the list view in it.
        setContentView(R.layout.my_favorite_activity);
        initHeaderByInclude("我的收藏");
        super.addActionBack();
        initialList();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void actionBack() {
        super.actionBack();
    }

    private void initialList() {
        paAdapter = new PaListAdapter(this);
        artAdapter = new ArticleListAdapter(this);
        baseList = (MyListView) findViewById(R.id.my_favorite_list_v1);
        // The header gets this activity as its ChangeView, so its callbacks arrive in clickTrend
        // and clickPa.
        paHeaderView = new XPaArticleHeaderView(this, baseList);
        paHeaderView.setChangeView(this);
        baseList.setPullLoadEnable(true);
        baseList.setPullRefreshEnable(true);
        // At this point requestType still holds its initial empty value, so the article adapter is
        // attached first.
        if (requestType.equals("")) {
            baseList.setAdapter(artAdapter);
        } else {
            baseList.setAdapter(paAdapter);
        }
        baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // A null bean from an out-of-range id throws inside the try and the catch drops
                // it, so the tap does nothing.
                try {
                    Intent intent = new Intent();
                    if (requestType.equals("")) {
                        FavoritesBean favorite = artAdapter.getItem((int) rowId);
                        String id = favorite.getId();
                        intent.putExtra("tid", id);
                        intent.setClass(PaArticleActivity_3_0.this, TopicDetailWebActivity.class);
                        startActivity(intent);
                    } else {
                        FavoritesBean favorite = paAdapter.getItem((int) rowId);
                        String id = favorite.getId();
                        intent.putExtra("tid", id);
                        intent.setClass(PaArticleActivity_3_0.this, ForumPostActivity.class);
                        startActivity(intent);
                    }

                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    public void clickTrend() {
        // The adapter and requestType are changed before doRetrieve, because getAdapter, getParam
        // and refreshList all read requestType.
        baseList.setAdapter(artAdapter);
        this.requestType = "";
        super.doRetrieve();
    }

    @Override
    public void clickPa() {
        baseList.setAdapter(paAdapter);
        // Any non-empty value selects forum mode in the checks throughout this class.
        this.requestType = CommConstant.space_getJoinForumList;
        super.doRetrieve();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected BaseListAdapter getAdapter() {
        // Returns the adapter of the current mode, which is the same one clickTrend or clickPa set
        // on the list.
        return requestType.equals("") ? artAdapter : paAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each branch resets the shared state to NORMAL before loading, so a REFRESH or MORE
        // request is handled on one resume only.
        if (MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_REFRESH) {
            MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
            this.doRetrieve();
        }
        if (MainApplication.mCurrentActivityState == CommConstant.ACTIVITY_STATE_MORE) {
            MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_NORMAL;
            this.doGetList();
        }
    }

    @Override
    protected Map<String, Object> getParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Example: after clickPa, requestType is non-empty, so the request carries type 2; after
        // clickTrend it carries type 1.
        if (requestType.equals("")) {
            params.put("type", 1);
        } else {
            params.put("type", 2);
        }
        return params;
    }

    @Override
    protected List<Object> getFromApi(@SuppressWarnings("rawtypes") Map<String, Object> map) throws Exception {
        // Sets the shared activity type in MainApplication before every fetch.
        MainApplication.currentActivityType = CommConstant.ACTIVITY_SPACE_TYPE;
        List<Object> retAllList = MainApplication.mApi.getFavoritesList(map);

        // A null or empty result both come back as null, so an empty page is reported the same way
        // as no response.
        if (retAllList == null || retAllList.size() < 1)
            return null;

        return retAllList;
    }


    @Override
    public void refreshList(List<Object> _innerList) {
        // needClearList, inherited from BaseListTaskActivity, is consumed here. Only the current
        // mode's adapter is cleared, and the flag is reset so that later pages append.
        if (needClearList) {
            if (requestType.equals("")) {
                artAdapter.clearData();
            } else {
                paAdapter.clearData();
            }

            needClearList = false;
        }
        // New rows always go to the adapter of the current mode, and refresh then redraws the
        // list.
        if (requestType.equals("")) {
            artAdapter.addData(_innerList);
            artAdapter.refresh();
        } else {
            paAdapter.addData(_innerList);
            paAdapter.refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

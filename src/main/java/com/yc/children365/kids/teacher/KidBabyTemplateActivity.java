/*
 * Screen for picking a message template. A horizontal strip of template-type tabs sits above a
 * list of the templates for the chosen type, and tapping a template returns its message under
 * "content" with RESULT_OK. While mIsFirst holds, doRetrieve fetches the types instead of
 * templates; when that task ends it posts message 0 to mHandler, which builds the tabs if types
 * arrived. Building the tabs selects the first type through refreshIndicator, which calls
 * doRetrieve again, now in list mode, so the base class loads templates with getParam's
 * template_type. A tab click repeats that path, and the arrow buttons scroll the strip by
 * MOVE_DELTA pixels.
 */
package com.yc.children365.kids.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.model.KidBabyTemplate;
import com.yc.children365.common.model.TemplateType;
import com.yc.children365.common.module.KidHorizontalScrollView;
import com.yc.children365.common.module.KidHorizontalScrollView.OnHsvScrollChangedListener;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板选择页面
 * 
 * 
 */
public class KidBabyTemplateActivity extends
        BaseListTaskActivity implements OnClickListener {

    private BabyTemplateListAdapter babyTemplateListAdapter;

    private List<TemplateType> mTemplateTypeList;

    private KidHorizontalScrollView mHsv;
    private ImageButton mButLeft;
    private ImageButton mButRight;
    private LinearLayout mContainerTemplate;
    /**
     * Id of the selected type; sent as template_type and compared in onClick so that re-tapping
     * the current tab is ignored.
     */
    private int mCurTemplate;

    private String selTemplate = "";

    /**
     * Pixels scrolled per arrow click: negative for left, positive for right.
     */
    private final int MOVE_DELTA = 150;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.kidbabytemplate_activity);
        initHeaderByInclude(R.string.kid_teacher_babyinfo_template);
        super.addActionBack();
        // initialList runs before super.onCreate, so baseList and its adapter already exist by the
        // time the base class's onCreate runs.
        initialList();
        super.onCreate(savedInstanceState);

        // The type task's onPostExecute runs on the main thread after onCreate has returned, so
        // mHandler is set by the time it posts.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // mIsFirst turns false only when a non-empty type list arrived. Otherwise
                        // a toast is shown and mIsFirst stays true, so the next doRetrieve asks
                        // for types again.
                        if (!mIsFirst) {
                            initTemplateType();
                        } else {
                            MainApplication.ShowCustomToast("获取数据出错");
                            return;
                        }
                        break;
                }
            }

        };
    }

    @Override
    public void actionBack() {
        super.actionBack();
    }

    @Override
    protected void doRetrieve() {
        // Chooses between fetching the type tabs and the base class's list loading for the current
        // tab.
        if (mIsFirst) {
            getTemplateType();
        } else {
            super.doRetrieve();
        }
    }

    private void getTemplateType() {
        new AsyncTask<Void, Void, List<TemplateType>>() {

            @Override
            protected void onPreExecute() {

                onTaskBegin("正在努力加载...");
            }

            @Override
            protected List<TemplateType> doInBackground(Void... params) {
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    // Runs on a background thread; mTemplateTypeList and mIsFirst are read later
                    // on the main thread by the handler.
                    mTemplateTypeList = MainApplication.mApi
                            .getTemplateType(map);
                    if (mTemplateTypeList != null && mTemplateTypeList.size() > 0) {
                        mIsFirst = false;
                    }
                } catch (Exception e) {
                    // On any exception the list is cleared and mIsFirst stays true.
                    mTemplateTypeList = null;
                }
                return mTemplateTypeList;
            }

            @Override
            protected void onPostExecute(List<TemplateType> result) {
                onTaskEnd();
                // The result is not checked here; the handler decides from mIsFirst what to do.
                mHandler.sendEmptyMessage(0);
            }
        }.execute();
    }


    /**
     * 初始化表格
     */
    protected void initialList() {

        mHsv = (KidHorizontalScrollView) super
                .findViewById(R.id.hsv_choose_template);
        mHsv.setSmoothScrollingEnabled(true);

        mButLeft = (ImageButton) super
                .findViewById(R.id.but_choose_template_left);
        mButRight = (ImageButton) super
                .findViewById(R.id.but_choose_template_right);
        mContainerTemplate = (LinearLayout) super
                .findViewById(R.id.container_choose_template_content);

        mButLeft.setOnClickListener(this);
        mButRight.setOnClickListener(this);
        // Disabled at the start because the strip starts scrolled fully left; the scroll listener
        // enables it later.
        mButLeft.setEnabled(false);

        babyTemplateListAdapter = new BabyTemplateListAdapter(this);
        baseList = (MyListView) findViewById(R.id.kidsBabytemplateList);
        baseList.setAdapter(babyTemplateListAdapter);
        baseList.setOnItemClickListener(listOnItemClickHandler);

    }

    @Override
    protected BaseListAdapter getAdapter() {
        return babyTemplateListAdapter;
    }

    private void initTemplateType() {
        int size = mTemplateTypeList.size();
        for (int i = 0; i < size; i++) {
            TemplateType type = mTemplateTypeList.get(i);

            View v = getLayoutInflater().inflate(
                    R.layout.kids_template_tab_item, null);

            ImageView img = (ImageView) v.findViewById(R.id.img_template_tab);
            ImageView imgIndicator = (ImageView) v
                    .findViewById(R.id.img_template_tab_indicator);
            imgIndicator.setBackgroundResource(R.drawable.transparent);
            // The type id in the tag is what onClick uses: any clicked view with a tag is handled
            // as a tab, and the tag gives the type to load.
            img.setTag(type.getId());
            imgIndicator.setTag(type.getId());

            img.setOnClickListener(this);

            imageLoader.displayImage(type.getPic(), img,
                    MainApplication.displayTemplateType);

            mContainerTemplate.addView(v);

            // Each type keeps its own indicator view, so refreshIndicator can highlight one and
            // clear the rest.
            type.setImgIndicator(imgIndicator);
        }

        // The first type becomes current. This needs a non-empty list, which holds here because
        // mIsFirst only turns false when at least one type arrived.
        mCurTemplate = mTemplateTypeList.get(0).getId();

        ViewTreeObserver vto = mContainerTemplate.getViewTreeObserver();
        // Runs before every draw and returns true so drawing goes on. It hands the container's
        // full width to the scroll view as the total length.
        vto.addOnPreDrawListener(new OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int length = mContainerTemplate.getWidth();
                mHsv.setTotal(length);
                return true;
            }
        });

        vto = mHsv.getViewTreeObserver();
        // Gives the scroll view its own visible width, to compare against the total length set
        // above.
        vto.addOnPreDrawListener(new OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int width = mHsv.getWidth();
                mHsv.setWidth(width);
                return true;
            }
        });

        // Disables the arrow toward an edge the strip has reached and enables both arrows in
        // between.
        mHsv.setListener(new OnHsvScrollChangedListener() {

            @Override
            public void onLeftHand() {
                mButLeft.setEnabled(false);
            }

            @Override
            public void onRightHand() {
                mButRight.setEnabled(false);
            }

            @Override
            public void onMiddle() {
                mButLeft.setEnabled(true);
                mButRight.setEnabled(true);
            }
        });

        refreshIndicator(mCurTemplate);
    }

    /**
     * Highlights the tab whose id matches type and clears the rest, then stores type and calls
     * doRetrieve. Once the types are loaded, that call goes to the base class, which loads
     * templates for this type.
     */
    private void refreshIndicator(int type) {
        int size = mTemplateTypeList.size();
        TemplateType entity;
        for (int i = 0; i < size; i++) {
            entity = mTemplateTypeList.get(i);
            if (type == entity.getId()) {
                entity.getImgIndicator().setBackgroundResource(
                        R.drawable.img_template_selected);
            } else {
                entity.getImgIndicator().setBackgroundResource(
                        R.drawable.transparent);
            }
        }

        mCurTemplate = type;
        doRetrieve();

    }

    OnItemClickListener listOnItemClickHandler = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The id is the row position (see BabyTemplateListAdapter.getItemId).
            int listPos = (int) id;
            try {
                KidBabyTemplate template = babyTemplateListAdapter
                        .getItem(listPos);
                // A null item throws here, and the empty catch turns the tap into a no-op.
                selTemplate = template.getMessage();
                Intent backIntent = new Intent();
                // 取出点击的列表项字段，并且存到Intent里
                backIntent.putExtra("content", selTemplate);
                setResult(Activity.RESULT_OK, backIntent);
                finish();
            } catch (Exception e) {
            }
        }

    };

    @Override
    protected Map<String, Object> getParam() {
        // Carries only the current tab's type id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("template_type", mCurTemplate);
        return params;
    }

    @Override
    protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
        List<Object> kidBabyNameList = MainApplication.mApi
                .getBabyTemplateList(map);
        return kidBabyNameList;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            int type = DHCUtil.getInt(v.getTag());

            // Re-clicking the current tab does not reload.
            if (type != mCurTemplate) {
                refreshIndicator(type);
            }

        } else {
            switch (v.getId()) {
                case R.id.but_choose_template_left:
                    mHsv.smoothScrollBy(-MOVE_DELTA, 0);
                    break;
                case R.id.but_choose_template_right:
                    mHsv.smoothScrollBy(MOVE_DELTA, 0);
                    break;
            }
        }
    }

    /**
     * True until a non-empty type list has been fetched; it decides what doRetrieve does.
     */
    private boolean mIsFirst = true;

}

/*
 * Lets a logged-in user forward a topic with an optional comment and a chosen visibility. onCreate
 * builds the header, registers actionForward on the top send button and calls initView, which
 * reads the image URL, tid and title from the launching Intent and shows them. The two permission
 * labels set mIsPublic, and actionForward either starts ForwardTask or sends the user to login.
 * ForwardTask posts the trimmed content, is_public and tid, then shows a success or failure toast
 * and closes the screen whatever the result.
 */
package com.yc.children365.topic;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 转发
 */
public class TopicForwardActivity extends BaseActivity implements View.OnClickListener {

    private View mRootView;
    private TextView mTxtTittle, mTxtAll, mTxtPrivate;
    private EditText mEditContent;
    private ImageView mImgForward, mImgAll, mImgPrivate;
    private UserTask<Void, Integer, Map<String, Object>> mForwardTask;
    private String mUrl, mTid, mTittle;
    /**
     * Sent as the is_public string: 0 when the "all" label was tapped, 1 for the "private" label,
     * and 0 if neither was tapped.
     */
    private int mIsPublic = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window features must be requested before setContentView on the next lines.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.topic_forward_activity);
        initHeaderByInclude("转发");
        // mIm is declared further down but assigned here; actionForward and onClick both call it,
        // so this must run before any tap.
        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.addActionBack();
        addAction(this, "actionForward", R.id.top_more, R.drawable.btn_top_send_selector);
        initView();
    }

    @Override
    public void actionBack() {
        super.actionBack();
    }

    private InputMethodManager mIm;

    /**
     * Hides the keyboard first, then forwards only when Session reports a login; otherwise it sets
     * login_type to 2, opens the login screen and sends nothing.
     */
    public void actionForward() {
        mIm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
        if (Session.isLogined()) {
            // The reference is kept so onDestroy can cancel it; each tap starts a new task and
            // replaces the reference.
            mForwardTask = new ForwardTask().execute();
        } else {
            MainApplication.login_type = 2;
            DHCUtil.toLoginActivity(this, "");
        }
    }

    public void initView() {
        // The extras are read once here; mTid is what ForwardTask later sends as the topic id.
        mUrl = DHCUtil.getString(getIntent().getStringExtra("imgUrl"));
        mTid = DHCUtil.getString(getIntent().getStringExtra("tid"));
        mTittle = DHCUtil.getString(getIntent().getStringExtra("title"));

        mRootView = findViewById(R.id.container_topic_forward_activity_root);
        mImgForward = (ImageView) super
                .findViewById(R.id.img_topic_forward_activity);
        mTxtTittle = (TextView) super
                .findViewById(R.id.txt_topic_forward_activity_tittle);
        imageLoader.displayImage(mUrl, mImgForward,
                MainApplication.displayTopicOptions);
        mTxtTittle.setText(mTittle);
        mEditContent = (EditText) findViewById(R.id.edit_topic_forward_activity);
        mImgPrivate = (ImageView) findViewById(R.id.img_topic_forward_activity_private);
        mImgAll = (ImageView) findViewById(R.id.img_topic_forward_activity_all);
        mTxtPrivate = (TextView) findViewById(R.id.txt_topic_forward_activity_private);
        mTxtAll = (TextView) findViewById(R.id.txt_topic_forward_activity_all);
        // Tapping anywhere on the root container hides the keyboard through onClick.
        mRootView.setOnClickListener(this);
        // Only the two text labels get listeners; the icons beside them are just updated to show
        // the selection.
        mTxtPrivate.setOnClickListener(this);
        mTxtAll.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) makes isCancelled() true, so doInBackground replaces its result with ret
        // -2.
        if (mForwardTask != null) {
            mForwardTask.cancel(true);
        }
        super.onDestroy();
    }

    protected class ForwardTask extends UserTask<Void, Integer, Map<String, Object>> {
        @Override
        public void onPreExecute() {
            onTaskBegin(TopicForwardActivity.this,
                    getString(R.string.system_task_begin_string));
        }

        @Override
        public Map<String, Object> doInBackground(Void... params) {
            // Starts as an empty map so the catch block has somewhere to put ret -1 when
            // forwardTopic throws.
            Map<String, Object> ret_map = new HashMap<String, Object>();
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("content", mEditContent.getText().toString().trim());
                // The int becomes the string "0" or "1".
                map.put("is_public", mIsPublic + "");
                map.put("tid", mTid);
                ret_map = MainApplication.mApi.forwardTopic(map);
            } catch (Exception e) {
                e.printStackTrace();
                ret_map.put("ret", -1);
                ret_map.put("msg", "转发失败！");
            }
            // Checked after the request, so a cancellation overrides any result, including a
            // successful one.
            if (isCancelled()) {
                ret_map.put("ret", -2);
                ret_map.put("msg", "转发已取消!");
            }
            return ret_map;
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {
            onTaskEnd();
            // Any ret of 0 or below counts as failure: -1 after an exception, -2 after
            // cancellation; only a positive value shows success.
            int ret = DHCUtil.getInt(result.get("ret"));
            MainApplication.ShowCustomToast(getApplicationContext(), "转发" + (ret <= 0 ? "失败" : "成功"));
            // The screen closes after every attempt, successful or not.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_topic_forward_activity_root:
                mIm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
                break;
            case R.id.txt_topic_forward_activity_all:
                mImgPrivate.setImageResource(R.drawable.permission);
                mImgAll.setImageResource(R.drawable.permission_selected);
                // The "all" label selects its own icon, clears the private icon and sets is_public
                // to 0.
                mIsPublic = 0;
                break;
            case R.id.txt_topic_forward_activity_private:
                mImgPrivate
                        .setImageResource(R.drawable.permission_selected);
                mImgAll.setImageResource(R.drawable.permission);
                mIsPublic = 1;
                break;
            default:
                break;
        }
    }
}

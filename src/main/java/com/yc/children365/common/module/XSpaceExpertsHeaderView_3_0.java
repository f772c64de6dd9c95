/*
 * Builds the profile header for one expert, given by uid, with name, counts, signature,
 * background, avatar, follow state and an education text. refresh() loads the profile on a
 * background task and hands the results to setViews and setUserInfo, which post the view changes
 * to the UI thread. The follows and fans counts and the message and follow buttons need a login
 * and otherwise go to the login screen. The follow button flips its images at once, then the
 * Attention task sends the change. A failure redraws the buttons from the unchanged mBean, and a
 * success updates mBean and calls refresh() again.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceExpertsBean;
import com.yc.children365.common.model.SpaceTaHeaderBean;
import com.yc.children365.space.FansAttentionTabActivity;
import com.yc.children365.space.PrivateDetailActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class XSpaceExpertsHeaderView_3_0 extends XHeaderView {
    private ImageView mImgAuthentication, mImgPhoto;
    private View mButArticle, mButInfo;
    private TextView mTxtAuthentication, mTxtName, mTxtAttentionsCount, mTxtFansCount, mTxtSignature, mTxtEducation;
    private ImageButton mButSendMsg, mButAttentionHim;
    /**
     * True until the first refresh fetches the education text, so that request runs once per
     * header instance.
     */
    private boolean mIsInfo = true;
    /**
     * Skips a refresh while one is running. It is set when the task is started and cleared at the
     * end of doInBackground.
     */
    private boolean mIsRefreshing;
    private ImageView mBigImage;
    private SpaceTaHeaderBean mBean;
    private String mExpertsUid;
    private LinearLayout mContainerInfo;
    /**
     * Flag sent to the server: 1 asks to follow and 0 asks to unfollow. It is set in onClick just
     * before the Attention task starts.
     */
    private int sendAttention = 0;
    private ListView mListView;
    private int typeExpert = 0;

    public int getTypeExpert() {
        return typeExpert;
    }

    public XSpaceExpertsHeaderView_3_0(Activity context, MyListView listView, String expertsUid) {
        super(context, listView);
        mListView = listView;
        mExpertsUid = expertsUid;
    }

    @Override
    protected void init() {
        mRootView = mInflater.inflate(R.layout.space_experts_headerview_3_0, null);
        mContainerInfo = (LinearLayout) mRootView.findViewById(R.id.container_space_experts_headview_public_info);
        mTxtName = (TextView) mRootView.findViewById(R.id.txt_space_experts_headerview_name);
        mTxtAttentionsCount = (TextView) mRootView.findViewById(R.id.txt_space_experts_headerview_attentions);
        mTxtFansCount = (TextView) mRootView.findViewById(R.id.txt_space_experts_headerview_fans);
        mTxtAuthentication = (TextView) mRootView.findViewById(R.id.txt_space_experts_headerview_authentication);
        mTxtSignature = (TextView) mRootView.findViewById(R.id.txt_space_experts_headerview_signature);
        mTxtEducation = (TextView) mRootView.findViewById(R.id.txt_space_experts_headerview_education);
        mImgAuthentication = (ImageView) mRootView.findViewById(R.id.img_space_experts_headerview_authentication);
        mImgPhoto = (ImageView) mRootView.findViewById(R.id.img_space_experts_headerview_photo);
        mBigImage = (ImageView) mRootView.findViewById(R.id.img_space_experts_headerview_bg);
        mButSendMsg = (ImageButton) mRootView.findViewById(R.id.but_space_experts_headerview_send_msg);
        mButAttentionHim = (ImageButton) mRootView.findViewById(R.id.but_space_experts_headerview_attention_him);
        mButArticle = mRootView.findViewById(R.id.txt_space_experts_headerview_article);
        mButInfo = mRootView.findViewById(R.id.txt_space_experts_headerview_info);
        mButArticle.setSelected(true);
        mButArticle.setOnClickListener(this);
        mButInfo.setOnClickListener(this);
        mButSendMsg.setOnClickListener(this);
        mButAttentionHim.setOnClickListener(this);
        mTxtAttentionsCount.setOnClickListener(this);
        mTxtFansCount.setOnClickListener(this);
    }

    /**
     * Starts the background load only when none is running. A call made while one is running is
     * dropped.
     */
    public void refresh() {


        if (!mIsRefreshing) {
            mIsRefreshing = true;
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // The network call runs off the UI thread, and setViews posts the view changes
                    // back to it.
                    mBean = MainApplication.mApi.getSpaceTaInfo_3_0(mExpertsUid);
                    setViews(mBean);

                    if (mIsInfo) {
                        SpaceExpertsBean bean = MainApplication.mApi.getExpertInfo(mExpertsUid);
                        setUserInfo(bean);
                        mIsInfo = false;
                    }
                    mIsRefreshing = false;

                    return null;
                }
            };
            // Below API 11 plain execute() is used, and from 11 on the thread pool executor is
            // asked for so the task can run beside other tasks.
            if (Build.VERSION.SDK_INT < 11) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Nothing changes for a null bean. Otherwise the name, counts, signature, button images,
     * background and round avatar are set on the UI thread.
     */
    private void setViews(final SpaceTaHeaderBean bean) {
        if (bean != null) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mTxtName.setText(bean.getUsername());
                    mTxtAttentionsCount.setText("关注 " + bean.getAttention_count());
                    mTxtFansCount.setText("粉丝 " + bean.getFans_count());
                    mTxtSignature.setText(bean.getUser_sign());

                    mTxtAuthentication.setVisibility(View.VISIBLE);
                    mImgAuthentication.setVisibility(View.VISIBLE);
                    // is_attention 1 selects the followed images for both buttons, and any other
                    // value selects the not-followed images.
                    if (bean.getIs_attention() == 1) {
                        mButAttentionHim.setImageResource(R.drawable.btn_space_ta_attentioned_selector);
                        mButSendMsg.setImageResource(R.drawable.btn_space_ta_sendmsg_attentioned_selector);
                    } else {
                        mButAttentionHim.setImageResource(R.drawable.btn_space_ta_attention_selector);
                        mButSendMsg.setImageResource(R.drawable.btn_space_ta_sendmsg_selector);
                    }
                    String bg = bean.getBg_img();
                    // The background is loaded only when the bean gives a file name, which is
                    // appended to the server background URL.
                    if (!TextUtils.isEmpty(bg)) {
                        DHCUtil.displaySpaceBgImage(mBigImage, HttpServerURL.serverSpaceBgUrl + bg, mExpertsUid);
                    }
                    String imageUrl = DHCUtil.getPhotoImagePath(mExpertsUid);
                    ImageLoader.getInstance().displayImage(imageUrl, mImgPhoto, MainApplication.displayRoundOptions);

                }
            });
        }
    }


    /**
     * Writes the expert's content text into the education view on the UI thread, and ignores a
     * null bean.
     */
    private void setUserInfo(final SpaceExpertsBean bean) {
        if (bean != null) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mTxtEducation.setText(bean.getContent());
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // A single Intent is built and filled only by the case that starts an activity.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.txt_space_experts_headerview_attentions:
                if (Session.isLogined()) {
                    it.setClass(mContext, FansAttentionTabActivity.class);
                    // The extra "current" selects the tab: 1 for follows here and 0 for fans
                    // below.
                    it.putExtra("current", 1);
                    it.putExtra("ta_uid", mExpertsUid);

                    mContext.startActivity(it);
                } else {
                    DHCUtil.toLoginActivity(mContext, "");
                }

                break;

            case R.id.txt_space_experts_headerview_fans:
                if (Session.isLogined()) {
                    it.setClass(mContext, FansAttentionTabActivity.class);
                    it.putExtra("current", 0);
                    it.putExtra("ta_uid", mExpertsUid);

                    mContext.startActivity(it);
                } else {
                    DHCUtil.toLoginActivity(mContext, "");
                }

                break;
            case R.id.but_space_experts_headerview_send_msg:
                if (Session.isLogined()) {
                    // A tap before the profile has loaded does nothing, because the plid comes
                    // from mBean.
                    if (mBean == null) {
                        break;
                    }
                    it.setClass(mContext, PrivateDetailActivity.class);
                    it.putExtra("ta_uid", mExpertsUid);
                    it.putExtra("plid", mBean.getPlid());

                    // Started with request code 2 so the hosting activity can tell this result
                    // apart.
                    mContext.startActivityForResult(it, 2);
                } else {
                    DHCUtil.toLoginActivity(mContext, "");
                }
                break;
            case R.id.but_space_experts_headerview_attention_him:
                if (Session.isLogined()) {
                    if (mBean == null) {
                        break;
                    }
                    // The images flip at once from mBean's current state. mBean itself is changed
                    // only after the server accepts the request.
                    if (mBean.getIs_attention() == 1) {
                        mButAttentionHim.setImageResource(R.drawable.btn_space_ta_attention_selector);
                        mButSendMsg.setImageResource(R.drawable.btn_space_ta_sendmsg_selector);
                        sendAttention = 0;
                    } else {
                        mButAttentionHim.setImageResource(R.drawable.btn_space_ta_attentioned_selector);
                        mButSendMsg.setImageResource(R.drawable.btn_space_ta_sendmsg_attentioned_selector);
                        sendAttention = 1;
                    }
                    new Attention().execute();

                } else {
                    // The login type is set before the login screen opens.
                    MainApplication.login_type = 2;
                    DHCUtil.toLoginActivity(mContext, "");
                }

                break;
        }
    }

    /**
     * Sends the follow or unfollow request. A negative "ret" (failed or cancelled) puts the
     * buttons back and shows "msg".
     */
    public class Attention extends UserTask<Void, String, Map<String, Object>> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public Map<String, Object> doInBackground(Void... params) {
            // Holds the server reply, or the error entries added below when the call throws.
            Map<String, Object> ret_map = new HashMap<String, Object>();
            try {
                Map<String, Object> map = new HashMap<String, Object>();

                // The uid falls back to "0" when no one is logged in. The flag is the
                // sendAttention value chosen in onClick.
                if (Session.isLogined()) {
                    map.put("uid", Session.getUserID());
                } else {
                    map.put("uid", "0");
                }
                map.put("ta_uid", mExpertsUid);
                map.put("flag", sendAttention);

                ret_map = MainApplication.mApi.saveAttention(map);
            } catch (Exception e) {
                e.printStackTrace();
                ret_map.put("ret", -1);
                ret_map.put("msg", "发送失败！");
            }

            // A cancelled task marks the result -2 even after a finished call, so onPostExecute
            // treats it as a failure.
            if (isCancelled()) {
                ret_map.put("ret", -2);
                ret_map.put("msg", "发送已取消!");
            }

            return ret_map;
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {

            // On success the local state is updated and refresh() reloads the profile from the
            // server, so counts and button state follow what the server reports.
            if (DHCUtil.getInt(result.get("ret")) < 0) {
                // mBean still holds the old follow state, so redrawing from it undoes the images
                // flipped in onClick.
                setViews(mBean);
                MainApplication.ShowCustomToast(DHCUtil.getString(result.get("msg")));
                return;
            }
            if (mBean != null) {
                // The accepted state is stored before refresh(), so the buttons match it even if
                // refresh() skips because a load is running.
                mBean.setIs_attention(sendAttention);
            }
            refresh();
        }
    }
}

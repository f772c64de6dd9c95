/*
 * Shows the profile header for another user's space and lets the viewer follow or unfollow that
 * user. refresh() fetches the user's data on a background task and loads it into the shared
 * SpaceBean, and a Handler message then makes setUserInfo() fill the views. Clicks on the header
 * go through onClick(), which switches the two tabs through the ChangeView callback, opens related
 * screens or starts an Attention task. That task sends the follow flag chosen in onClick, passed
 * through the sendAttention field, and on success calls refresh() again so the counts come back
 * from the server.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceBean;
import com.yc.children365.space.FansAttentionTabActivity;
import com.yc.children365.space.PersonalizedSignatureActivity;
import com.yc.children365.space.PrivateDetailActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.DateFormatter;
import com.yc.children365.utility.UserTask;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * mRootView, mContext, mImgBg and imageLoader are not declared here and come from XHeaderView;
 * init() assigns mRootView and mImgBg.
 */
public class XSpaceTaHeaderView extends XHeaderView {
    private ImageView mImgPhoto;
    private TextView mTxtAttention;
    private TextView mTxtFans;
    /**
     * Created empty in the constructor and filled in place by setValue after each fetch;
     * getmBean() returns this same object, so callers see later updates, and Attention also writes
     * is_attention into it after a successful request.
     */
    private SpaceBean mBean;
    private TextView mTxtTrends;
    private TextView mTxtPa;
    private ChangeView changeView;
    private int sendAttention = 0;//0为取消关注，1为加关注
    /**
     * User id of the space being viewed; it is sent as ta_uid in the info request and the follow
     * request, and in the extras of the screens opened from onClick.
     */
    private String taUid = "0";
    private String toastStr;
    private TextView tvSpaceTaHeaderUuserName,tv_space_ta_header_notice, tvSpaceTaHeaderBbabayinfo,tv_space_ta_header_signature;
    private TextView tv_space_ta_header_attention_add;// 加关注
	/**
	 * Implemented by the host to swap the list content; onClick calls clickTrend() or clickPa()
	 * after restyling the tabs, so setChangeView() has to run before a tab is tapped, as onClick
	 * calls changeView directly.
	 */
	public interface ChangeView {
		void clickTrend();
		void clickPa();
	}
    // 标记当前是否在获取数据
    private boolean mIsRefreshing;
    // 获取数据期间又请求了刷新
    private boolean mRefreshPending;

    // 收到数据后在主线程刷新用户资料
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 100 is handled; refresh() sends it only after mBean has been updated,
            // so setUserInfo() reads the new values.
            if (msg.what == 100) {
                setUserInfo();
            }
        }
    };

    public XSpaceTaHeaderView(Activity context, MyListView listView,String taUid) {
        super(context, listView);
        this.taUid=taUid;
        mBean = new SpaceBean();
        // Shows the background for taUid straight away, before any data is loaded; setUserInfo()
        // replaces it only when the server returns a non-empty bg_img.
        DHCUtil.displaySpaceBgImage(mImgBg, taUid);
    }

    // 设置用户资料
    protected void setUserInfo() {
        tvSpaceTaHeaderUuserName.setText(mBean.getUsername());
        mTxtAttention.setText("关注" + mBean.getAttention_count());
        mTxtFans.setText("粉丝" + mBean.getFans_count());

        // Prefers user_sign and falls back to describes, the same rule onClick uses for the
        // signature screen; if both are empty the line is hidden rather than left blank.
        String signature;
        if (!mBean.getUser_sign().equals("")) {
            signature = mBean.getUser_sign();
        } else {
            signature = mBean.getDescribes();
        }

        if (signature.equals("")) {
            tv_space_ta_header_signature.setVisibility(View.GONE);
        } else {
            tv_space_ta_header_signature.setVisibility(View.VISIBLE);
            tv_space_ta_header_signature.setText(signature);
        }

        DateFormat birthdayformat = DateFormatter.getDateFormat(mContext, "yyyy-MM-dd");

        String babysex = mBean.getBaby_sex();
        String babybirthday = mBean.getBabybirthday();
        String babyInfo = "";
        // For the two baby-sex values the text DHCUtil.getBabyBirthDay builds from babybirthday
        // follows the value after a colon; the two pregnancy-stage values are shown alone, and any
        // other value leaves the line empty.
        if (babysex.equals("男宝") || babysex.equals("女宝")) {
            babyInfo = babysex + ":" + DHCUtil.getBabyBirthDay(birthdayformat, babybirthday);
        } else if (babysex.equals("备孕期") || babysex.equals("怀孕期")) {
            babyInfo = babysex;
        }
        tvSpaceTaHeaderBbabayinfo.setText(babyInfo);

        // 头像
        String imageUrl = DHCUtil.getPhotoImagePath(mBean.getUid());
        imageLoader.displayImage(imageUrl, mImgPhoto, MainApplication.displayRoundOptions);
        if (mBean.getIs_attention() == 1) {
            tv_space_ta_header_attention_add.setText("已关注");
        } else {
            tv_space_ta_header_attention_add.setText("加关注");
        }

        String bg = mBean.getBg_img();
        // An empty bg_img keeps whatever background the constructor displayed.
        if (!TextUtils.isEmpty(bg)) {
            DHCUtil.displaySpaceBgImage(mImgBg, HttpServerURL.serverSpaceBgUrl + bg, mBean.getUid());
        }
    }

    @Override
    protected void init() {
        // Inflates the layout and binds the views; every listener set here is this view, so all
        // taps land in onClick. The trends tab starts selected.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.space_ta_header, null);
        mImgPhoto = (ImageView) mRootView.findViewById(R.id.img_ta_user_space);
        tvSpaceTaHeaderUuserName = ((TextView) mRootView.findViewById(R.id.tv_space_ta_header_username));
        tvSpaceTaHeaderBbabayinfo = ((TextView) mRootView.findViewById(R.id.tv_space_ta_header_babayinfo));
        tv_space_ta_header_signature = ((TextView) mRootView.findViewById(R.id.tv_space_ta_header_signature));
        mTxtAttention = (TextView) mRootView.findViewById(R.id.tv_space_ta_header_attention);
        mTxtFans = (TextView) mRootView.findViewById(R.id.tv_space_ta_header_fans);
        mImgBg = (ImageView) mRootView.findViewById(R.id.iv_space_ta_header_bg);//上方大背景图
        
        tv_space_ta_header_attention_add = (TextView) mRootView.findViewById(R.id.tv_space_ta_header_attention_add);
 
        tv_space_ta_header_notice = (TextView) mRootView.findViewById(R.id.tv_space_ta_header_notice);
        
        mTxtTrends = (TextView) mRootView.findViewById(R.id.txt_space_ta_header_left);
        mTxtPa = (TextView) mRootView.findViewById(R.id.txt_space_ta_header_right);
        mTxtTrends.setSelected(true);

        mTxtAttention.setOnClickListener(this);
        mTxtFans.setOnClickListener(this);
  
        tv_space_ta_header_attention_add.setOnClickListener(this);
        
        
        
        tv_space_ta_header_notice.setOnClickListener(this);
        mTxtTrends.setOnClickListener(this);
        mTxtPa.setOnClickListener(this);
        tv_space_ta_header_signature.setOnClickListener(this);
    }

    public void refresh() {
        // The flag is set in onPreExecute and cleared in onPostExecute, both on the main thread. A
        // refresh requested while one is running is queued and runs in place of its result.
        if (!mIsRefreshing) {
            // Fetches on a worker thread; a thrown exception leaves list null, and onPostExecute
            // then keeps the old bean and views unchanged.
            new AsyncTask<Void, Void, List<Object>>() {
                @Override
                protected void onPreExecute() {
                    // execute() runs onPreExecute on the calling thread before it returns, so a
                    // second refresh() right after this already sees the flag and is queued.
                    mIsRefreshing = true;
                    super.onPreExecute();
                }

                @Override
                protected List<Object> doInBackground(Void... params) {
                    List<Object> list = null;
                    try {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("ta_uid", taUid);// 用户编号。
                        list = MainApplication.mApi.getSpaceTaInfo(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return list;
                }

                @Override
                protected void onPostExecute(List<Object> result) {
                    mIsRefreshing = false;
                    // Example: refresh() runs, then a follow toggle calls refresh() while the
                    // first fetch is still out; the first result is dropped here and a new fetch
                    // starts, so the views show data loaded after the toggle.
                    if (mRefreshPending) {
                        mRefreshPending = false;
                        refresh();
                    } else if (result != null) {
                        // Takes the first list element as the user's JSON object, loads it into
                        // the existing bean and sends 100 so setUserInfo() runs from the handler.
                        mBean.setValue(DHCUtil.toMap((JSONObject) result.get(0)));
                        mHandler.sendEmptyMessage(100);
                    }
                    super.onPostExecute(result);
                }
            }.execute();
        } else {
            mRefreshPending = true;
        }
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.txt_space_ta_header_left://近期动态 
            	
            	// Marks the left tab active and the right one inactive, swaps the underline views,
            	// then lets the host switch content through ChangeView.
            	mTxtTrends.setTextColor(0xFFFF6F6F);
                mTxtTrends.setSelected(true);  
                mTxtPa.setTextColor(0xFFC1B0A0);
                mTxtPa.setSelected(false);    
                mRootView.findViewById(R.id.view_sapce_ta_header_left).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.view_sapce_ta_header_right).setVisibility(View.GONE);
                changeView.clickTrend();
                break;
            // Mirror of the left tab with the colors and underlines swapped.
            case R.id.txt_space_ta_header_right:
            	mTxtPa.setTextColor(0xFFFF6F6F);
                mTxtPa.setSelected(true);
                mTxtTrends.setTextColor(0xFFC1B0A0);
                mTxtTrends.setSelected(false);
                mRootView.findViewById(R.id.view_sapce_ta_header_right).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.view_sapce_ta_header_left).setVisibility(View.GONE);
                changeView.clickPa();
                break;
            case R.id.tv_space_ta_header_attention_add:// 头像下方加关注-取消关注布局
                // The label changes before the request returns; sendAttention records the
                // requested state, the opposite of the bean's current flag, and Attention reads
                // it. mBean keeps the old flag until the request succeeds.
                boolean isLoginForSendMsg = Session.isLogined();
                if (isLoginForSendMsg) {
                    if (mBean.getIs_attention() == 1) {//1为已关注状态，点击取消关注
                        tv_space_ta_header_attention_add.setText("加关注");
                        sendAttention = 0;//0 为取消关注，1为关注
                        toastStr = "取消关注";
                    } else {//0为未关注状态，点击加关注
                    	tv_space_ta_header_attention_add.setText("已关注");
                        sendAttention = 1;
                        toastStr = "加关注";
                    }
                    new Attention().execute();
                } else {
                    // login_type is set to 2 before opening the login screen; the notice case
                    // below opens login without setting it.
                    MainApplication.login_type = 2;
                    DHCUtil.toLoginActivity(mContext, "");// 若没有登录跳转至登录界面
                }
                break;
            case R.id.tv_space_ta_header_notice:
        		boolean islogined = Session.isLogined();
                if (islogined) {
                    // Opens the private message screen with the plid from the last loaded bean.
                    it.setClass(mContext, PrivateDetailActivity.class);
                    it.putExtra("ta_uid", taUid);
                    it.putExtra("plid", mBean.getPlid());
                    mContext.startActivity(it);
                } else {
                    DHCUtil.toLoginActivity(mContext, "");// 若没有登录跳转至登录界面
                }
                
            	
                break;
            case R.id.tv_space_ta_header_signature:// 个性签名
                // Passes the same signature text setUserInfo shows, together with the uid and name
                // from the bean.
                it.setClass(mContext, PersonalizedSignatureActivity.class);
                String str;
                if (!mBean.getUser_sign().equals("")) {
                    str = mBean.getUser_sign();
                } else {
                    str = mBean.getDescribes();
                }
                it.putExtra("user_sign", str);
                it.putExtra("uid", mBean.getUid());
                it.putExtra("ta_name", mBean.getUsername());
                mContext.startActivity(it);
                break;
            case R.id.tv_space_ta_header_fans:// 粉丝
                // Both counts open the same tab screen, where current picks the tab (0 for fans, 1
                // for follows); taUid goes into MainApplication.intentStringParams as well as into
                // the extra.
                MainApplication.intentStringParams = taUid;
                it.setClass(mContext, FansAttentionTabActivity.class);
                it.putExtra("current", 0);
                it.putExtra("ta_uid", taUid);
                mContext.startActivity(it);
                break;
            case R.id.tv_space_ta_header_attention:// 关注
                MainApplication.intentStringParams = taUid;
                it.setClass(mContext, FansAttentionTabActivity.class);
                it.putExtra("current", 1);
                it.putExtra("ta_uid", taUid);
                mContext.startActivity(it);
                break;

        }
    }

    /**
     * Sends the follow flag for taUid in the background and reports the outcome as a map holding
     * ret and, on failure, msg.
     */
    public class Attention extends UserTask<Void, String, Map<String, Object>> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> ret_map = new HashMap<String, Object>();
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                // onClick starts this task only after Session.isLogined() returned true; the uid
                // "0" branch covers a session that ended in between.
                if (Session.isLogined()) {
                    map.put("uid", Session.getUserID());
                } else {
                    map.put("uid", "0");
                }
                map.put("ta_uid", taUid);//用户信息中uid 
                map.put("flag", sendAttention);
                ret_map = MainApplication.mApi.saveAttention(map);

            } catch (Exception e) {
                e.printStackTrace();
                // An error is reported as ret -1 in a fresh map; a cancel checked afterwards
                // overwrites it with -2, so cancellation takes precedence.
                ret_map.put("ret", -1);
                ret_map.put("msg", "发送失败！");
            }
            if (isCancelled()) {
                ret_map.put("ret", -2);
                ret_map.put("msg", "发送已取消!");
            }
            return ret_map;
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {
            // A negative ret restores the label from mBean and shows msg. Otherwise the local flag
            // is stored, then refresh() reloads counts and flag from the server.
            Object ret = result.get("ret");
            // Only an Integer ret is tested; a missing ret or one of another type falls through to
            // the success path.
            if (ret instanceof Integer && (Integer) ret < 0) {
                setUserInfo();
                MainApplication.ShowCustomToast(mContext, String.valueOf(result.get("msg")));
                return;
            }
            mBean.setIs_attention(sendAttention);//0 为取消关注，1为关注
            refresh();
        }

    }

    public SpaceBean getmBean() {
        return mBean;
    }
    
    public void setChangeView(ChangeView changeView) {
    	this.changeView = changeView;
	}

}

/*
 * Builds a header that shows the kid's logo and background, garden, user and class names, plus one
 * random recommendation line. refresh() loads in the background: the kid data only when forced or
 * not yet cached, and a new sentence every time. onPostExecute then applies both to the views.
 * Clicks go to a registered listener for changing pictures, to the garden description page, or to
 * the recommended content by its type.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidFunHeader;
import com.yc.children365.forum.ForumPostActivity;
import com.yc.children365.kids.fresh.teacher.GardenDescActivity;
import com.yc.children365.topic.TopicDetailWebActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.Map;

public class XKidFunHeaderView extends XHeaderView {
    private ImageView mImgLogo;

    private TextView mTxtClassName;
    private TextView mTxtName;
    private TextView mTxtGardenName;
    private TextView mTxtRecommend;
    private View mContainerGarden;

    private KidFunHeader mHeader;
    private String mContent;
    private String mTypeId;
    private int mType;
    private boolean mIsRefresh;

    public XKidFunHeaderView(Activity context) {
        super(context);
    }

    @Override
    protected void init() {
        mRootView = mInflater.inflate(R.layout.item_kid_fun_header, null);

        mImgBg = (ImageView) mRootView.findViewById(R.id.img_kid_fun_header_bg);
        mImgLogo = (ImageView) mRootView.findViewById(R.id.img_kid_fun_header_photo);
        // Background size: full screen width, and a height DHCUtil derives for the default garden
        // background at that width.
        int heigth = DHCUtil.getImgHeightFitScreenWidth(mContext, R.drawable.img_garden_default_bg);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MainApplication.widthPixels, heigth);
        mImgBg.setLayoutParams(lp);
        mTxtGardenName = (TextView) mRootView.findViewById(R.id.txt_kid_fun_header_garden_name);
        mTxtClassName = (TextView) mRootView.findViewById(R.id.txt_kid_fun_header_class_name);
        mTxtName = (TextView) mRootView.findViewById(R.id.txt_kid_fun_header_name);
        mContainerGarden = mRootView.findViewById(R.id.container_kid_fun_header_garden);

        // Only user class 1 can open the garden description from the garden container.
        if (Session.getUserClasses() == 1) {
            mContainerGarden.setClickable(true);
            mContainerGarden.setOnClickListener(this);
        }
        mTxtRecommend = (TextView) mRootView.findViewById(R.id.txt_kid_fun_header_recommend);
        mTxtRecommend.setOnClickListener(this);

        mImgBg.setOnClickListener(this);
        mImgLogo.setOnClickListener(this);
    }

    public void refresh(final boolean forceRefresh) {
        // Calls made while a task is running are ignored. The flag is cleared in onPostExecute,
        // which still runs after a caught exception.
        if (!mIsRefresh) {
            mIsRefresh = true;
            AsyncTask<Void, Void, KidFunHeader> task = new AsyncTask<Void, Void, KidFunHeader>() {
                @Override
                protected KidFunHeader doInBackground(Void... params) {
                    mIsRefresh = true;
                    KidFunHeader entity = null;
                    try {

                        // With data cached and no force, entity stays null, so setView does
                        // nothing and the current views are kept.
                        if (forceRefresh || mHeader == null) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("kid", Session.getKid());
                            map.put("rid", Session.getRid());
                            entity = MainApplication.mApi.getKidMessage(map);
                        }

                        // A fresh sentence is requested on each refresh. If the result is null,
                        // the previous content, id and type are kept. AsyncTask makes these
                        // background writes visible to onPostExecute.
                        Map<String, String> maps = new HashMap<String, String>();
                        maps.put("type", Session.getUserClasses() + "");
                        Map<String, Object> result = MainApplication.mApi.getRandSentence(maps);
                        if (result != null) {

                            mContent = DHCUtil.getString(result.get("content"));
                            mTypeId = DHCUtil.getString(result.get("type_id"));
                            mType = DHCUtil.getInt(result.get("type"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return entity;
                }

                @Override
                protected void onPostExecute(KidFunHeader result) {
                    mIsRefresh = false;
                    setView(result);
                    // Empty content leaves the previous recommendation text unchanged.
                    if (!TextUtils.isEmpty(mContent)) {
                        mTxtRecommend.setText("【热门推荐】" + mContent);
                    }
                }
            };
            // executeOnExecutor exists only from API 11; older versions fall back to execute().
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    private void setView(KidFunHeader result) {
        if (result != null) {
            mHeader = result;
            String logImgUrl = DHCUtil.getImageUrl(result.getKidLogo());
            // Once the logo loads, the completion listener replaces it with a rounded copy of the
            // bitmap.
            DHCUtil.displayImage(mImgLogo, logImgUrl, MainApplication.displayGardenLogoOptions,
                    new DHCUtil.OnImageLoadCompletedListener() {
                        @Override
                        public void OnCompleted(String url, View view, Bitmap loadedImage) {
                            mImgLogo.setImageBitmap(DHCUtil.getRoundBitmap(loadedImage));
                        }
                    });

            imageLoader.displayImage(DHCUtil.getImageUrl(result.getKidBg()), mImgBg,
                    MainApplication.displayGardenBgOptions);
            mTxtGardenName.setText(result.getKidName());
            mTxtName.setText(result.getUserName());
            // The class name is hidden for user classes 0 and 1 and shown for any other class.
            if (Session.getUserClasses() == 1 || Session.getUserClasses() == 0) {
                mTxtClassName.setVisibility(View.GONE);
            } else {
                mTxtClassName.setVisibility(View.VISIBLE);
                mTxtClassName.setText(result.getKidClassName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_kid_fun_header_bg:
                // Without a listener, tapping the background or logo is routed to the garden case
                // and opens GardenDescActivity, whatever the user class.
                if (mListener != null) {
                    mListener.onChangeBg();
                } else {
                    onClick(mContainerGarden);
                }
                break;

            case R.id.img_kid_fun_header_photo:
                if (mListener != null) {
                    mListener.onChangeLogo();
                } else {
                    onClick(mContainerGarden);
                }
                break;
            case R.id.container_kid_fun_header_garden:
                mContext.startActivity(new Intent(mContext, GardenDescActivity.class));
                break;
            case R.id.txt_kid_fun_header_recommend:
                // Type 2 opens the topic page and records the recommendation with code 1; type 6
                // opens the forum post. Any other type, including the default 0 before a refresh
                // completes, does nothing.
                Intent it = new Intent();
                it.putExtra("tid", mTypeId);
                it.putExtra("content", mContent);
                switch (mType) {
                    case 2:
                        it.setClass(mContext, TopicDetailWebActivity.class);
                        mContext.startActivity(it);
                        DHCUtil.sendRecommendRecord(1, mTypeId);
                        break;
                    case 6:
                        it.setClass(mContext, ForumPostActivity.class);
                        mContext.startActivity(it);
                        break;
                }
                break;
        }
    }

    /**
     * When set, receives background and logo taps instead of the garden page.
     */
    private OnChangePicClickedListener mListener;

    public void setOnChangePicClickedListener(OnChangePicClickedListener listener) {
        this.mListener = listener;
    }

    /**
     * Implemented by the host to handle requests to change the background or logo picture.
     */
    public interface OnChangePicClickedListener {
        public void onChangeBg();

        public void onChangeLogo();
    }

}

/*
 * Builds the header panel of an expert screen: an auto-advancing image carousel of ad pictures
 * with page dots, a row of five feature shortcut tiles, and entries for question history, free
 * asking and a question plaza. init inflates the layout, wires the click listeners, installs a
 * slower scroller into the pager, sizes the pager and builds the shortcut row. setExpertAd and
 * setMyQuestionLast then fill in server data. A runnable posted on mHandler advances the carousel
 * every five seconds until onDestroy removes it. Taps on an ad are told apart from swipes in
 * onTouch by comparing the down and up positions.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.HttpServerURL;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.ExpertAdPicture;
import com.yc.children365.common.model.MyQuestionLast;
import com.yc.children365.kids.FreeUserWebViewActivity;
import com.yc.children365.kids.update.AssessmentListActivity;
import com.yc.children365.kids.update.AudioRecommendActivity;
import com.yc.children365.kids.update.ExpertClassroomList;
import com.yc.children365.kids.update.ParentMissionListActivity;
import com.yc.children365.question.fresh.ExpertAskQuestionActivity;
import com.yc.children365.question.fresh.ExpertListActivity;
import com.yc.children365.question.fresh.ExpertMyQuestionHistoryActivity;
import com.yc.children365.question.fresh.QuestionPlazaActivity;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own pager for page changes, to keep the dots in step, and for touches, to detect
 * taps on the current ad.
 */
public class XExpertHeader extends XHeaderView implements
        ViewPager.OnPageChangeListener, View.OnTouchListener {
    private LinearLayout mContainerHorizental;
    private ViewPager mPager;
    private LinearLayout mContainerDot;
    private TextView mTxtHistoryContent;
    private View mImgHistoryIndicator;
    private View mButHistory;
    private ImageButton mButAskFree;
    private List<ImageView> mDots;
    private List<View> mViews;
    /**
     * Number of ads last passed to setExpertAd; pager positions are mapped to an ad index by
     * position % mSize in onPageSelected and onTouch.
     */
    private int mSize;
    private XViewPagerAdapter mAdapter;
    private View mBtn_question_plaza;

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private final int CHANGE_TIME = 5000;
    private List<ExpertAdPicture> mExpertAdPictures;
    private View mButQuestion;

    public XExpertHeader(Activity context) {
        super(context);
    }

    @Override
    protected void init() {
        mDots = new ArrayList<ImageView>();
        mViews = new ArrayList<View>();
        mRootView = mInflater.inflate(R.layout.fragment_expert_header, null);
        mPager = (ViewPager) mRootView.findViewById(R.id.pager_fragment_expert_header);
        mContainerDot = (LinearLayout) mRootView.findViewById(R.id.container_fragment_expert_header_dot);
        mTxtHistoryContent = (TextView) mRootView.findViewById(R.id.txt_fragment_expert_header_history_content);
        mImgHistoryIndicator = mRootView.findViewById(R.id.img_fragment_expert_header_history_indicator);
        mButAskFree = (ImageButton) mRootView.findViewById(R.id.but_fragment_expert_header_ask_free);
        mButHistory = mRootView.findViewById(R.id.container_fragment_expert_header_history);
        mButQuestion=mRootView.findViewById(R.id.container_fragment_expert_question_history);
        mButQuestion.setOnClickListener(this);
        mButAskFree.setOnClickListener(this);
        mButHistory.setOnClickListener(this);
        mContainerHorizental = (LinearLayout) mRootView.findViewById(R.id.container_fragment_expert_header_horizontal);
        mBtn_question_plaza = mRootView.findViewById(R.id.question_plaza);
        mBtn_question_plaza.setOnClickListener(this);
        // Reflection swaps the pager's private mScroller for a FixedSpeedScroller so page changes
        // animate over 1200 ms; if the field cannot be found or set, the exception is swallowed
        // and the default speed stays.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext(), new AccelerateDecelerateInterpolator());
            mScroller.set(mPager, scroller);
            // The duration is set on the same scroller object that was just installed, so it takes
            // effect even though it comes after the set call.
            scroller.setmDuration(1200);
        } catch (Exception e) {
            // nothing to do
        }
        DHCUtil.checkScreenParams();
        // Width -1 is MATCH_PARENT; the height is the default expert image's height scaled to the
        // screen width, so pictures keep that aspect ratio.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, DHCUtil.getImgHeightFitScreenWidth(mContext, R.drawable.img_expert_default));
        mPager.setLayoutParams(lp);
        // The shortcut row needs no server data, so it is built here and shows at once.
        setChargeEntitysView();

    }

    /**
     * Tile widths come from the screen width. For 1080 px and density 3, width = 1080 / 4.5 = 240
     * and the square icon is 240 - 2*30 = 180 px.
     */
    public void setChargeEntitysView() {
        List<ExpertChargeEntity> list = new ArrayList<ExpertChargeEntity>();
        list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_ask_question, "会员提问", ExpertListActivity.class, 0));
        list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_audio, "有声读物", AudioRecommendActivity.class, 1));
        list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_assessment, "亲子评估", AssessmentListActivity.class, 2));
        list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_classroom, "专家讲堂", ExpertClassroomList.class, 3));
        list.add(new ExpertChargeEntity(R.drawable.img_expert_vip_game, "亲子游戏", ParentMissionListActivity.class, 4));
        int width = (int) (MainApplication.widthPixels / 4.5);
        int childWidth = (int) (width - 2 * (10 * MainApplication.screenDenstity));
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(childWidth, childWidth);
        // Clearing old tiles keeps repeated calls from adding a second row of five.
        if (mContainerHorizental.getChildCount() > 0) {
            mContainerHorizental.removeAllViews();
        }
        // entity is final so each click listener keeps its own tile's data.
        for (final ExpertChargeEntity entity : list) {
            View container = mInflater.inflate(R.layout.item_expert_charge_entity, null);
            ImageView img = (ImageView) container.findViewById(R.id.img_item_expert_charge_entity);
            TextView txt = (TextView) container.findViewById(R.id.txt_item_expert_charge_entity);
            img.setLayoutParams(childLp);
            img.setImageResource(entity.mImgResId);
            txt.setText(entity.mTitle);
            // Only the type 0 tile has its title drawn in orange.
            if (entity.mType == 0) {
                txt.setTextColor(0xFFF2580C);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 always opens its activity directly. The other types open their
                    // activity only when Session.getUserMode() is 1, otherwise a web page.
                    if (entity.mType == 0) {
                        Intent intent = new Intent(mContext, entity.mClazz);
                        mContext.startActivity(intent);
                    } else {
                        if (Session.getUserMode() == 1) {
                            Intent intent = new Intent(mContext, entity.mClazz);
                            mContext.startActivity(intent);
                        } else {
                            Intent it = new Intent(mContext, FreeUserWebViewActivity.class);
                            // The tile type goes into the URL, so types 1 to 4 each select their
                            // own web content for the current user id.
                            String url = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/kids_ec.php?uid=" + Session.getUserID() + "&type=" + entity.mType;
                            it.putExtra("url", url);
                            it.putExtra("title", entity.mTitle);
                            mContext.startActivity(it);
                        }
                    }
                }
            });
            mContainerHorizental.addView(container, containerLp);
        }

    }

    /**
     * Rebuilds the carousel pages and dots from ads, which must not be null. The list is kept so
     * onTouch can find the ad behind the current page.
     */
    public void setExpertAd(List<ExpertAdPicture> ads) {
        mExpertAdPictures = ads;
        if (mContainerDot.getChildCount() > 0) {
            mContainerDot.removeAllViews();
        }
        mViews.clear();
        mDots.clear();
        mSize = ads.size();
        if (mSize > 0) {
            // One page and one dot per ad; the first dot starts white as the selected one.
            for (int i = 0; i < mSize; i++) {
                String url = ads.get(i).getPicture();
                url = DHCUtil.getImageUrl(url);
                View v = mInflater.inflate(R.layout.audio_recommend_header_item, null);
                ImageView img = (ImageView) v.findViewById(R.id.img_audio_recommend_header_item);
                imageLoader.displayImage(url, img, MainApplication.displayListTopOptions);
                mViews.add(v);
                ImageView dot = new ImageView(mContext);
                if (i == 0) {
                    dot.setImageResource(R.drawable.white_point);
                } else {
                    dot.setImageResource(R.drawable.gray_point);
                }
                // Padding is in raw pixels, not dp.
                dot.setPadding(7, 7, 7, 7);
                mDots.add(dot);
                mContainerDot.addView(dot);
            }

            mAdapter = new XViewPagerAdapter(mViews);
            mPager.setAdapter(mAdapter);
            mPager.setOnPageChangeListener(this);
            if (mSize > 1) {
                // Starting at mSize * 10 lands on a position that maps to ad 0 under the modulo
                // mapping. With 3 ads it starts at 30, and 30 % 3 = 0.
                mPager.setCurrentItem(mSize * 10);
            }
        }
        // Set even when there are no ads, so a tap on the empty pager still opens the expert list.
        mPager.setOnTouchListener(this);
        // Removing the callback first keeps repeated setExpertAd calls from starting several
        // timers at once, and stops an earlier timer when autoplay is off.
        mHandler.removeCallbacks(mChangePicRun);
        // Autoplay and dots are only used with more than one ad; with one or none the dots are
        // hidden.
        if (mSize > 1) {
            mHandler.postDelayed(mChangePicRun, CHANGE_TIME);
            if (mContainerDot.getVisibility() != View.VISIBLE) {
                mContainerDot.setVisibility(View.VISIBLE);
            }
        } else {
            mContainerDot.setVisibility(View.GONE);
        }
    }

    /*
    * 1.后台告诉我们 没有读的消息数目
    * 2.得把最后一次回复的消息文字显示
    * */
    public void setMyQuestionLast(MyQuestionLast last) {
        String message = "您还没有咨询历史的记录呢！快去问吧！";
        if (last != null) {
            boolean isNew;
            // With an unread count of 3, isNew is true. The red indicator shows here, and
            // HomeActivity is told to show indicator 2.
            if (last.getUnreadCount() > 0) {
                isNew = true;
            } else {
                isNew = false;
            }
            mImgHistoryIndicator.setVisibility(isNew ? View.VISIBLE : View.GONE);
            ((HomeActivity) mContext).setVisibilityOfIndicator(2, isNew);
            if (!TextUtils.isEmpty(last.getLastContent())) {
                message = "新的回复：" + last.getLastContent();
            } else if (!TextUtils.isEmpty(last.getMessage())) {
                message = last.getMessage();
            }
        }
        mTxtHistoryContent.setText(message);
    }

    private final int CHANGE_PIC_TIME = CHANGE_TIME;
    /**
     * Moves one page forward and reposts itself, so it runs until removeCallbacks is called in
     * setExpertAd or onDestroy. The position only grows, and the modulo mapping turns it back into
     * an ad index.
     */
    private Runnable mChangePicRun = new Runnable() {
        @Override
        public void run() {
            int cur = mPager.getCurrentItem();
            cur++;
            mPager.setCurrentItem(cur);
            mHandler.postDelayed(mChangePicRun, CHANGE_PIC_TIME);
        }
    };

    /**
     * The owner must call this; otherwise the runnable keeps reposting itself and paging the
     * pager.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mChangePicRun);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Maps the page position to an ad index and marks only that dot white. With 3 ads, position 31
     * gives index 1, so dots 0 and 2 turn gray.
     */
    @Override
    public void onPageSelected(int arg0) {
        int index = arg0 % mSize;
        for (int i = 0; i < mSize; i++) {
            mDots.get(i).setImageResource(R.drawable.white_point);
            if (index != i) {
                mDots.get(i).setImageResource(R.drawable.gray_point);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The question history container and the question plaza button both open
        // QuestionPlazaActivity.
        switch (v.getId()) {
            case R.id.container_fragment_expert_question_history:
                mContext.startActivity(new Intent(mContext, QuestionPlazaActivity.class));
                break;
            case R.id.but_fragment_expert_header_ask_free:
                mContext.startActivity(new Intent(mContext, ExpertAskQuestionActivity.class));
                break;
            case R.id.container_fragment_expert_header_history:
                mContext.startActivity(new Intent(mContext, ExpertMyQuestionHistoryActivity.class));
                break;
            case R.id.question_plaza:
                mContext.startActivity(new Intent(mContext, QuestionPlazaActivity.class));
                break;
        }
    }

    /**
     * Down position saved so the up event can decide whether the gesture was a tap.
     */
    private float mLastX;
    private float mLastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so the ViewPager still gets every event and can swipe normally.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // A move of 5 px or more on either axis counts as a swipe, and no ad is opened.
                if (Math.abs(x - mLastX) >= 5 || Math.abs(y - mLastY) >= 5) {
                    return false;
                }
                Intent intent;
                if (mSize > 0) {
                    // Ad type 3 opens the expert list with type 1, and type 4 opens a web
                    // recommendation page with the ad's type id. Any other type does nothing.
                    ExpertAdPicture entity = mExpertAdPictures.get(mPager.getCurrentItem() % mSize);
                    switch (entity.getType()) {
                        case 3:
                            intent = new Intent(mContext, ExpertListActivity.class);
                            intent.putExtra("type", 1);
                            mContext.startActivity(intent);
                            break;
                        case 4:
                            intent = new Intent(mContext, FreeUserWebViewActivity.class);
                            String url = HttpServerURL.baseServerURL + "/yicheng_web/expert_recomm?uid=" + Session.getUserID() + "&type_id=" + entity.getTypeId();
                            intent.putExtra("url", url);
                            intent.putExtra("title", "推荐内容");
                            mContext.startActivity(intent);
                            break;
                    }
                } else {
                    // With no ads loaded, a tap falls back to the expert list.
                    intent = new Intent(mContext, ExpertListActivity.class);
                    intent.putExtra("type", 1);
                    mContext.startActivity(intent);
                }
                break;
        }
        return false;
    }

    /**
     * One shortcut tile: icon resource, title, target activity and type. The type picks direct or
     * web opening and is also sent as the web page's type parameter.
     */
    private class ExpertChargeEntity {
        private int mImgResId;
        private String mTitle;
        private Class<? extends BaseActivity> mClazz;
        private int mType;

        public ExpertChargeEntity(int imgResId, String title, Class<? extends BaseActivity> clazz, int type) {
            this.mImgResId = imgResId;
            this.mTitle = title;
            this.mClazz = clazz;
            this.mType = type;
        }
    }
}

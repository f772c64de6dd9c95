/*
 * Shows one topic in a web view, with a title block, the author's photo and a bottom action menu,
 * and handles favouriting, liking, forwarding, replying and sharing it. onCreate builds the page
 * URL from tid and the user id and wires the views in init. requestData then starts
 * GetMessaageTask, whose result fills the header, the counts, the author and the selected states
 * of the like and favourite buttons. Button taps set requestType and start a RequestTask, which
 * posts a favourite or a like and updates the buttons from the server's ret value. Scrolling and
 * taps post messages to mHandler, which animates the menu in or out, and onResume refetches the
 * topic after a login begun here or when MainApplication.mIsAvailableReplay is set.
 */
package com.yc.children365.topic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.module.MyWebView;
import com.yc.children365.common.module.OnScrollChangeListener;
import com.yc.children365.common.module.XScrollView;
import com.yc.children365.common.share.OneKeyShareCallback;
import com.yc.children365.common.share.OnekeyShare;
import com.yc.children365.common.share.ShareContentCustomize;
import com.yc.children365.kids.BaseWebViewActivity;
import com.yc.children365.space.fresh.SpaceExpertsActivity_3_0;
import com.yc.children365.space.fresh.SpaceTaActivity_3_0;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.ExpressionUtil;
import com.yc.children365.utility.UserTask;

import java.util.HashMap;
import java.util.Map;

public class TopicDetailWebActivity extends BaseWebViewActivity implements
		View.OnClickListener {

	/**
	 * Topic id taken from the launching intent; it is sent with the topic, favourite and like
	 * calls and is parsed as an int when sharing.
	 */
	private String tid = "0";

	private TextView mTxtTittle, mTxtAuthor;
	private View mViewTittle;
	private LinearLayout ll_container_topic_detail;
	private XScrollView mScrollView;
	/**
	 * mStrTittle holds the loaded title; share_id comes from the topic response and is the id used
	 * in every share link, instead of tid.
	 */
	private String mStrTittle,share_id;
	private ImageView mImgPhoto;
	private ImageView mButTop, mButForward, mButReply, mButGood, mButShare,
			mButFav;
	private View mViewMenu;
	private TextView tv_act_topic_detail_good, tv_act_topic_detail_reply;
	private RelativeLayout rl_act_topic_detail_good,
			rl_act_topic_detail_reply;
	/**
	 * Message codes for mHandler: 0 slides the menu in, 1 slides it out.
	 */
	private final int MSG_SHOW_MENU = 0;
	private final int MSG_DISAPPEAR_MENU = 1;
	/**
	 * Author id and name come from the topic response and are passed on when the author's photo is
	 * tapped.
	 */
	private String mAuthorId;
	private String mAuthorName;
	private int user_title;
	/**
	 * 1 when the topic is a favourite, 0 otherwise; flipped with 1 - favorites_type before the
	 * request is sent and flipped back if the request fails.
	 */
	private int favorites_type = 0;
	/**
	 * 1 selects a favourite request and 2 a like request in RequestTask.
	 */
	private int requestType = 0;
	/**
	 * Above zero once the user has liked the topic; while it is, a second like request is blocked.
	 */
	private int is_good = 0;
    private String attachment;
    private int comm_count = 0; // 评论数
    private int good_count = 0; // 点赞数
    /**
     * Stays true until the first GetMessaageTask finishes, so onResume does not start a login
     * reload before the first load has ended.
     */
    private boolean firstRequest = true;

    /**
     * Set when a favourite or forward tap sends the user to log in; onResume then reloads the
     * topic once so the logged-in state is shown.
     */
    private boolean loginFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_detail_activity);
		initHeaderByInclude("精选文章");
		super.addActionBack();
		tid = getIntent().getStringExtra("tid");

		// The url field and the webview assigned in init are both set before super.onCreate runs,
		// so they already exist when the base class's creation code runs.
		url = CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/topic_content_4_5.php?uid=" + Session.getUserID()
				+ "&tid=" + tid;
		init();
		super.onCreate(savedInstanceState);
		if (checkIfIsFromPush(getIntent())) {

		}

	}

	@Override
	protected void requestData() {
		// Keeps the base class's loading and then also starts GetMessaageTask for the header, the
		// counts and the button states.
		super.requestData();
		new GetMessaageTask().execute();
	
	}

	@Override
	public void actionBack() {
		 
		super.actionBack();
	}

	public void actionTopicFav() {
		// RequestTask copies requestType when it is created, so it must be set before the task
		// is made.
		requestType = 1;
		// The state is flipped at once and the button disabled, so a second tap cannot start
		// another request before the result arrives; RequestTask re-enables the button in every
		// case.
		if (Session.isLogined()) {
			mButFav.setEnabled(false);
			favorites_type = 1 - favorites_type;
			DHCUtil.onRotateAnim(mButFav);
			new RequestTask().execute();

		} else {
			// When logged out no request is made, but loginFlag makes onResume reload the topic
			// after the user returns from login.
			MainApplication.login_type = 0;
			DHCUtil.toLoginActivity(this, "");

			loginFlag = true;
		}

	}

	private void init() {
		mIsNeedShowDialog = true;
		webview = (MyWebView) super.findViewById(R.id.wv_act_topic_detail);
		mTxtTittle = (TextView) super
				.findViewById(R.id.txt_act_topic_detail_tittle);
		mTxtAuthor = (TextView) super
				.findViewById(R.id.txt_act_topic_detail_author);
		mScrollView = (XScrollView) super.findViewById(R.id.sc_act_topic_detail);
		mViewTittle = super.findViewById(R.id.container_topic_detail_tittle);
		ll_container_topic_detail = (LinearLayout)super.findViewById(R.id.ll_container_topic_detail);
		mImgPhoto = (ImageView) super.findViewById(R.id.img_act_topic_detail_photo);
		mButTop = (ImageView) super.findViewById(R.id.but_act_topic_detail_top);
		mButForward = (ImageView) super
				.findViewById(R.id.but_act_topic_detail_forward);
		mButReply = (ImageView) super
				.findViewById(R.id.but_act_topic_detail_reply);
		mButGood = (ImageView) super
				.findViewById(R.id.but_act_topic_detail_good);
		mButShare = (ImageView) super
				.findViewById(R.id.but_act_topic_detail_share);
		mButFav = (ImageView) super.findViewById(R.id.but_act_topic_detail_fav);
		tv_act_topic_detail_good = (TextView) super
				.findViewById(R.id.tv_act_topic_detail_good);
		tv_act_topic_detail_reply = (TextView) super
				.findViewById(R.id.tv_act_topic_detail_reply);
		rl_act_topic_detail_good = (RelativeLayout) super
				.findViewById(R.id.rl_act_topic_detail_good);
		rl_act_topic_detail_reply = (RelativeLayout) super
				.findViewById(R.id.rl_act_topic_detail_reply);
		rl_act_topic_detail_good.setOnClickListener(this);
		rl_act_topic_detail_reply.setOnClickListener(this);
		mButTop.setOnClickListener(this);
		mButForward.setOnClickListener(this);
		mButReply.setOnClickListener(this);
		mButGood.setOnClickListener(this);
		mButShare.setOnClickListener(this);
		mButFav.setOnClickListener(this);
		mImgPhoto.setOnClickListener(this);
		mViewMenu = super
				.findViewById(R.id.container_act_topic_detail_menu);
		// Scrolling up hides the menu and scrolling down shows it; the top and bottom callbacks do
		// nothing.
		mScrollView.setOnScrollListener(new OnScrollChangeListener() {

			@Override
			public void onUpAvailable() {
				mHandler.sendEmptyMessage(MSG_DISAPPEAR_MENU);
			}

			@Override
			public void onTopAvailable() {
			}

			@Override
			public void onDownAvailable() {
				mHandler.sendEmptyMessage(MSG_SHOW_MENU);
			}

			@Override
			public void onBottomAvailable() {
			}
		});
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the menu when a touch ends with the view scrolled to the bottom, where
				// scrollY equals the content height minus the viewport height: a 2000 px container
				// in an 800 px scroll view is at the bottom at scrollY 1200. Returning false
				// leaves the touch to the scroll view, so scrolling still works.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int scrollY = mScrollView.getScrollY();
					if (scrollY == (ll_container_topic_detail.getHeight() - mScrollView
							.getHeight())) {
						mHandler.sendEmptyMessage(MSG_SHOW_MENU);
					}
				}
				return false;
			}
		});
		// A tap on the content area toggles the menu.
		ll_container_topic_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewMenu.getVisibility() == View.VISIBLE) {
					mHandler.sendEmptyMessage(MSG_DISAPPEAR_MENU);
				} else {
					mHandler.sendEmptyMessage(MSG_SHOW_MENU);
				}
			}
		});
	}

	/**
	 * Both cases check the current visibility first, so repeated messages from continuous
	 * scrolling do not replay the animation; hiding uses INVISIBLE, which keeps the menu's layout
	 * space.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISAPPEAR_MENU:
				if (mViewMenu.getVisibility() == View.VISIBLE) {
					mViewMenu.setAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.up_down_out));
					mViewMenu.setVisibility(View.INVISIBLE);
				}

				break;
			case MSG_SHOW_MENU:
				if (mViewMenu.getVisibility() != View.VISIBLE) {
					mViewMenu.setAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.down_up_in));
					mViewMenu.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every tap handled here is ignored while mIsLoading is true.
		if (mIsLoading) {
			return;
		}
		switch (v.getId()) {
		case R.id.img_act_topic_detail_photo:
            // Tapping your own photo does nothing. Otherwise a user_title of 25 opens
            // SpaceExpertsActivity_3_0 and any other value opens SpaceTaActivity_3_0, and both are
            // given the author id and name.
            if(Session.isLogined()&&!TextUtils.isEmpty(mAuthorId)&&mAuthorId.equals(Session.getUserID())){
                return;
            }
			if (user_title == 25) {
				Intent intent = new Intent(this, SpaceExpertsActivity_3_0.class);
				intent.putExtra("ta_uid", mAuthorId);
				intent.putExtra("ta_name", mAuthorName);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SpaceTaActivity_3_0.class);
				intent.putExtra("ta_uid", mAuthorId);
				intent.putExtra("ta_name", mAuthorName);
				startActivity(intent);
			}

			break;
		case R.id.but_act_topic_detail_top:
			mScrollView.smoothScrollTo(0, 0);
			break;
		case R.id.but_act_topic_detail_fav:
			actionTopicFav();
			break;
		case R.id.rl_act_topic_detail_good:
		case R.id.but_act_topic_detail_good:
			// Unlike favouriting and forwarding, a like tap while logged out does not set
			// loginFlag, so no reload follows that login.
			requestType = 2;
			if (Session.isLogined()) {
				// is_good comes from the loaded topic and is raised to 1 after a successful like,
				// so at most one like request succeeds per page.
				if (is_good > 0) {
					MainApplication.ShowCustomToast(this, "您已经赞过,不可以重复点赞");
				} else {
					DHCUtil.onScaleAnim(mButGood);
					new RequestTask().execute();
				}

			} else {
				MainApplication.login_type = 0;
				DHCUtil.toLoginActivity(this, "");
			}
			break;
		case R.id.but_act_topic_detail_forward:
            // Forwarding needs a login and passes tid, the image URL and the title that
            // GetMessaageTask already loaded.
            if (Session.isLogined()) {

                Intent itForward = new Intent();
                itForward.setClass(this, TopicForwardActivity.class);
                itForward.putExtra("tid", tid);
                itForward.putExtra("imgUrl",attachment);
                itForward.putExtra("title", mStrTittle);
                startActivity(itForward);
            } else {
                MainApplication.login_type = 0;
                DHCUtil.toLoginActivity(this, "");
                loginFlag = true;
            }
			break;
		case R.id.rl_act_topic_detail_reply:
		case R.id.but_act_topic_detail_reply:
			// Replies open without a login check and receive the current comment count.
			Intent replyIntent = new Intent(this, TopicCommendActivity.class);
			replyIntent.putExtra("tid", tid);
			replyIntent.putExtra("comm_count", comm_count);
			replyIntent.putExtra("is_from_detail", true);
			startActivity(replyIntent);
			break;
		case R.id.but_act_topic_detail_share:
			actionShare();
			break;
		}
	}

	public void actionShare() {
		// Builds the share dialog and stores every value it sets in MainApplication.copyData under
		// matching keys, so the share callbacks can read the same content; copyData is replaced on
		// each call.
		MainApplication.copyData = new HashMap<String, Object>();
		MainApplication.share_id_type = 0;
		// tid must be a decimal integer string here, because parseInt throws otherwise.
		MainApplication.share_id = Integer.parseInt(tid);
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getApplicationContext()
				.getString(R.string.app_name));
		// title标题
		oks.setTitle("辣妈Pa");
		MainApplication.copyData.put("title", "辣妈Pa");

        String customizeTitle = "";
        // If expression processing fails, the customized title stays empty, while the share text
        // below falls back to the raw title.
        try {
            customizeTitle = ExpressionUtil.dealExpressionShare(this, mStrTittle,
                    "ef0[0-9][0-9][0-9]ef");
        } catch (Exception e) {

            e.printStackTrace();
        }

		MainApplication.copyData.put("CustomizeTitle", customizeTitle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/pa_content.php?tid=" + share_id);
		MainApplication.copyData.put("titleUrl",
                CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/pa_content.php?tid=" + share_id);
		// text是分享文本
        String shareContentStr = mStrTittle;

        try {
            shareContentStr = ExpressionUtil.dealExpressionShare(this,
                    shareContentStr, "ef0[0-9][0-9][0-9]ef");
        } catch (Exception e) {

            e.printStackTrace();
        }
		oks.setText(shareContentStr);
		MainApplication.copyData.put("text", shareContentStr);
		oks.setImageUrl(attachment);
		MainApplication.copyData.put("imageUrl",attachment);
		oks.setUrl(CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/pa_content.php?tid=" + share_id);
		MainApplication.copyData.put(
				"url",
                CommConstant.SERVICE_HOST_IP_BBS
						+ "/pa_weixin/pa_content.php?tid=" + share_id);
		// site是分享此内容的网站名称
		oks.setSite(getApplicationContext().getString(R.string.app_name));
		MainApplication.copyData.put("site", getApplicationContext()
				.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(CommConstant.SERVICE_HOST_IP_BBS
				+ "/pa_weixin/pa_content.php?tid=" + share_id);
		MainApplication.copyData.put(
				"siteUrl",
                CommConstant.SERVICE_HOST_IP_BBS
						+ "/pa_weixin/pa_content.php?tid=" + share_id);

		oks.setCallback(new OneKeyShareCallback(TopicDetailWebActivity.this));
		oks.setShareContentCustomizeCallback(new ShareContentCustomize());

		oks.show(getApplicationContext());

	}

    /**
     * Loads the topic's metadata through MainApplication.mApi.getTopic with the tid and fills the
     * header and action menu from it.
     */
    public class GetMessaageTask extends
            UserTask<Void, String, Map<String, Object>> {

        @Override
        public Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                map = new HashMap<String, Object>();
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("tid", tid);
                map = MainApplication.mApi.getTopic(param);
            } catch (Exception e) {
                // On failure the task ends early and returns null, so onPostExecute leaves the
                // views unchanged and calls onTaskEnd a second time.
                onTaskEnd();
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {
            onTaskEnd();
            // Cleared even when the load failed, which lets onResume's login reload run
            // afterwards.
            firstRequest = false;
            if (!this.isCancelled()) {
                if (result != null) {
                    mViewTittle.setVisibility(View.VISIBLE);
                    mViewMenu.setVisibility(View.VISIBLE);
                    mTxtAuthor.setVisibility(View.VISIBLE);
                    mAuthorName = DHCUtil.getString(result.get("author"));
                    mTxtAuthor.setText(mAuthorName);

                    mStrTittle = DHCUtil.getString(result.get("title"));
                    share_id=DHCUtil.getString(result.get("share_id"));
                    mTxtTittle.setText(mStrTittle);

                    comm_count = DHCUtil.getInt(result.get("comm_count")); // 留言数
                    good_count = DHCUtil.getInt(result.get("good_count")); // 赞的数量
                    user_title = DHCUtil.getInt(result.get("user_title"));
                    attachment = DHCUtil.getString(result.get("attachment"));
                    // A missing or empty attachment is replaced with a fixed default image URL, so
                    // forwarding and sharing always have an image; otherwise it is passed through
                    // DHCUtil.getImageUrl with argument 2.
                    if (attachment == null || attachment.equals("")) {
                        attachment="http://www.media.example/m/pa_post_defult.png";
                    } else {
                        attachment = DHCUtil.getImageUrl(attachment, 2);
                    }

                    tv_act_topic_detail_good.setText(good_count + "");
                    tv_act_topic_detail_reply.setText(comm_count + "");
                    is_good = DHCUtil.getInt(result.get("is_good"));
                    favorites_type = DHCUtil.getInt(result.get("is_favorites")); // 是否收藏
                    // Button selection is applied only when logged in, and the like button is only
                    // ever selected here, never cleared.
                    if (Session.isLogined()) {
                        if (is_good > 0) {
                            mButGood.setSelected(true);
                        }

                        if (favorites_type == 0) {
                            mButFav.setSelected(false);
                        } else {
                            mButFav.setSelected(true);
                        }

                    }
                    // The author id drives both the photo URL and the profile screen opened from
                    // the photo.
                    mAuthorId = DHCUtil.getString(result.get("author_id"));
                    String imageUrl = DHCUtil.getPhotoImagePath(mAuthorId);
                    imageLoader.displayImage(imageUrl, mImgPhoto,
                            MainApplication.displayRoundOptions);
                }
            }

        }

    }

    /**
     * Sends one favourite or like request, chosen by the captured requestType, and reports the
     * server's msg in a toast.
     */
    private class RequestTask extends
            UserTask<Void, String, Map<String, Object>> {

        // Captured when the task is created, so a later tap cannot change what this task handles.
        private final int requestType = TopicDetailWebActivity.this.requestType;
        private String toastMsg = "";

        @Override
        public Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                map = new HashMap<String, Object>();
                Map<String, Object> param = new HashMap<String, Object>();
                // favorites_type already holds the new state set in actionTopicFav, so 1 adds the
                // favourite and 0 removes it, and the toast prefix matches.
                if (requestType == 1) {
                    param.put("favorites_type", favorites_type);
                    param.put("tid", tid);
                    map = MainApplication.mApi.saveFavoritesTopic(param);
                    if (favorites_type == 0) {
                        toastMsg = "取消收藏";
                    } else {
                        toastMsg = "收藏";
                    }
                } else if (requestType == 2) {
                    param.put("id_type", 3);
                    param.put("tid", tid);
                    map = MainApplication.mApi.addGoodCount(param);
                    toastMsg = "点赞";
                }

            } catch (Exception e) {
                onTaskEnd();
                e.printStackTrace();
                // A null result makes onPostExecute skip the toast; a favourite request also
                // re-enables its button and restores favorites_type.
                map = null;
            }
            return map;
        }

        @Override
        public void onPostExecute(Map<String, Object> result) {
            // For favourites the button is re-enabled first on every outcome, and a null result or
            // a ret other than 1 flips favorites_type back, undoing the toggle made in
            // actionTopicFav.
            if (requestType == 1) {
                mButFav.setEnabled(true);
                if (result == null || DHCUtil.getInt(result.get("ret")) != 1) {
                    favorites_type = 1 - favorites_type;
                }
            }
            if (result != null) {
                int ret = DHCUtil.getInt(result.get("ret")); // 操作是否成功
                // Both outcomes show the action name followed by the server's msg, but only a ret
                // of 1 changes the button state.
                if (ret == 1) {
                    if (requestType == 1) {
                        if (favorites_type == 0) {
                            mButFav.setSelected(false);
                        } else {
                            mButFav.setSelected(true);
                        }
                    } else if (requestType == 2) {
                        // From the usual is_good of 0 this gives 1. The label shows the loaded
                        // good_count plus one, so with 7 likes loaded it reads 8; good_count
                        // itself is not changed.
                        is_good = 1 - is_good;
                        mButGood.setSelected(true);
                        tv_act_topic_detail_good.setText((good_count + 1) + "");
                    }
                    MainApplication.ShowCustomToast(TopicDetailWebActivity.this,
                            toastMsg + DHCUtil.getString(result.get("msg")));
                } else {
                    MainApplication.ShowCustomToast(TopicDetailWebActivity.this, toastMsg
                            + DHCUtil.getString(result.get("msg")));
                }

            }
        }

    }

	@Override
	protected void onResume() {
		// A set MainApplication.mIsAvailableReplay flag is cleared and triggers a reload of the
		// topic.
		if (MainApplication.mIsAvailableReplay) {
			MainApplication.mIsAvailableReplay = false;
            new GetMessaageTask().execute();
		}
        // A login started from this screen triggers one reload once the first load has finished;
        // together with the flag above, two reloads can start in a single resume.
        if(!firstRequest){
            if(Session.isLogined() && loginFlag){
                new GetMessaageTask().execute();
                loginFlag = false;
            }
        }
		super.onResume();
	}



}

/*
 * Shows the signed-in user's space feed in a pull-to-refresh list with a header, and draws a
 * rotating circle indicator whose top margin follows the pull. When the pull is released or a
 * refresh ends, a background task slides the circle back up. mCircleLp is the one LayoutParams
 * object shared by the drag callback, that task and the handler, which applies it on the UI
 * thread. Per-item like and comment popups record the tapped row in mCurPos, and the success
 * callbacks update that row in place. A toggled left menu, a photo or text posting flow and
 * activity results for backgrounds and deletions finish the screen.
 */
package com.yc.children365.space.fresh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.BaseListFragment;
import com.yc.children365.common.model.SpaceBean;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.common.module.CircleAnimation;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.common.module.XSpaceHeaderView;
import com.yc.children365.more.MoreActivity;
import com.yc.children365.space.PaFavTrendTabActivity;
import com.yc.children365.space.SpaceBlogNoPicActivity;
import com.yc.children365.space.SpaceSendBlogPicActivity;
import com.yc.children365.space.SpaceShouAdapter;
import com.yc.children365.space.SpaceShouDetailActivity;
import com.yc.children365.universalimageloader.ImageListActivity;
import com.yc.children365.utility.DHCUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceFragment extends BaseListFragment implements
		View.OnTouchListener {
	private XSpaceHeaderView mHeaderView;
	private SpaceShouAdapter mAdapter;
	private Uri mImageUri;
	private TextView tv_pa, tv_fav, tv_trend, tv_set;
	private int mCurPos;
	private EditText mEditComment;
	private RelativeLayout.LayoutParams mCircleLp;
	private PopupWindow mPopComment, mPopZanComment;
	private ImageButton mButSend;
	private RelativeLayout mContainerMenu;
	/**
	 * Message codes for mHandler: one starts the slide-back of the circle, the other applies the
	 * shared mCircleLp after the background task changes it.
	 */
	private final int DISMISS_CIRCLE = 0x66;
	private final int RESET_CIRCLE_MARGIN = 0x67;
	private ImageView mCircleprogress;
	/**
	 * Pixel bounds for the circle's top margin, set in init from screen density; at density 2 they
	 * are 40 and -50.
	 */
	private int MARGIN_LIMIT_POSITIVE,MARGIN_LIMIT_NEGTIVE;
	private SpaceBean mBean;
	private DismissCircleTask mDismissTask;
	
	/**
	 * Moves the circle up one pixel per step until its top margin falls below
	 * MARGIN_LIMIT_NEGTIVE. It changes mCircleLp off the UI thread and only asks the handler to
	 * apply it.
	 */
	class DismissCircleTask extends AsyncTask<Void, Void, Void>{
		private boolean mRunningFlag;
		private int mInterval;
		
		public DismissCircleTask(int interval) {
			mInterval = interval;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Each pass lowers the margin and, while it is still at or above the limit, posts a
			// redraw and sleeps. From 40 with a limit of -50 that is 90 steps, about 180 ms at
			// interval 2. The first value below the limit is clamped back to the limit and ends
			// the loop.
			while (mRunningFlag) {
				mCircleLp.topMargin--;
				if(mCircleLp.topMargin >= MARGIN_LIMIT_NEGTIVE){
					mHandler.sendEmptyMessage(RESET_CIRCLE_MARGIN);
					try {
						Thread.sleep(mInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					mCircleLp.topMargin = MARGIN_LIMIT_NEGTIVE;
					break;
				}
			}
			return null;
		}
		
		/**
		 * Clears the flag and interrupts the sleep so the loop exits. It then blocks the calling
		 * thread for two intervals, giving the worker time to stop before another task writes to
		 * mCircleLp.
		 */
		public void stop(){
			if(mRunningFlag){
				mRunningFlag = false;
				cancel(true);
				try {
					Thread.sleep(mInterval * 2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		public void start(){
			// The flag must be set before the task runs, or the loop would end at once. From
			// Honeycomb on, the thread pool executor is used so the task does not queue behind
			// other AsyncTasks on the serial default executor.
			mRunningFlag = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
			    execute();
			}
		}
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_activity;
	}

	@Override
	public void onTaskBegin(String... textValue) {

	}

	@Override
	protected void init() {
		// DISMISS_CIRCLE stops the spin, replaces any running slide task with a fast one (2 ms per
		// pixel), and starts it.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				case DISMISS_CIRCLE:
					CircleAnimation.stopRotateAnmiation(mCircleprogress);
					if(mDismissTask != null)
						mDismissTask.stop();
					mDismissTask = new DismissCircleTask(2);
					mDismissTask.start();
					break;
				case RESET_CIRCLE_MARGIN:
					mCircleprogress.setLayoutParams(mCircleLp);
					break;
				}
			};
		};
		initHeaderByInclude("我的空间");
		// The back slot of the header opens the left menu. The more slot posts with a photo on a
		// tap and posts text only on a long press.
		addAction(this, "menuClick", R.id.top_goback,R.drawable.space_menu_selector);
		addAction(this, "actionSendBlogBtn", R.id.top_more, R.drawable.space_photo_selector);
		addLongAction(this, "actionLongSendBlogBtn", R.id.top_more, R.drawable.space_photo_selector);
		MainApplication.initFilePath();
		// Fixed temp file the camera writes to; its URI is passed on after a successful capture.
		File imageFile = new File(CommConstant.SYSTEM_TEMP_IMG, "upload_from_space.jpg");
		mImageUri = Uri.fromFile(imageFile);
		// initialList creates mAdapter, so it must run before the listener is set on it.
		initialList();
		mAdapter.setOnZanCommentClickListener(new SpaceShouAdapter.OnZanCommentClickListener() {
			
			@Override
			public void onClick(View thisBtn, int pos, boolean isDianzhan) {
				mCurPos = pos;
				int[] firstLoc = new int[2];
				thisBtn.getLocationInWindow(firstLoc);

				// Sizes are given for density 1.5 and scaled. At density 3, scale is 2, so the
				// popup is 420 by 76, placed 420 px left of the button and centered on the
				// button's vertical middle.
				float scale = MainApplication.screenDenstity / 1.5f;
				int x = (int) (firstLoc[0] - 210 * scale);
				int y = (int) (firstLoc[1] + thisBtn.getHeight() / 2 - 38 * scale / 2);

				View v = mInflater.inflate(R.layout.space_my_zan_comment, null);
				ImageButton butZan = (ImageButton) v
						.findViewById(R.id.but_space_my_zan);
				ImageButton butComment = (ImageButton) v
						.findViewById(R.id.but_space_my_comment);
				// The like button's selected state records whether the user already liked this
				// item; onClick reads it to refuse a second like.
				if (isDianzhan) {
					butZan.setSelected(true);
				} else {
					butZan.setSelected(false);
				}
				butZan.setOnClickListener(SpaceFragment.this);
				butComment.setOnClickListener(SpaceFragment.this);

				try {
					mPopZanComment = new PopupWindow(v, (int) (210 * scale),
							(int) (38 * scale));
					mPopZanComment.setFocusable(true);
					mPopZanComment.setOutsideTouchable(true);
					mPopZanComment.setBackgroundDrawable(new BitmapDrawable());
					mPopZanComment.setAnimationStyle(R.style.AnimationPreview);
					mPopZanComment.update();
					mPopZanComment.showAtLocation(thisBtn, 0, x, y);
				} catch (Exception e) {
				}	
				
				
			}
		});
		// When a message is sent successfully, the header and list are fetched again.
		mReceiver = new XBroadcastReceiver(mActivity, "BC_SEND_MSG_SUCCESS") {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				doRetrieve();
			}
		};
		
		MARGIN_LIMIT_POSITIVE = (int) (20 * MainApplication.screenDenstity); 
		MARGIN_LIMIT_NEGTIVE = (int) (-25 * MainApplication.screenDenstity); 
		// The circle spins from the start, until the first load ends and stopAnimation slides it
		// away.
		startCircleAnimation();
	}
	

	@Override
	protected void onListRefresh() {
		super.onListRefresh();
		// A finished refresh dismisses the circle and resets the load-more footer.
		stopAnimation();
		mListView.stopLoadMore();
	}
	
	@Override
	protected void onZanSuccess(int pos) {
		// Marks the row as liked and puts an entry named "我" first in its like list, so the change
		// shows without reloading.
		mAdapter.getItem(pos).setIs_good("1");
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_name", "我");
		mAdapter.getItem(pos).getGood_list().add(0, map);
		mAdapter.refresh();
	}
	
	public void menuClick() {
		if (mContainerMenu.getVisibility() == View.VISIBLE) {
			mContainerMenu.setVisibility(View.GONE);
			// Hiding clears the pending-touch flag so a later touch can schedule a dismissal
			// again.
			mIsRequestDismissByTouch = false;
		} else {
			mContainerMenu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.tv_pa:
			// Each menu item first toggles the menu, which closes it, then opens its screen. The
			// "current" extra picks the tab (0, 1 or 2).
			menuClick();
			it.setClass(mActivity, PaFavTrendTabActivity.class);
			it.putExtra("current", 0);
			startActivity(it);
			break;
		case R.id.tv_fav:
			menuClick();
			it.setClass(mActivity, PaFavTrendTabActivity.class);
			it.putExtra("current", 1);
			startActivity(it);
			break;
		case R.id.tv_trend:
			menuClick();
			it.setClass(mActivity, PaFavTrendTabActivity.class);
			it.putExtra("current", 2);
			startActivity(it);
			break;
		case R.id.tv_set:
			menuClick();
			it.setClass(mActivity, MoreActivity.class);
			startActivity(it);

			break;
		case R.id.btn_kidteacher_reply:
			// A blank or whitespace-only reply shows a toast. Otherwise the untrimmed text is sent
			// for the row saved in mCurPos.
			if (mEditComment.getText().toString().trim().equals("")) {
				MainApplication.ShowCustomToast("回复不能为空");
			} else {
				dismissPop(mPopComment);
				addComment(mAdapter.getItem(mCurPos).getTid(), mEditComment
						.getText().toString(), mCurPos);
			}
			break;
		case R.id.but_space_my_zan:
			dismissPop(mPopZanComment);
			// When not signed in, the popup closes and nothing else happens.
			if (Session.isLogined()) {
				if (v.isSelected()) {
					MainApplication.ShowCustomToast("亲，你已经赞过了哦~");
				} else {
					// The 3 is passed to addGoodCount unchanged; onZanSuccess updates the row when
					// the request succeeds.
					addGoodCount(mAdapter.getItem(mCurPos).getTid(), mCurPos, 3);
				}
			}
			break;
		case R.id.but_space_my_comment:
			if (Session.isLogined()) {
				dismissPop(mPopZanComment);
				View view = mInflater
						.inflate(R.layout.space_my_comment_pop, null);
				mEditComment = (EditText) view
						.findViewById(R.id.et_kidteacher_reply);
				mButSend = (ImageButton) view
						.findViewById(R.id.btn_kidteacher_reply);
				mEditComment.setHint("回复"
						+ mAdapter.getItem(mCurPos).getUsernikename() + "：");
				// Full-width bar, 50 density units tall, placed 100 units above the screen bottom.
				// It needs the keyboard and resizes for it, and its send button returns to the
				// reply case above.
				mPopComment = new PopupWindow(view,
						MainApplication.widthPixels,
						(int) (50 * MainApplication.screenDenstity));
				mPopComment.setFocusable(true);
				mPopComment.setOutsideTouchable(true);
				mPopComment.setBackgroundDrawable(new BitmapDrawable());
				mPopComment.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				mPopComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				mPopComment.showAtLocation(mListView,Gravity.NO_GRAVITY,0,(int)(MainApplication.heightPixels-100*MainApplication.screenDenstity));
				mButSend.setOnClickListener(this);

				// The keyboard is toggled 50 ms later, after the popup has been shown and focused.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						InputMethodManager m = (InputMethodManager) mActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						m.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				},50);
				
			}
			break;
		}
	}

	@Override
	protected void onCommentSuccess(int pos, String content) {

		// The new comment is credited to the header's user bean. It is inserted only while the row
		// shows fewer than 3 comments, but the list is refreshed either way.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", mBean.getUid());
		map.put("user_name", mBean.getUsername());
		map.put("content", content);
		if(mAdapter.getItem(pos).getCommend_list().size() < 3){
			mAdapter.getItem(pos).getCommend_list().add(0, map);
		}
		mAdapter.refresh();
	}

	public void actionLongSendBlogBtn() {
		try {
			Intent it = new Intent();
			it.setClass(mActivity, SpaceBlogNoPicActivity.class);
			// Request code 0 has no case in onActivityResult, so this result is ignored.
			startActivityForResult(it, 0);
		} catch (Exception e) {
		}
	}

	public void actionSendBlogBtn() {
		createInsertPhotoDialog();
	}
	private void dismissMenu() {

		if(mContainerMenu.getVisibility() == View.VISIBLE){
			menuClick();
		}
	}

	protected void createInsertPhotoDialog() {
		// Closes the left menu before the dialog opens.
		dismissMenu();
		final CharSequence[] items = { getString(R.string.take_a_picture),
				getString(R.string.choose_a_picture),
				getString(R.string.picture_cancel) };
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(getString(R.string.insert_a_picture));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// These globals are set on every choice, Cancel included, before the branch runs.
				MainApplication.imgCount = 6;
				MainApplication.firstShow = true;  
				switch (item) {
				case 0:
					openImageCaptureMenu();
					break;
				case 1:
					openPhotoLibraryMenu();
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	protected void openImageCaptureMenu() {
		try {
			final Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera saves the full image to mImageUri rather than returning it in the result
			// data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when the intent cannot be started, for example when no camera app exists.
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	protected void openPhotoLibraryMenu() {
		// The library screen is started without a result, so nothing comes back to this fragment.
		MainApplication.mTid = "0";
		Intent it = new Intent(mActivity, ImageListActivity.class);
		startActivity(it);
	}

	@Override
	protected void doRetrieve() {
		// The header reloads together with each list retrieval.
		mHeaderView.refresh();
		super.doRetrieve();
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> param)
			throws Exception {
		List<Object> infoList = new ArrayList<Object>();
		// Signed out, an empty list is returned. Signed in with no rows, null is returned instead,
		// so the base class can tell the two cases apart.
		if (Session.isLogined()) {
			MainApplication.currentActivityType = CommConstant.ACTIVITY_SPACE_TYPE;
			List<Object> retAllList = MainApplication.mApi
					.getMySpaceShouyeList(param);
			if (retAllList != null && retAllList.size() >= 1) {
				infoList = retAllList;
			} else {
				infoList = null;
			}
		}

		return infoList;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	/**
	 * True while a menu dismissal from a list touch is pending. It stops each move event of one
	 * gesture from rescheduling it.
	 */
	private boolean mIsRequestDismissByTouch;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touches on the list count; the menu labels also send events here but fail the first
		// test. Returning false lets the list still scroll and click.
		if(v == mListView && !mIsRequestDismissByTouch && mContainerMenu.getVisibility() == View.VISIBLE  ){
			mIsRequestDismissByTouch = true;
			mHandler.removeCallbacks(mRunDismissMenu);
			mHandler.postDelayed(mRunDismissMenu , 100);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// The row id arg3 is used as the adapter index and is sent as item_pos. The detail
			// screen can return it as delete_pos under request 1024.
			SpaceShouBean bean = mAdapter.getItem((int) arg3);
			Intent it = new Intent();
			it.putExtra("bean", bean);
			it.putExtra("item_pos", (int) arg3);
			it.setClass(mActivity, SpaceShouDetailActivity.class);
			startActivityForResult(it, 1024);
		} catch (Exception e) {
		}
	}
	
	protected void initialList(){
		//下拉上拉刷新界面
		mListView = (MyListView) mRootView.findViewById(R.id.space_list_v1);
		mAdapter = new SpaceShouAdapter(mActivity);
		tv_pa = (TextView) mRootView.findViewById(R.id.tv_pa);
		tv_fav = (TextView) mRootView.findViewById(R.id.tv_fav);
		tv_trend = (TextView) mRootView.findViewById(R.id.tv_trend);
		tv_set = (TextView) mRootView.findViewById(R.id.tv_set);
		mContainerMenu = (RelativeLayout) mRootView.findViewById(R.id.rl_menu_left);
		mCircleprogress = (ImageView) mRootView.findViewById(R.id.circleprogress);
		tv_pa.setOnClickListener(this);
		tv_fav.setOnClickListener(this);
		tv_trend.setOnClickListener(this);
		tv_set.setOnClickListener(this);
		tv_pa.setOnTouchListener(this);
		tv_fav.setOnTouchListener(this);
		tv_trend.setOnTouchListener(this);
		tv_set.setOnTouchListener(this);
		mCircleprogress.setVisibility(View.VISIBLE);
		mHeaderView = new XSpaceHeaderView(mActivity, mListView, this);
		// Comments this user posts are attributed with the header's bean.
		mBean = mHeaderView.getmBean();
		mListView.setSpaceHeaderBg(mHeaderView, mCircleprogress);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnTouchListener(this);
		mListView.setOnItemClickListener(this);
		// Kept as the view's own LayoutParams object, so changes made elsewhere take effect when
		// it is set on the view again.
		mCircleLp = (RelativeLayout.LayoutParams) mCircleprogress.getLayoutParams();
		mListView.setListener(new MyListView.StartAnimationListener() {

			private int lastDegree;

			@Override
			public void startRefreshAnimation() {
				startCircleAnimation();
			}

			@Override
			public void moveStartAnimation(float deltaY) {
				if(mDismissTask != null){
					mDismissTask.stop();
				}
				int deltaDegree = (int) (lastDegree + deltaY*2);
				CircleAnimation.startCWAnimation(mCircleprogress, lastDegree, deltaDegree);
				mCircleLp.topMargin += deltaY/3;
				if(mCircleLp.topMargin > MARGIN_LIMIT_POSITIVE){
					mCircleLp.topMargin = MARGIN_LIMIT_POSITIVE;
				}
				mCircleprogress.setLayoutParams(mCircleLp);
				lastDegree = deltaDegree;
			}

			@Override
			public void upDismissAnimation() {
				if(mDismissTask != null){
					mDismissTask.stop();
				}
				mDismissTask = new DismissCircleTask(5);
				mDismissTask.start();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CommConstant.REQUEST_IMAGE_CAPTURE:
			// 拍照
			if (resultCode == Activity.RESULT_OK) {
				 Intent it = new Intent(mActivity,SpaceSendBlogPicActivity.class);
				 it.putExtra("uri", mImageUri != null ?mImageUri.toString():null);
				 startActivity(it);
				
			}
			break;
		case CommConstant.REQUEST_IMAGE_CAPTURE_FOR_SPACE_BG:
			if(resultCode == Activity.RESULT_OK){
				// Passing null makes the background come from the camera capture; a gallery pick
				// passes the chosen URI instead.
				mListView.changeSpaceHeaderBg(DHCUtil.uploadSpaceBgBitmap(null));
			}
			break;
		//相册选择背景
		case CommConstant.REQUEST_PHOTO_LIBRARY_FOR_SPACE_BG:
			if(data != null){
				 mListView.changeSpaceHeaderBg(DHCUtil.uploadSpaceBgBitmap(data.getData()));
			}
			break;
		case 1024:
			if(data != null){
				// -1 means the detail screen did not delete the item.
				int pos = data.getIntExtra("delete_pos", -1);
				if(pos != -1){
					mAdapter.deleteSpecifiedItem(pos);
				}
			}
		}
		
	}

	@Override
	public void onPause() {
		// The menu closes whenever the fragment pauses or is hidden, so it is not still open on
		// return.
		dismissMenu();
		super.onPause();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		dismissMenu();
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Only scheduled while the menu is visible, so the toggle hides it.
	 */
	private Runnable mRunDismissMenu = new Runnable() {
		
		@Override
		public void run() {
			menuClick();
		}
	};
	
	private void startCircleAnimation() {
		CircleAnimation.startRotateAnimation(mCircleprogress);
	}
	
	public void stopAnimation() {
		// Before initialList has run the circle view is null and nothing is done. Otherwise the
		// work goes through mHandler, so the stop and slide-back run on the handler's thread.
		if(mCircleprogress != null){
			mHandler.sendEmptyMessage(DISMISS_CIRCLE);
		}
	}
}

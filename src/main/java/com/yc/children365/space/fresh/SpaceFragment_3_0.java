/*
 * Shows the logged-in user's own space blog list, with a header view, a side menu that can be
 * toggled, and actions to post a blog with or without a picture. init wires the top buttons,
 * builds the list through initialList, and registers a receiver that reloads the list after a
 * message is sent or hides a deleted blog by its tid. doRetrieve refreshes the header and then
 * runs the base-class load, which reads getParam and getFromApi. Results from the camera, from
 * background picking and from the blog detail screen return through onActivityResult, keyed by
 * request code. The side menu closes on pause, on hide, when a menu entry is chosen, or when the
 * list is touched.
 */
package com.yc.children365.space.fresh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.fresh.BaseListFragment;
import com.yc.children365.common.fresh.HomeActivity;
import com.yc.children365.common.model.SpaceBlogBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.common.module.XSpaceHeaderView_3_0;
import com.yc.children365.more.FeedbackActivity;
import com.yc.children365.more.InviteActivity;
import com.yc.children365.more.MoreActivity;
import com.yc.children365.space.SpaceBlogNoPicActivity;
import com.yc.children365.space.SpaceSendBlogPicActivity;
import com.yc.children365.universalimageloader.ImageListActivity;
import com.yc.children365.utility.DHCUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceFragment_3_0 extends BaseListFragment implements View.OnTouchListener{
	
	private int mCurPos;
	/**
	 * Fixed file in the temp image folder that the camera writes into, so each capture overwrites
	 * the previous one; its string form is handed to SpaceSendBlogPicActivity.
	 */
	private Uri mImageUri;

	private XSpaceHeaderView_3_0 mHeaderView;
	private SpaceBlogAdapter mAdapter;
	private TextView tv_pa,tv_fav,tv_trend,tv_set; 
	/**
	 * Set when a list touch schedules the delayed close, so later touch events in the same gesture
	 * post no second close; menuClick clears it when it hides the menu.
	 */
	private boolean mIsRequestDismissByTouch;
	private View mContainerMenu;

	/**
	 * menuClick toggles, so this closes the menu only because onTouch posts it while the menu is
	 * visible.
	 */
	private Runnable mRunDismissMenu = new Runnable() {
		@Override
		public void run() {
			menuClick();
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_activity;
	}

	@Override
	protected void init() {		
		initHeaderByInclude("我的空间");
		// The handlers are passed by name as strings, so renaming menuClick, actionSendBlogBtn or
		// actionLongSendBlogBtn must be matched here. A tap on the right button opens the photo
		// dialog, and a long press opens the text-only blog editor.
		addAction(this, "menuClick", R.id.top_goback,
				R.drawable.space_menu_selector);
		addAction(this,"actionSendBlogBtn",R.id.top_more,R.drawable.space_photo_selector);
		addLongAction(this,"actionLongSendBlogBtn",R.id.top_more,R.drawable.space_photo_selector);
		
		File imageFile = new File(CommConstant.SYSTEM_TEMP_IMG,
				"upload_from_space.jpg");
		mImageUri = Uri.fromFile(imageFile);

		// Must run before the receiver below is created, since its callbacks use mAdapter and the
		// list.
		initialList();

		List<String> broadcastActions = new ArrayList<String>();
		broadcastActions.add("BC_SEND_MSG_SUCCESS");
		broadcastActions.add("BC_DELETE_BLOG_SUCCESSED");
		mReceiver = new XBroadcastReceiver(mActivity, broadcastActions) {

			@Override
			public void onReceive(Context context, Intent data) {
				// Broadcasts without an action are ignored, so the equals calls below never see
				// null.
				if (data == null || data.getAction() == null) {
					return;
				}

				String action = data.getAction();
				if (action.equals("BC_SEND_MSG_SUCCESS")) {
					doRetrieve();
				} else if (action.equals("BC_DELETE_BLOG_SUCCESSED")) {
					String tid = data.getStringExtra("tid");
					mAdapter.hideTid(tid);
				}
			}
		};
	}

	@Override
	protected void onListRefresh() {
		super.onListRefresh();
		// After a pull-to-refresh, the load-more footer is stopped too.
		mListView.stopLoadMore();
	}

	/**
	 * A plain toggle with no check of who asked; dismissMenu guards it so that a close request
	 * never opens the menu.
	 */
	public void menuClick() {
		if(mContainerMenu.getVisibility()==View.VISIBLE){
			mContainerMenu.setVisibility(View.GONE);
			mIsRequestDismissByTouch = false;
		}else{
			mContainerMenu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		// Each entry calls menuClick first so the menu closes before navigating; this relies on
		// the menu being visible when an entry is tapped.
		case R.id.tv_pa:
			menuClick();
			it.setClass(mActivity, InviteActivity.class);
			startActivity(it);
			break;
		case R.id.tv_fav:
			menuClick();
			it.setClass(mActivity, FeedbackActivity.class);
			startActivity(it);
			break;
		case R.id.tv_trend:
			menuClick();
			// A value of 1 opens the update dialog, and any other value shows the no-update toast;
			// the value is logged as an event in both cases.
			if(MainApplication.system_version_ret==1){
				showDialog();
			}else{
				MainApplication.ShowCustomToast("亲，没有新版本，您使用的是最新的辣妈Pa。");
			}
			super.saveCommEvent(CommConstant.COMM_EVENT_MORE_UPDATE, MainApplication.system_version_ret+"");
			break;
		case R.id.tv_set:
			//弹出程序的设置界面
			menuClick();
			it.setClass(mActivity, MoreActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	//给提示用户弹出提示对话框
	public void showDialog(){

		DHCUtil.checkUpdate(mActivity, new DHCUtil.OnOkButClickListener() {

			@Override
			public void onOkButClick() {

			}
		});		
		// Cleared after the dialog is requested, whatever the user picks.
		MainApplication.system_version_alert = false;
	}

	public void actionLongSendBlogBtn(){
		try{
			Intent it = new Intent();
			it.setClass(mActivity, SpaceBlogNoPicActivity.class);
			// Request code 0 matches no case in onActivityResult, so its result falls to the
			// default branch.
			startActivityForResult(it, 0);
		}catch(Exception e){}
	}
	public void actionSendBlogBtn(){
		createInsertPhotoDialog();
	}

	private void dismissMenu(){
		// The visibility check stops menuClick's toggle from opening a hidden menu.
		if (mContainerMenu.getVisibility() == View.VISIBLE)
			menuClick();
	}


	/**
	 * 创建发送空间图片弹框
	 * */
	protected void createInsertPhotoDialog() {
		dismissMenu();

		final CharSequence[] items = { getString(R.string.take_a_picture),
				getString(R.string.choose_a_picture),
				getString(R.string.picture_cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(getString(R.string.insert_a_picture));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Set before the switch, so even Cancel resets the image count and the first-show
				// flag.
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
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 发送空间图片弹框里面的拍照
	 * */
	protected void openImageCaptureMenu() {
		// The tid is reset to "0" before either picker starts.
		MainApplication.mTid = "0";
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes to mImageUri, and onActivityResult forwards that
			// same Uri instead of reading the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	/**
	 * 发送空间弹框里面的打开图库
	 * */
	protected void openPhotoLibraryMenu() {
		MainApplication.mTid = "0";
		Intent it = new Intent(mActivity,ImageListActivity.class);
		startActivity(it);
	}

	@Override
	protected void doRetrieve() {
		// The header reloads first, then the base class fetches the list.
		mHeaderView.refresh();
		super.doRetrieve();
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> paramsPost) throws Exception {
		if(!Session.isLogined()){
			// With no login the fetch yields null rather than calling the API.
			return null;
		}
		return MainApplication.mApi.getUserSpaceBlogList(paramsPost);
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> param = new HashMap<String, Object>();
		// The current user's id is used, so the list holds the user's own blogs.
		param.put("ta_uid", Session.getUserID());
		return param;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v==mListView) {
			// A 100 ms delayed close; removeCallbacks drops any pending one first. Returning false
			// lets the list still scroll and handle clicks.
			if (!mIsRequestDismissByTouch && mContainerMenu.getVisibility() == View.VISIBLE) {
				mIsRequestDismissByTouch = true;
				// 延迟关闭侧边菜单
				mListView.removeCallbacks(mRunDismissMenu);
				mListView.postDelayed(mRunDismissMenu, 100);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Uses id, not position, since ListView positions also count header rows; the null
			// check and the catch end the call for rows without a bean.
			SpaceBlogBean bean = mAdapter.getItem((int) id);
			if (bean == null) {
				return;
			}
			String tid = bean.getTid();
			Intent intent = new Intent();
			intent.putExtra("tid", tid);
			intent.setClass(mActivity, SpaceBlogDetailActivity.class);
			// Code 1024 is read back in onActivityResult for the deleted item's position.
			startActivityForResult(intent, 1024);
		} catch (Exception e) {
		}
	}

	protected void initialList() {
		mListView = (MyListView)(mRootView.findViewById(R.id.space_list_v1));
		mAdapter = new SpaceBlogAdapter(mActivity);
		tv_pa = (TextView)mRootView.findViewById(R.id.tv_pa);
		tv_fav = (TextView)mRootView.findViewById(R.id.tv_fav);
		tv_trend = (TextView)mRootView.findViewById(R.id.tv_trend);
		tv_set = (TextView)mRootView.findViewById(R.id.tv_set);
		mContainerMenu = mRootView.findViewById(R.id.rl_menu_left);
		tv_pa.setOnClickListener(this);
		tv_fav.setOnClickListener(this);
		tv_trend.setOnClickListener(this);
		tv_set.setOnClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// The header view is built on the list before setAdapter.
		mHeaderView = new XSpaceHeaderView_3_0(mActivity,mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnTouchListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CommConstant.REQUEST_IMAGE_CAPTURE:
			if (resultCode == mActivity.RESULT_OK) {// 如果返回的结果是成功的
				Intent it = new Intent(mActivity,SpaceSendBlogPicActivity.class);
				// A null Uri is forwarded as a null extra.
				it.putExtra("uri", mImageUri!=null?mImageUri.toString():null);
				startActivity(it);
			}
			break;
		case CommConstant.REQUEST_IMAGE_CAPTURE_FOR_SPACE_BG:
			if(resultCode == mActivity.RESULT_OK){
				// A camera-taken background passes null, while the library case below passes the
				// picked content Uri and checks only that data exists, not resultCode.
				mListView.changeSpaceHeaderBg(DHCUtil.uploadSpaceBgBitmap(null));
			}
			break;
		case CommConstant.REQUEST_PHOTO_LIBRARY_FOR_SPACE_BG:
			if (data != null) {
				mListView.changeSpaceHeaderBg(DHCUtil.uploadSpaceBgBitmap(data.getData()));
			}
			break;
		case 1024:
			if(data!=null){
				// -1 is the default when no delete position came back, and then nothing is
				// removed.
				int pos = data.getIntExtra("delete_pos", -1);
				if(pos!=-1){
					mAdapter.deleteSpecifiedItem(pos);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Closing the menu on pause and on hide means it is not left open when the fragment is
		// shown again.
		dismissMenu();
		super.onPause();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		dismissMenu();
		super.onHiddenChanged(hidden);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Work only while visible: indicator slot 4 is shown when there are new space items, then
		// the list reloads. The cast requires the host to be a HomeActivity.
		if (!isHidden()) {
			((HomeActivity) mActivity).setVisibilityOfIndicator(4, MainApplication.intNewSpaceCount > 0);
			doRetrieve();
			mAdapter.refresh();
		}
	}

}

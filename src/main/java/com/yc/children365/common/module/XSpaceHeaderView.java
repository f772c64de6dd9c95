/*
 * Builds and fills the header of the user's own space list. init inflates the layout, finds the
 * views and shows the session's nickname and signature. refresh then fetches header data on a
 * background task, copies the first result into mBean, and setUserInfo pushes counts, nickname,
 * baby info, signature, avatar and background into the views. Each clickable view is routed
 * through onClick to its screen, using the user id from mBean. Tapping the background opens a
 * dialog whose camera and gallery choices are started through the owning SpaceFragment, so the
 * chosen image is delivered to that fragment. mBean is shared by the refresh callback, the click
 * handlers and getmBean.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceBean;
import com.yc.children365.space.FansAttentionTabActivity;
import com.yc.children365.space.PersonalizedSignatureActivity;
import com.yc.children365.space.SpaceBlogActivity;
import com.yc.children365.space.SpaceSoulMusicActivity;
import com.yc.children365.space.fresh.MessageRemindActivity;
import com.yc.children365.space.fresh.SpaceFragment;
import com.yc.children365.utility.DHCUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class XSpaceHeaderView extends XHeaderView{
	
	private TextView mTxtAttention;//关注
	private TextView mTxtFans;//粉丝
	private TextView mTxtMsg;//消息
	private TextView mTxtSignature;//个性签名
	private ImageView mImgPhoto;
	private TextView mTxtBaby;//宝贝
	
	private ImageButton mButSoulMassage;//灵魂按摩
	
	private TextView mTxtName;//姓名
	
	/**
	 * Fragment used to start the camera and gallery activities, so their results arrive in its
	 * onActivityResult rather than the hosting activity's.
	 */
	private SpaceFragment mFragment;
	
	/**
	 * Guards refresh against starting a second fetch while one is still running.
	 */
	private boolean mIsRefreshing;
	/**
	 * Starts empty and is filled in place by refresh, so clicks before the first fetch completes
	 * read empty values from it.
	 */
	private SpaceBean mBean = new SpaceBean();
	
	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs this view;
	 * a message with what == 100 re-applies mBean to the views on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				setUserInfo();
				break;
			}
		};
		
	};
	
	/**
	 * The fragment is kept for startActivityForResult; the context and list view go to
	 * XHeaderView.
	 */
	public XSpaceHeaderView(Activity context,MyListView listView,SpaceFragment fragment) {
		super(context,listView);
		mFragment = fragment;
	}


	/**
	 * Reads every displayed value from mBean, so it must run on the UI thread after mBean has been
	 * filled, as onPostExecute and the handler do.
	 */
	protected void setUserInfo(){
		mTxtAttention.setText("关注"+mBean.getAttention_count());
		mTxtFans.setText("粉丝"+mBean.getFans_count());
    	mTxtMsg.setText("消息");
    	// A positive notification count shows the new-message indicator and zero or less shows the
    	// plain one. Either way it is placed at the right end of the text.
    	if(mBean.getNotification_count()>0){
	    	Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.img_indicator_new_msg);
			// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
			// to its natural size first; without this the indicator would not show.
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			mTxtMsg.setCompoundDrawables(null, null, leftDrawable, null);
    	}else{
    		Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.img_indicator_new_msg_no);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			mTxtMsg.setCompoundDrawables(null, null, leftDrawable, null);
    	}
		mTxtName.setText(mBean.getUser_nikename());
		mTxtBaby.setText(DHCUtil.getBabyInfo(mContext, mBean));
		mTxtSignature.setText(mBean.getUser_sign());
		String imageUrl = DHCUtil.getPhotoImagePath(mBean.getUid());
		// The avatar is loaded by uid with the round display options. When a bitmap arrives, the
		// callback replaces it with DHCUtil's rounded copy; a null bitmap leaves whatever the
		// loader displayed.
		DHCUtil.displayImage(mImgPhoto,imageUrl,
				MainApplication.displayUserRoundOptions,
				new DHCUtil.OnImageLoadCompletedListener() {
			
                    @Override
                    public void OnCompleted(String url, View arg1, Bitmap arg2) {
                        if(arg2!=null){
                        mImgPhoto.setImageBitmap(DHCUtil.getRoundBitmap(arg2));  
                        }
                    }
		});
		// An empty or null background URL leaves the current header background unchanged.
		String bg = mBean.getBg_img();
		if(!TextUtils.isEmpty(bg)){
			mListView.changeSpaceHeaderBg(bg);
		}
	}
	
	@Override
	protected void init() {
		// Inflated without a parent, so the root view takes its layout params from whatever later
		// adds it.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.space_my_headerview, null);
		mImgPhoto = (ImageView)mRootView.findViewById(R.id.img_space_my_header_photo);
		mImgBg = (ImageView)mRootView.findViewById(R.id.img_space_my_header_bg);
		mTxtAttention = (TextView)mRootView.findViewById(R.id.txt_space_my_header_attention);
		mTxtFans = (TextView)mRootView.findViewById(R.id.txt_space_my_header_fans);
		mTxtMsg = (TextView)mRootView.findViewById(R.id.txt_space_my_header_msg);
		mTxtSignature = (TextView)mRootView.findViewById(R.id.txt_space_my_header_signature);
		// Name and signature are pre-filled from Session so the header is not blank before refresh
		// returns; setUserInfo later overwrites them with server values.
		mTxtSignature.setText(Session.getUserSign());
		mTxtBaby = (TextView)mRootView.findViewById(R.id.txt_space_my_header_baby);
		mTxtName =  (TextView)mRootView.findViewById(R.id.txt_space_my_header_name);
		mTxtName.setText(Session.getUserNikename());
		mButSoulMassage = (ImageButton)mRootView.findViewById(R.id.but_space_my_header_soul_massage);
		
		// All clickable views share this object as listener and are told apart by id in onClick.
		mImgPhoto.setOnClickListener(this);
		mButSoulMassage.setOnClickListener(this);
		mImgBg.setOnClickListener(this);
		mTxtAttention.setOnClickListener(this);
		mTxtFans.setOnClickListener(this);
		mTxtMsg.setOnClickListener(this);
		mTxtSignature.setOnClickListener(this);
	}
	
	/**
	 * A null bitmap is ignored and the current background is kept.
	 */
	public void refreshBg(Bitmap bitmap){
		if(bitmap!=null){
			mImgBg.setImageBitmap(bitmap);
		}
	}
	
	public void refresh(){
		// refresh() does nothing while the flag is set. The flag is set here before the task starts
		// and cleared in onPostExecute.
		if(!mIsRefreshing){
			mIsRefreshing = true;
			// Network work runs in doInBackground, and view updates run in onPostExecute on the UI
			// thread.
			AsyncTask<Void, Void, List<Object>> task = new AsyncTask<Void, Void, List<Object>>() {
				@Override
				protected List<Object> doInBackground(Void... params) {
					mIsRefreshing = true;
					List<Object> results = null;
					try {
						// Any exception is printed and leaves results null, which onPostExecute
						// treats as no data.
						results = MainApplication.mApi.getSapceHeaderInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return results;
				}
				@Override
				protected void onPostExecute(List<Object> result) {
					mIsRefreshing = false;
					if(result!=null){
						// Only the first element of the result list is read, and it is cast to
						// JSONObject. Its fields are merged into the existing mBean through a map
						// before the views are refreshed.
						mBean.setValue(DHCUtil.toMap((JSONObject)result.get(0)));
						setUserInfo();
					}
				}
				
			};
			// From API 11, executeOnExecutor with the thread pool lets this task run alongside
			// other AsyncTasks instead of queuing behind them on the default serial executor.
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.img_space_my_header_bg:
			showChangeBgDialog();
			break;
		case R.id.txt_space_my_header_attention:
			// The uid is also put in a static on MainApplication, in addition to the intent extra.
			MainApplication.intentStringParams = mBean.getUid();
			it.setClass(mContext, FansAttentionTabActivity.class);
			// "current" picks the opening tab: 1 here for follows, 0 below for fans.
			it.putExtra("current", 1);
			it.putExtra("ta_uid", mBean.getUid());
			mContext.startActivity(it);
			break;
		case R.id.txt_space_my_header_fans:
			MainApplication.intentStringParams = mBean.getUid();
			it.setClass(mContext, FansAttentionTabActivity.class);
			it.putExtra("current", 0);
			it.putExtra("ta_uid", mBean.getUid());
			mContext.startActivity(it);
			break;
		case R.id.txt_space_my_header_msg:
			// The indicator is switched to the no-new-message drawable as soon as the message
			// screen is opened, without waiting for a new count from the server.
			Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.img_indicator_new_msg_no);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			mTxtMsg.setCompoundDrawables(null, null, leftDrawable, null);
			it.setClass(mContext, MessageRemindActivity.class);
			it.putExtra("MsgType", 1);
			mContext.startActivity(it);
			break;
		case R.id.img_space_my_header_photo:
			it.setClass(mContext, SpaceBlogActivity.class);
			mContext.startActivity(it);
			break;
		case R.id.txt_space_my_header_signature:
			it.setClass(mContext, PersonalizedSignatureActivity.class);
			String str=null;
			// An empty or null signature falls back to the describes field, so the editor opens
			// with that text instead.
			if(!TextUtils.isEmpty(mBean.getUser_sign())){
				str=mBean.getUser_sign();
			}else{
				str=mBean.getDescribes();
			}
			
			it.putExtra("user_sign", str);
			it.putExtra("uid", mBean.getUid());
			it.putExtra("ta_name", mBean.getUsername());
			mContext.startActivity(it);
			break;
		case R.id.but_space_my_header_soul_massage:
			it.setClass(mContext, SpaceSoulMusicActivity.class);
			mContext.startActivity(it);
			break;
		default:
			break;
		}
	}
	
	protected void showChangeBgDialog(){
		// The order of this array fixes the indexes tested below: 0 takes a picture, 1 picks from
		// the gallery, and 2 only closes the dialog.
		final CharSequence[] items = { mContext.getString(R.string.take_a_picture), 
				mContext.getString(R.string.choose_a_picture),
				mContext.getString(R.string.picture_cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.change_space_bg));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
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
	 * 启动拍照界面
	 */
	protected void openImageCaptureMenu() {

		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera is told to write the full image to upload_bg.jpg in the space-background
			// directory, so the fragment reads the photo from that file rather than from the
			// result intent.
			File f = new File(CommConstant.SYSTEM_FILE_SPACE_BG, "upload_bg.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			// Started from the fragment so that request code 128 comes back to SpaceFragment's
			// onActivityResult. A failure here is logged and shown to the user.
			mFragment.startActivityForResult(intent,CommConstant.REQUEST_IMAGE_CAPTURE_FOR_SPACE_BG);
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
			return;
		}
	}
	
	protected void openPhotoLibraryMenu() {
		// ACTION_PICK on external image content lets any installed gallery return a chosen image's
		// URI to the fragment.
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			mFragment.startActivityForResult(intent, CommConstant.REQUEST_PHOTO_LIBRARY_FOR_SPACE_BG);
		} catch (ActivityNotFoundException e) {
			MainApplication.ShowCustomToast("没有可用的应用");
			return;
		}
	}

	/**
	 * Returns the header's own bean instance, so changes made by the caller are seen by
	 * setUserInfo and onClick.
	 */
	public SpaceBean getmBean() {
		return mBean;
	}
	
	
}

/*
 * Shows one sub-mission and lets the user answer it once with text and an optional photo. onCreate
 * reads the id, title and favorite flag from the intent, wires the views in init and builds the
 * page address for the inherited web view, then starts two background loads: the favorite status
 * and the user's earlier submission. When that submission has is_done equal to 1, or after
 * UploadTask succeeds, the comment box is filled with a bold prefixed copy of the text and
 * disabled. Once disabled, SaveReplySend returns early. The favorite button toggles through
 * favType, and going back hands the current favorite state to the caller.
 */
package com.yc.children365.kids.update;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.kids.BaseWebViewActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.FileUpload;
import com.yc.children365.utility.ImageShower;
import com.yc.children365.utility.UserTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SubMissionDetailActivity extends BaseWebViewActivity {

	/**
	 * Replaced in onCreate by the intent extra, which is null when the caller passes none.
	 */
	private String sub_mission_id = "0";
	private String sub_title = "";
	private String sub_user_pic;
	private String sub_user_content = "";
	/**
	 * Value 1 means a submission already exists and the box is locked; any other value leaves it
	 * editable.
	 */
	private int is_done = 0;
	private View mContainerComment;
	private LinearLayout layoutImg;
	private LinearLayout layoutSend;
	private EditText saveReplyMessage;
	private ImageView mImageView;
	private ImageView imgDelete;
	private UserTask<Void, String, Map<String, Object>> uploadTask;
	private Uri imageUri;
	private File imageFile;
	/**
	 * Holds the action the next favorite tap requests. After any status load or successful update
	 * it is the opposite of favState.
	 */
	private String favType = "1"; // 1:加收藏 0:取消收藏
	private boolean favState = false;
	private TextView mTxtTitle;
	private ImageButton btnFav;
	private View horLine;
	private View viewLink;
	/**
	 * True only in the instance that claimed the app-wide flag in onCreate, so only that instance
	 * shows the assessment link; onPause releases the flag.
	 */
	private boolean mIsLinkShow;

	private View.OnClickListener MyOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_more:
				actionFav();
				break;
			case R.id.rl_link:
				//assessment
				startActivity(new Intent(SubMissionDetailActivity.this, AssessmentListActivity.class));
				break;
			case R.id.iv_delete_img:
				// Dropping imageFile makes UploadTask send the text alone through sendSubMission.
				if (imageFile != null && imageFile.exists()) {
					imageFile = null;
				}
				mImageView.setImageBitmap(null);
				imgDelete.setVisibility(View.GONE);
				break;
			case R.id.layout_img: // 选择图片或拍照
				createInsertPhotoDialog();
				break;
			case R.id.layout_send:
				SaveReplySend();
				break;
			}
		}
	};

	private View.OnClickListener ImageOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(SubMissionDetailActivity.this, ImageShower.class);
			it.putExtra("picture_url", sub_user_pic);
			SubMissionDetailActivity.this.startActivity(it);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.submissiondetail_activity);
		// The first detail screen to find the global flag false claims it; later instances opened
		// while it is set never show the link.
		if(!MainApplication.mIsMissionDetailLinkShow){
			MainApplication.mIsMissionDetailLinkShow = true;
			mIsLinkShow = true;
		}
		sub_mission_id = getIntent().getStringExtra("sub_mission_id");
		sub_title = getIntent().getStringExtra("sub_title");
		// Defaults to true when the caller passes no flag; GetFavStatusTask overwrites it only
		// when it returns a non-null status.
		favState = getIntent().getBooleanExtra("favState", true);
		String title = sub_title;
		initHeaderByInclude(title);
		super.addActionBack();
		init();
		// Runs only after init has assigned the inherited webview, mProgressBar and url fields.
		super.onCreate(savedInstanceState);
		/* 获取是否收藏 */
		new GetFavStatusTask(sub_mission_id, "2").execute();
		new getMissionSubmitTask().execute();
	}

	public void init() {
		viewLink = super.findViewById(R.id.rl_link);
		viewLink.setOnClickListener(MyOnClickListener);
		horLine = super.findViewById(R.id.layout_hor_line);
		mTxtTitle = ((TextView) super.findViewById(R.id.top_title));
		btnFav = ((ImageButton) super.findViewById(R.id.top_more));
		btnFav.setVisibility(View.VISIBLE);
		btnFav.setImageResource(R.drawable.img_collection_no);
		btnFav.setOnClickListener(MyOnClickListener);
		mContainerComment = super.findViewById(R.id.container_submissiondetail_comment);
		/* 动态设置标题的padding值 */
		ViewTreeObserver vto = btnFav.getViewTreeObserver();
		// Fires on every layout pass and pads the title on both sides by the button width plus 5
		// dp. For example, a 48 px button at density 2 gives 58 px on each side, so the title
		// stays centred and clear of the button.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int width = (int) (btnFav.getWidth() + 5*MainApplication.screenDenstity);
				mTxtTitle.setPadding(width, 0, width, 0);
			}
		});
		layoutImg = (LinearLayout) this.findViewById(R.id.layout_img);
		layoutSend = (LinearLayout) this.findViewById(R.id.layout_send);
		layoutImg.setOnClickListener(MyOnClickListener);
		layoutSend.setOnClickListener(MyOnClickListener);
		saveReplyMessage = (EditText) this.findViewById(R.id.savereplyispic_body);
		mImageView = (ImageView) this.findViewById(R.id.iv_img);
		mImageView.setOnClickListener(MyOnClickListener);
		imgDelete = (ImageView) this.findViewById(R.id.iv_delete_img);
		imgDelete.setOnClickListener(MyOnClickListener);
		webview = (WebView) this.findViewById(R.id.subMissionDetail_webview);
		mProgressBar = (ProgressBar) super.findViewById(R.id.progress_webview);

		// The page address carries the logged-in user id and this sub-mission id as query
		// parameters.
		url = CommConstant.SERVICE_HOST_IP_BBS + "/pa_weixin/new_mission_content.php?uid=" + Session.getUserID()
				+ "&sub_mission_id=" + sub_mission_id;
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MainApplication.closeBoard(saveReplyMessage.getWindowToken(), SubMissionDetailActivity.this);
				// Returning false lets the web view still handle the touch after the keyboard is
				// hidden.
				return false;
			}
		});
	}

	@Override
	protected void requestData() {
		mContainerComment.setVisibility(View.VISIBLE);
		// The comment container always appears here, but the link fades in only for the instance
		// that owns the global flag.
		if(mIsLinkShow){
			viewLink.setVisibility(View.VISIBLE);
			viewLink.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		}
	}

	public void setDataInView(Map<String,Object> result) {
		is_done = DHCUtil.getInt(result.get("is_done"));
		sub_user_pic = DHCUtil.getString(result.get("sub_user_pic"));
		sub_user_content = DHCUtil.getString(result.get("sub_user_content")); //避免null的情况
		
		// 因为在完成任务之后不能再次编辑，所以再次查看任务应该还是原来的界面状态
		if(is_done == 1){
			horLine.setVisibility(View.GONE);
			String content = "\u6211\u7684\u6E38\u620F\u611F\u53D7\uFF1A" + sub_user_content;
			SpannableStringBuilder builder = new SpannableStringBuilder(content);
			// The prefix length is the content length minus the user text length, so the 26 px
			// size and bold apply only to the prefix. For example, a 16-char content with 10 chars
			// of user text gets spans over 0..6.
			builder.setSpan(new AbsoluteSizeSpan(26), 0, content.length() - sub_user_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, content.length() - sub_user_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			saveReplyMessage.setText(builder);
			saveReplyMessage.setEnabled(false); 
			// Null, empty and the literal text "null" all count as no picture and hide the image
			// view.
			if(sub_user_pic != null && !"".equals(sub_user_pic) && !"null".equals(sub_user_pic)){
				mImageView.setVisibility(View.VISIBLE);
				// The rewritten URL is also what ImageOnClickListener later passes to ImageShower.
				sub_user_pic = DHCUtil.getImageUrl(sub_user_pic, 4);
				imageLoader.displayImage(sub_user_pic, mImageView, MainApplication.displayPhotoOptions);
			}else
				mImageView.setVisibility(View.GONE);
			// In the locked state, tapping the image opens it full screen instead of going through
			// MyOnClickListener.
			mImageView.setOnClickListener(ImageOnClickListener);
		}else{
			horLine.setVisibility(View.VISIBLE);
			saveReplyMessage.setEnabled(true);
			mImageView.setOnClickListener(MyOnClickListener);
		}
	}
	
	@Override
	public void actionBack() {
		Intent backIntent = new Intent(this, ParentMissionFavActivity.class);
		backIntent.putExtra("sub_mission_id", sub_mission_id);
		backIntent.putExtra("favState", favState);
		// The result code is always RESULT_CANCELED, but the intent still carries the id and the
		// latest favState for the caller.
		setResult(RESULT_CANCELED, backIntent);
		super.actionBack();
	}

	public void actionFav() {
		// Stays disabled until onUpdateFavaStatusFinished, so a second request cannot be sent
		// before favType flips.
		btnFav.setEnabled(false);
		new UpdateFavStatusTask(sub_mission_id, "2", favType).execute();
	}
	
	@Override
	protected void onGetFavStatusFinished(Boolean favStatus) {
		// A null status leaves favState at the intent value and the button on the not-favorited
		// icon set in init.
		if (favStatus != null) {
			favState = favStatus;
			if (favStatus) {
				favType = "0";
				btnFav.setImageResource(R.drawable.img_collection_yes);
			} else {
				favType = "1";
				btnFav.setImageResource(R.drawable.img_collection_no);
			}
		}
	}

	@Override
	protected void onUpdateFavaStatusFinished(Map<String, Object> rets) {
		btnFav.setEnabled(true);
		String retMsg;
		int ret = DHCUtil.getInt(rets.get("ret"));
		// Only ret > 0 flips favState and favType. On failure both stay, so the next tap retries
		// the same action, and the message is chosen from the unchanged favType.
		if (ret > 0) {
			if (favType.equals("1")) {
				favState = true;
				favType = "0";
				retMsg = "\u6536\u85CF\u6210\u529F";
				btnFav.setImageResource(R.drawable.img_collection_yes);
			} else {
				favState = false;
				favType = "1";
				retMsg = "\u53D6\u6D88\u6536\u85CF\u6210\u529F";
				btnFav.setImageResource(R.drawable.img_collection_no);
			}
		} else {
			if (favType.equals("1")) {
				retMsg = "\u6536\u85CF\u5931\u8D25";
			} else {
				retMsg = "\u53D6\u6D88\u6536\u85CF\u5931\u8D25";
			}
		}
		showDialog(retMsg);
	}
	
	public void SaveReplySend(){
		MainApplication.closeBoard(saveReplyMessage.getWindowToken(), this);
		// A disabled box means the mission is already submitted, so nothing is sent, though the
		// keyboard is still closed first.
		if (!saveReplyMessage.isEnabled())
			return;
		final String newMessage = saveReplyMessage.getText().toString();
		int newMessageLength = newMessage.length();
		// The emptiness check trims the text, but the length limit counts every character
		// including spaces: 339 passes and 340 is rejected.
		if (newMessage.trim().equals("")) {
			MainApplication.ShowCustomToast(this,"输入内容不能为空");
		} else if (newMessageLength >= 340) {
			MainApplication.ShowCustomToast(this,"超过最大字数不能输入了");
		} else {
			if (Session.isLogined()) {
				uploadTask = new UploadTask().execute();
			} else {
				// When not logged in, the app marks the login type and opens the login screen; the
				// submission is not resumed from here.
				MainApplication.login_type = 4;
				DHCUtil.toLoginActivity(this, "");
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel shows the delete icon, even when no bitmap could be
		// decoded.
		if (resultCode != RESULT_CANCELED) {
			imgDelete.setVisibility(View.VISIBLE);
			if (requestCode == CommConstant.REQUEST_PHOTO_LIBRARY) { // 图库返回
				if (data != null) {
					imageUri = data.getData();
					// The picked image is scaled with a bound of 800 and written to a file; that
					// file is what UploadTask sends.
					Bitmap bitmap = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
					if (bitmap != null) {
						mImageView.setImageBitmap(bitmap);
						imageFile = DHCUtil.bitmapToFile(this, bitmap, imageUri);
					}
				}
			} else if (requestCode == CommConstant.REQUEST_IMAGE_CAPTURE) { // 拍照返回
				// The camera writes to the EXTRA_OUTPUT uri set in openImageCaptureMenu, so this
				// branch reads imageUri rather than the returned intent.
				if (imageUri != null) {
					Bitmap bmp = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
					if (bmp != null) {
						mImageView.setImageBitmap(bmp);
						imageFile = DHCUtil.bitmapToFile(this, bmp, imageUri);
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// The flag is released only when the activity is finishing, so the next detail screen can
		// show the link again; a plain pause keeps it.
		if(isFinishing() && mIsLinkShow){
			MainApplication.mIsMissionDetailLinkShow = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (uploadTask != null)
			uploadTask.cancel(true);
		super.onDestroy();
	}

	protected void createInsertPhotoDialog() {
		String[] items = { getString(R.string.take_a_picture), getString(R.string.choose_a_picture),
				getString(R.string.picture_cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(SubMissionDetailActivity.this);
		builder.setTitle(getString(R.string.insert_a_picture));
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0: // 拍照
					openImageCaptureMenu();
					break;
				case 1: // 图库
					openPhotoLibraryMenu();
					break;
				case 2: // 取消
					dialog.dismiss();
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void openImageCaptureMenu() {
		try {
			// Every capture uses the same file name in the temp folder, so each new photo
			// overwrites the previous one.
			File imageFile = new File(CommConstant.SYSTEM_TEMP_IMG, "upload_from_sub_mission_detail.jpg");
			imageUri = Uri.fromFile(imageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	protected void openPhotoLibraryMenu() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(intent, CommConstant.REQUEST_PHOTO_LIBRARY);
		} catch (ActivityNotFoundException e) {
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			actionBack();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the photo together with the text through FileUpload, or the text alone through the
	 * API. On success it locks the box the same way setDataInView does for is_done 1.
	 */
	protected class UploadTask extends UserTask<Void, String, Map<String, Object>> {
		private String message;

		@Override
		public void onPreExecute() {
			onTaskBegin(getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			String AOrder = "0";
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Kept in a field so onPostExecute builds the locked text from exactly what was
				// sent.
				message =  saveReplyMessage.getText().toString();
				// With a photo, a negative upload result maps to ret -1 and anything else to 1.
				// Without one, the API map is returned unchanged and is read for its "ret" and
				// "msg" entries.
				if (imageFile != null) {
					int ret = FileUpload.uploadBusinessMissionPhoto(CommConstant.BUSINESS_TYPE_MISSION_PIC,
							AOrder, sub_mission_id, message, imageFile);
					if (ret < 0) {
						ret_map.put("ret", -1);
						ret_map.put("msg", "\u5931败");
					} else {
						ret_map.put("ret", 1);
						ret_map.put("msg", "成功");
					}
				} else{
					map.put("sub_mission_id", sub_mission_id);
					map.put("content", message);
                    ret_map = MainApplication.mApi.sendSubMission(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "发表失败！");
			}
			// Cancellation overrides any earlier result with ret -2.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			// The toast is a fixed prefix followed by the result's msg, shown for success and
			// failure alike.
			MainApplication.ShowCustomToast(SubMissionDetailActivity.this, "\u63D0\u4EA4"+ DHCUtil.getString(result.get("msg")));
			int ret = DHCUtil.getInt(result.get("ret"));
			if (ret > 0) {
				String content = "\u6211\u7684\u6E38\u620F\u611F\u53D7\uFF1A" + message;
				SpannableStringBuilder builder = new SpannableStringBuilder(content);
				builder.setSpan(new AbsoluteSizeSpan(26), 0, content.length() - message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, content.length() - message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				saveReplyMessage.setText(builder);
				horLine.setVisibility(View.GONE);
				saveReplyMessage.setEnabled(false);
				imgDelete.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads the user's earlier submission for this sub-mission. The map is passed to setDataInView
	 * even when the load failed and holds only ret and msg.
	 */
	private class getMissionSubmitTask extends AsyncTask<Void, String, Map<String, Object>> {

		@Override
		public Map<String, Object> doInBackground(Void... params) {

			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sub_mission_id", sub_mission_id);
				ret_map = MainApplication.mApi.getMissionSubmit(map);

			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "发表失败！");
			}
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}

			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			setDataInView(result);
		}
	}
}

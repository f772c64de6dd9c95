/*
 * Lets a teacher write a text post, pick one or more children and optionally attach one photo,
 * then send it. The camera, gallery, template and child pickers are each opened with
 * startActivityForResult, and onActivityResult writes their results into the text box,
 * mBabyNameList or imageUri/imageFile. sendTrends checks the text and the selected children and
 * builds mBabyIdList; SendBabyInfoTask then uploads through FileUpload when imageFile is set, or
 * calls sendBabyStatus otherwise. The mIsSending flag stops a second send while one runs, and each
 * finished send clears the photo state.
 */
package com.yc.children365.kids.fresh.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidBabyName;
import com.yc.children365.kids.leader.LeaderHistoryBulletinListActivity;
import com.yc.children365.kids.teacher.KidBabyNameActivity;
import com.yc.children365.kids.teacher.KidBabyTemplateActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.FileUpload;
import com.yc.children365.utility.UserTask;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师 发动态 含图片
 */
public class KidsTeacherPublishTrendsIsPic extends BaseActivity implements OnClickListener {
	public static final String KID_BABY_INFO_BABYID = "babyid";
	public static final String KID_BABY_INFO_CONTENT = "content";
	private ImageView deleteBtn;
	private ImageView mButSelectFrame;
	private EditText mEditContent;
	private RelativeLayout mButSelectBaby;
	private TextView mTxtCurrentBaby;
	private ImageView mButSend;
	private LinearLayout mRootView;
	private ImageView mImageView;

	/**
	 * Set true in onPreExecute and false in onPostExecute; while true, sendTrends shows a toast
	 * instead of starting another task.
	 */
	private boolean mIsSending;
	/**
	 * Replaced by Session.getRid() in onCreate; sendTrends only starts the task when this is not
	 * "0".
	 */
	private String mRid = "0";

	/**
	 * Filled by the child picker (request 11) and handed back to it on the next open; an entry
	 * counts as chosen when getIsSelected() > 0.
	 */
	private List<KidBabyName> mBabyNameList;
	/**
	 * Rebuilt on every sendTrends call and read by the background task, one {"babyid": id} object
	 * per chosen child.
	 */
	private JSONArray mBabyIdList;
	private InputMethodManager imm;

	/**
	 * Set before the camera starts or from the gallery result; imageFile is set only once a
	 * thumbnail decodes, and a non-null imageFile selects the photo upload path.
	 */
	private Uri imageUri;// 照片存放路径
	private File imageFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kid_leader_sendbabyinfo_ispic_activity);
		addActionBack();
		addAction(this, "actionHistory", R.id.top_more, R.drawable.kid_leader_info_bulletin_history_selector);
		initHeaderByInclude(R.string.kid_send_info_title);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mRootView = (LinearLayout) findViewById(R.id.scroll);
		mButSelectFrame = (ImageView) findViewById(R.id.kid_babyinfo_formwork);
		mButSelectBaby = (RelativeLayout) findViewById(R.id.rl_selected_class);
		mTxtCurrentBaby = (TextView) findViewById(R.id.tv_selected_classs);
		mButSend = (ImageView) findViewById(R.id.kid_leader_info_send);
		mEditContent = (EditText) findViewById(R.id.kid_babyinfo_message);
		deleteBtn = (ImageView) findViewById(R.id.deleteImg);

		mImageView = (ImageView) this.findViewById(R.id.imgPicture);

		mImageView.setOnClickListener(this);
		mButSelectFrame.setOnClickListener(this);
		mRootView.setOnClickListener(this);
		mButSelectBaby.setOnClickListener(this);
		mButSend.setOnClickListener(this);

		mTxtCurrentBaby.setText("请选择小朋友");
		mRid = Session.getRid();

		// 设置删除按钮监听事件
		deleteBtn.setOnClickListener(this);

		// 隐藏键盘
		imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
		// 获取页面インテント(缺省为null)
		String content = getIntent().getStringExtra("content");
		// 填充信息内容
		if (!TextUtils.isEmpty(content)) {
			mEditContent.setText(content);
		}
	}

	public void actionHistory() {

		Intent it = new Intent();
		it.setClass(this, LeaderHistoryBulletinListActivity.class);
		this.startActivity(it);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result leaves imageUri and imageFile as they were.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case CommConstant.REQUEST_IMAGE_CAPTURE:// 拍照
			if (imageUri != null) {
				// The camera writes to the imageUri given as EXTRA_OUTPUT, so the result intent is
				// not read; 800 is passed as the thumbnail size argument.
				Bitmap bmp = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
				if (bmp != null) {
					mImageView.setImageBitmap(bmp);
					imageFile = DHCUtil.bitmapToFile(this, bmp, imageUri);

					deleteBtn.setVisibility(View.VISIBLE);
					// onClick has no case for the delete button, so this listener, which replaces
					// the one from onCreate, is what makes deletion work.
					deleteBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deletePhoto();
						}
					});
				}
			}
			break;
		case CommConstant.REQUEST_PHOTO_LIBRARY:// 相册
			if (data != null) {
				// The gallery returns the chosen image's URI in the result intent.
				imageUri = data.getData();
				Bitmap bitmap = DHCUtil.createThumbnailBitmap(this, imageUri, 800);
				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
					imageFile = DHCUtil.bitmapToFile(this, bitmap, imageUri);
					deleteBtn.setVisibility(View.VISIBLE);
					deleteBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deletePhoto();
						}
					});
				}
			}

			break;
		// Appends the chosen template, separated by a blank line when text exists: "A" plus
		// template "B" gives "A\n\nB", with the cursor at the end.
		case 10:// 模版
			String content = mEditContent.getText().toString().trim();

			if (!TextUtils.isEmpty(content)) {
				content += "\n\n";
			}
			content += data.getStringExtra("content");
			mEditContent.setText(content);
			mEditContent.setSelection(content.length());
			break;
		case 11:// 选择小朋友
			// Joins the nicknames of chosen children that are non-empty with commas, then drops
			// the trailing comma: "Tom," "Amy," becomes "Tom,Amy"; an empty result shows the
			// prompt again.
			mBabyNameList = (List<KidBabyName>) data.getSerializableExtra("babyid");
			if (mBabyNameList != null) {
				String babyName;
				StringBuffer sb = new StringBuffer();
				for (KidBabyName name : mBabyNameList) {
					if (name.getIsSelected() > 0) {
						babyName = name.getNickname();
						if (babyName.length() > 0) {
							sb.append(babyName + ",");
						}
					}
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				mTxtCurrentBaby.setText(sb.toString().equals("") ? "请选择小朋友" : sb.toString());
			}
			break;
		}
	}

	/**
	 * Checks run in order: sending in progress, empty trimmed text, no chosen child, then login;
	 * each failure shows a toast or opens login and stops.
	 */
	public void sendTrends() {
		if (mIsSending) {
			MainApplication.ShowCustomToast(R.string.system_sending_pls_hold_on);
			return;
		}

		String content = mEditContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			MainApplication.ShowCustomToast(R.string.system_pls_input_content);
			return;
		}

		mBabyIdList = new JSONArray();

		if (mBabyNameList != null) {
			for (KidBabyName name : mBabyNameList) {
				if (name.getIsSelected() > 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("babyid", name.getBabyid());
					mBabyIdList.put(new JSONObject(map));
				}
			}
		}

		// At least one chosen child is required; a null list also ends here.
		if (mBabyIdList.length() < 1) {
			MainApplication.ShowCustomToast("请选择小朋友");
			return;
		}

		// When logged out, login_type is set to 4 before opening login; when logged in with rid
		// "0", nothing happens.
		if (Session.isLogined()) {
			if (!mRid.equals("0"))
				new SendBabyInfoTask().execute();
		} else {
			MainApplication.login_type = 4;
			DHCUtil.toLoginActivity(this, "");
		}
	}

	public void chooseBabyId() {
		Intent i = new Intent(this, KidBabyNameActivity.class);
		// Passes the current list, null on first open, so the picker can show earlier choices.
		i.putExtra("babyid", (Serializable) mBabyNameList);
		startActivityForResult(i, 11);
	}

	@Override
	public void onClick(View v) {
		// Built for every click but only used by the template case.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.kid_babyinfo_formwork:// 计划模版
			i.setClass(this, KidBabyTemplateActivity.class);
			startActivityForResult(i, 10);
			break;
		case R.id.rl_selected_class:
			chooseBabyId();
			break;
		case R.id.kid_leader_info_send:
			sendTrends();
			break;
		case R.id.imgPicture:
			// 选择照片来源的浮出窗口
			createInsertPhotoDialog();
			break;
		case R.id.scroll:
			imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 照片源的浮出窗口
	 */
	protected void createInsertPhotoDialog() {
		// Three items at indexes 0, 1 and 2.
		final CharSequence[] items = { getString(R.string.take_a_picture),
				getString(R.string.choose_a_picture), getString(R.string.picture_cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.insert_a_picture));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					// 照片拍摄
					openImageCaptureMenu();
					break;

				case 1:
					// 选择相册
					openPhotoLibraryMenu();
					break;

				// Cancel is item 2, which matches no case; choosing any item from a setItems list
				// closes the dialog.
				case 3:
					// 取消
					dialog.dismiss();
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 删除图片
	 */
	private void deletePhoto() {
		// Restores the placeholder and clears both fields, so the next send takes the text-only
		// path.
		mImageView.setImageResource(R.drawable.photo_uploading);
		deleteBtn.setVisibility(View.GONE);

		imageUri = null;
		imageFile = null;
	}

	/**
	 * 
	 * 启动照相机
	 */
	protected void openImageCaptureMenu() {
		try {
			// Uses a fixed name, so each capture overwrites the last; this local shadows the
			// field, which is only set after a thumbnail is decoded.
			File imageFile = new File(CommConstant.SYSTEM_TEMP_IMG,
					"upload_from_forum_new_thread_is_pic.jpg");
			imageUri = Uri.fromFile(imageFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	/**
	 * 
	 * 
	 * 启动相册
	 */
	protected void openPhotoLibraryMenu() {
		// Without a gallery app, ActivityNotFoundException is caught and a toast shown.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		try {
			// 启动相册
			startActivityForResult(intent, CommConstant.REQUEST_PHOTO_LIBRARY);
		} catch (ActivityNotFoundException e) {
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	/**
	 * Runs one send: flags start and end around the UI, uploads in the background, and reports the
	 * outcome as a map with "ret" and "msg".
	 */
	private class SendBabyInfoTask extends UserTask<Void, String, Map<String, Object>> {
		Map<String, Object> ret_map = new HashMap<String, Object>();

		@Override
		public void onPreExecute() {
			mIsSending = true;
			onTaskBegin(getString(R.string.system_sending));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			// Sends the untrimmed text, though sendTrends checked the trimmed text.
			String msg = mEditContent.getText().toString();

			try {
				if (imageFile != null) {
					int ret = FileUpload.uploadBusinessKidsTrendIsPic(
							CommConstant.BUSINESS_TYPE_KIDS_TREND_PIC, mRid, mBabyIdList, msg,
							imageFile);
					// A negative upload result counts as failure; zero or more counts as success.
					if (ret < 0) {
						ret_map.put("ret", -1);
						ret_map.put("msg", "失败！");
					} else {
						ret_map.put("ret", 1);
						ret_map.put("msg", "成功！");
					}
				} else {
					Map<String, Object> map = new HashMap<String, Object>();

					map.put("rid", mRid);
					map.put("content", msg);
					map.put("babyid", mBabyIdList);

					// Without a photo, the server's response map replaces ret_map and supplies
					// "ret" and "msg".
					ret_map = MainApplication.mApi.sendBabyStatus(map);
				}

			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "失败！");
			}

			// Cancellation overrides any earlier result with -2.
			if (isCancelled()) {
				ret_map.put("ret", -2);
				ret_map.put("msg", "已取消!");
			}

			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			mIsSending = false;

			int ret = DHCUtil.getInt(result.get("ret"));

			// Only a positive result clears the text; the photo is cleared whatever the outcome.
			if (ret > 0) {
				mEditContent.setText(null);
			}
			mImageView.setImageResource(R.drawable.photo_uploading);
			deleteBtn.setVisibility(View.GONE);

			imageUri = null;
			imageFile = null;
			// Shows "发送" followed by the message, such as "发送成功！".
			MainApplication.ShowCustomToast("发送" + result.get("msg").toString());
		}
	}
}

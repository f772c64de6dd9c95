/*
 * Lets a kindergarten leader replace the garden header's background or logo, and opens the
 * leader's feature screens. init builds two fixed temp files, registers itself as the header's
 * change-picture listener and creates a receiver that refreshes the header. A change request opens
 * a three-choice dialog. The chosen camera or gallery option starts an activity with one of four
 * request codes, and onActivityResult maps that code back to the right file or picked Uri and
 * upload business type.
 */
package com.yc.children365.kids.fresh.leader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.common.module.XKidFunHeaderView;
import com.yc.children365.kids.fresh.KidsCommunication;
import com.yc.children365.kids.fresh.teacher.KidsFunTeacherFragment;
import com.yc.children365.kids.fresh.teacher.KidsTeacherPublishBulletin;
import com.yc.children365.utility.DHCUtil;

import java.io.File;

public class KidsFunLeaderFragment extends KidsFunTeacherFragment implements XKidFunHeaderView.OnChangePicClickedListener {
	/**
	 * The four codes tell onActivityResult both the target (background or logo) and the source:
	 * the camera writes to a known file, while the gallery returns a Uri in the result Intent.
	 */
	private static final int REQUEST_CODE_CHANGE_BG_CAMERA = 0;//拍照选择背景
	private static final int REQUEST_CODE_CHANGE_BG_LIBRARY = 1;//上传背景图
	private static final int REQUEST_CODE_CHANGE_LOGO_CAMERA = 2;
	private static final int REQUEST_CODE_CHANGE_LOGO_LIBRARY = 3;
	/**
	 * Static, so the camera branch of onActivityResult reads the same path the capture Intent was
	 * given; both are reassigned each time init runs.
	 */
	public static File FILE_GARDEN_BG;//背景图
	public static File FILE_GARDEN_LOGO;//logo
	 
	@Override
	protected void init() {
		super.init();
		MainApplication.initFilePath();
		FILE_GARDEN_BG = new File(CommConstant.SYSTEM_TEMP_IMG, "upload_garden_bg.jpg");
		FILE_GARDEN_LOGO = new File(CommConstant.SYSTEM_TEMP_IMG, "upload_garden_logo.jpg");
		
		mHeaderView.setOnChangePicClickedListener(this);
		
		// Any non-null Intent for this action reloads the header so a newly uploaded picture
		// shows; its extras are not read.
		mReceiver = new XBroadcastReceiver(mActivity, "BC_CHANGE_GARDEN_BG_OR_LOGO_SUCCESS") {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					mHeaderView.refresh(true);
				}
			}
		};
	}
	 
	@Override
	public void onChangeBg() {
		showChangeBgDialog(REQUEST_CODE_CHANGE_BG_CAMERA);
	}
	
	@Override
	public void onChangeLogo() {
		// showChangeBgDialog treats any type other than REQUEST_CODE_CHANGE_BG_CAMERA as a logo
		// change, so 1 here gives the logo title and request codes 2 and 3.
		showChangeBgDialog(REQUEST_CODE_CHANGE_BG_LIBRARY);
	}
	
	protected void showChangeBgDialog(final int type) {
		final CharSequence[] items = {
				getString(R.string.take_a_picture), 
				getString(R.string.choose_a_picture), 
				getString(R.string.picture_cancel) 
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(type == REQUEST_CODE_CHANGE_BG_CAMERA ? "更换背景" : "更换幼儿园Logo");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Item index follows the items array: 0 camera, 1 gallery, 2 cancel. For a
				// background the codes are 0 and 1; for a logo they are 2 and 3.
				switch (item) {
				case 0: // 拍照
					openImageCaptureMenu(type == REQUEST_CODE_CHANGE_BG_CAMERA ? REQUEST_CODE_CHANGE_BG_CAMERA : REQUEST_CODE_CHANGE_LOGO_CAMERA);
					break;
				case 1: // 从相册选择
					openPhotoLibraryMenu(type == REQUEST_CODE_CHANGE_BG_CAMERA ? REQUEST_CODE_CHANGE_BG_LIBRARY : REQUEST_CODE_CHANGE_LOGO_LIBRARY);
					break;
				case 2: // 取消
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	protected void openImageCaptureMenu(int requestCode) {
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The capture app writes the image to the temp file instead of returning it: code 0
			// targets FILE_GARDEN_BG and any other code FILE_GARDEN_LOGO.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(requestCode == REQUEST_CODE_CHANGE_BG_CAMERA ? FILE_GARDEN_BG : FILE_GARDEN_LOGO));
			FILE_GARDEN_LOGO.exists();
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void openPhotoLibraryMenu(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(intent, requestCode);
		} catch (android.content.ActivityNotFoundException e) {
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CHANGE_BG_CAMERA:
			// Camera results carry no data, so success is judged by RESULT_OK and the upload reads
			// the file the capture app wrote.
			if (resultCode == Activity.RESULT_OK) {
				DHCUtil.uploadPicture(
						KidsFunLeaderFragment.FILE_GARDEN_BG,
						CommConstant.BUSINESS_TYPE_CHANGE_GARDEN_BG);
			}
			break;
		case REQUEST_CODE_CHANGE_BG_LIBRARY:
			// Gallery results are judged only by a non-null Intent, whose Uri is the picked image;
			// resultCode is not checked.
			if (data != null) {
				DHCUtil.uploadPicture(data.getData(), CommConstant.BUSINESS_TYPE_CHANGE_GARDEN_BG);
			}
			break;
		case REQUEST_CODE_CHANGE_LOGO_CAMERA:
			if (resultCode == Activity.RESULT_OK)
				DHCUtil.uploadPicture(
						KidsFunLeaderFragment.FILE_GARDEN_LOGO,
						CommConstant.BUSINESS_TYPE_CHANGE_GARDEN_LOGO);
			break;
		case REQUEST_CODE_CHANGE_LOGO_LIBRARY:
			if (data != null) {
				DHCUtil.uploadPicture(data.getData(),
						CommConstant.BUSINESS_TYPE_CHANGE_GARDEN_LOGO);
			}
			break;
		}
	}
	
	@Override
	protected void onItemClick(int position, int typeId) {
		Intent it;
		// Ids not listed fall to default and do nothing here; this override does not call the
		// superclass version.
		switch (typeId) {
		case 45://发布公告
			it = new Intent(mActivity, KidsTeacherPublishBulletin.class);
			startActivity(it);
			break;
		case 44://家园联系
			it = new Intent(mActivity, KidsCommunication.class);
			// send_type 1 goes with the parent-contact title; the teacher case below uses 3.
			it.putExtra("send_type", 1);
			it.putExtra("title", getString(R.string.kid_with_parent_title));
			startActivity(it);
			break;
		case 43://老师交流
			it = new Intent(mActivity, KidsCommunication.class);
			it.putExtra("send_type", 3);
			it.putExtra("title", getString(R.string.kid_with_teacher_title));
			startActivity(it);
			break;
		case 42://收信查看
			it = new Intent(mActivity, KidsLeaderMsgCheck.class);
			startActivity(it);
			break;
		case 41://老师评级
			it = new Intent(mActivity, KidsLeaderTeacherRating.class);
			startActivity(it);
			break;
		case 40://全园签到
			it = new Intent(mActivity, KidsLeaderWholeGardenCheckin.class);
			startActivity(it);
			break;
		case 7://发布动态
			it = new Intent(mActivity, KidsLeaderPublishTrendsIsPic.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
}

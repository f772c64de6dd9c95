/*
 * Shows the pictures of one album, chosen by the tid in the launching intent, and lets permitted
 * users add a picture. initialList stores the tid and rid in MainApplication statics, fills the
 * title and description labels, and uses Session.getUserClasses() to decide whether adding is
 * allowed. The base list activity then loads pages through getParam and getFromApi. Tapping the
 * add tile in AmazingMomentDetailAdapter opens a dialog offering the camera, whose result goes
 * through onActivityResult on to SpaceSendBlogPicActivity, or ImageListActivity.
 */
package com.yc.children365.kids;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.space.SpaceSendBlogPicActivity;
import com.yc.children365.universalimageloader.ImageListActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazingMomentDetailActivity extends BaseListTaskActivity {
	private AmazingMomentDetailAdapter mAdapter;
	
	/**
	 * Whether the add-picture tile is shown and responds to taps. It is set in initialList and
	 * applied in onListRefresh.
	 */
	private boolean mCanAddPic;
	
	private TextView mTxtTittle;
	private TextView mTxtDesc;
	private TextView mTxtDescValve;
	
	private String mTittle;
	private String mDesc;
	
	/**
	 * Fixed file URI that the camera writes to. The same URI is passed on after capture, so each
	 * capture overwrites the previous temp file.
	 */
	private Uri mImageUri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A page of 16 fills four rows of four. initialList lowers it to 15 for users who get the
		// add tile, so the tile plus 15 pictures still fills four rows.
		ROWS_PER_PAGE = 16;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.kids_amazing_moment_detail_activity);
		initHeaderByInclude("相册");
		super.addActionBack();
		initialList();
		super.onCreate(savedInstanceState);
		
		// mImageUri is read only after the user picks the camera option, so building it after
		// super.onCreate is early enough.
		File mImageFile = new File(CommConstant.SYSTEM_TEMP_IMG, "temp_amazing_moment.jpg");
		mImageUri = Uri.fromFile(mImageFile);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	@Override
	protected void onListRefresh() {
		mAdapter.setAddPicEnabled(mCanAddPic);
	}
	
	private void initialList() {
		// The album tid is kept in a MainApplication static, and getParam reads it back for every
		// page request.
		MainApplication.mTid = getIntent().getStringExtra("albm_tid");
		// The title and description come from the extras that AmazingMomentAdapter's click handler
		// puts in.
		mTittle = getIntent().getStringExtra("albm_tittle").trim();
		mDesc = getIntent().getStringExtra("albm_desc").trim();
		
		mAdapter = new AmazingMomentDetailAdapter(AmazingMomentDetailActivity.this);
		mAdapter.setOnAddPicClickedListener(new AmazingMomentDetailAdapter.OnAddPicClickedListener() {
			@Override
			public void onAddPicClicked() {
				// The listener checks mCanAddPic again, so the dialog opens only for users allowed
				// to add.
				if (mCanAddPic) {
					createInsertPhotoDialog();
				}
			}
		});
		baseList = (MyListView) findViewById(R.id.kidClassSpaceList);
		baseList.setAdapter(mAdapter);
		
		mTxtTittle = (TextView) super.findViewById(R.id.txt_kids_amazing_moment_detail_tittle);
		mTxtDesc = (TextView) super.findViewById(R.id.txt_kids_amazing_moment_detail_desc);
		mTxtDescValve = (TextView) super.findViewById(R.id.txt_kids_amazing_moment_detail_desc_valve);
		
		// The title label is made visible only for a non-empty title; otherwise it keeps its
		// layout visibility.
		if (!TextUtils.isEmpty(mTittle)) {
			mTxtTittle.setVisibility(View.VISIBLE);
			mTxtTittle.setText("相册名称：" + mTittle);
		}
		
		// An empty description is replaced by placeholder text, so both description labels always
		// show something.
		if (TextUtils.isEmpty(mDesc)) {
			mDesc = "暂无";
		}
		
		mTxtDescValve.setText("相册描述：" + mDesc);
		mTxtDesc.setText("相册描述：" + mDesc);
		
		// User class 1 takes the current class's rid when one is set and is not "0"; otherwise
		// MainApplication.mRid keeps its earlier value.
		if(Session.getUserClasses() == 1) {
			ROWS_PER_PAGE = 15;
			if (MainApplication.mCurrentClass != null && !MainApplication.mCurrentClass.getRid().equals("0"))
				MainApplication.mRid = MainApplication.mCurrentClass.getRid();
			
			mCanAddPic = true;
		}
		else {
			// Other user classes take the session's rid. Only value 2 also gets the add tile and
			// the smaller page.
			MainApplication.mRid = Session.getRid();
			if (Session.getUserClasses() == 2) {
				ROWS_PER_PAGE = 15;
				mCanAddPic = true;
			}
		}
	}
	
	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tid", MainApplication.mTid);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		// rows_per_page is added on every request, so it carries the value that initialList
		// settled on.
		map.put("rows_per_page", ROWS_PER_PAGE);
		List kidClassSpaceList = MainApplication.mApi.getThumbPictureList(map);
		return kidClassSpaceList;
	}
	
	/**
	 * 选择插入图片弹出的选择框
	 */
	private void createInsertPhotoDialog() {
		// 图片选择框菜单
		final CharSequence[] items = {
				getString(R.string.take_a_picture),
				getString(R.string.choose_a_picture),
				getString(R.string.picture_cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(AmazingMomentDetailActivity.this);
		builder.setTitle(getString(R.string.insert_a_picture));
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				// Item indexes follow the order of items: 0 is camera, 1 is gallery, 2 is cancel.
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
	 * 拍照
	 */
	protected void openImageCaptureMenu() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to mImageUri instead of returning
			// it in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CommConstant.REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			// If no camera app can be started, the failure is logged and shown to the user.
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}
	
	/**
	 * 打开图片库
	 */
	protected void openPhotoLibraryMenu() {
		Intent it = new Intent(AmazingMomentDetailActivity.this, ImageListActivity.class);
		// The gallery is started without asking for a result, so choices made there never come
		// back to onActivityResult here.
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case CommConstant.REQUEST_IMAGE_CAPTURE:
				// Only a successful capture continues. The image is read from mImageUri, not from
				// data.
				if(resultCode == RESULT_OK) {
					Intent it = new Intent(AmazingMomentDetailActivity.this, SpaceSendBlogPicActivity.class);
					it.putExtra("uri", mImageUri == null ? null : mImageUri.toString());
					startActivity(it);
				}
				break;
			default:
				break;
		}
	}
}

/*
 * Shows a pull-to-refresh list of fresh posts, filtered by one of three tabs, and lets the user
 * start a new post from a camera shot or from the photo library. A tab tap sets clickType, and
 * getParam copies it into indexType and sends it as things_type, so the next fetch through
 * getFromApi loads the chosen tab. Camera results come back through onActivityResult, which hands
 * the saved image URI to the picture-posting screen, while a delete_pos result removes one row
 * from the adapter.
 */
package com.yc.children365.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceBlogBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.space.fresh.SpaceBlogDetailActivity;
import com.yc.children365.universalimageloader.ImageListActivity;
import com.yc.children365.utility.DHCUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceNewThingsActivity extends BaseListTaskActivity implements
		View.OnTouchListener, View.OnClickListener {

	private com.yc.children365.space.fresh.SpaceNewThingsAdapter mAdapter;

	/**
	 * Runs menuClick, which toggles the menu; onTouch posts it with a delay so the menu hides
	 * after the touch is handled.
	 */
	private Runnable mRunDismissMenu = new Runnable() {

		public void run() {
			menuClick();
		}
	};

	private Uri mImageUri;
	private View mContainerMenu;
	/**
	 * Set once a dismiss has been posted, so further touches don't queue more; menuClick clears it
	 * when it hides the menu.
	 */
	private boolean mIsRequestDismissByTouch;

	private TextView mSquare;
	private TextView mExperts;
	private TextView mFriends;
	/**
	 * Tab picked by the user (0, 1 or 2), compared with indexType, the tab of the last request.
	 */
	private int clickType = 0;

	private int indexType;

	public void onCreate(Bundle savedInstanceState) {
		// Android needs window features requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.spaceblog_activity);
		initHeaderByInclude("新鲜事儿");
		initialList();
		addAction(this, "actionSendBlogBtn", R.id.top_more,
				R.drawable.space_photo_selector);
		super.addActionBack();
		super.onCreate(savedInstanceState);
		// 刷新该模块查看时置为0
		MainApplication.intNewThingsCount = 0;
	}

	protected void initialList() {
		mSquare = (TextView) findViewById(R.id.spaceblog_square);
		mExperts = (TextView) findViewById(R.id.spaceblog_experts);
		mFriends = (TextView) findViewById(R.id.spaceblog_friend);
		mSquare.setOnClickListener(this);
		mExperts.setOnClickListener(this);
		mFriends.setOnClickListener(this);
		mSquare.setSelected(true);// 默认广场为高亮状态

		// Uses the adapter from the fresh package; getItem, clearData, refresh and
		// deleteSpecifiedItem below are all its methods.
		mAdapter = new com.yc.children365.space.fresh.SpaceNewThingsAdapter(this);
		baseList = (MyListView) findViewById(R.id.spacebloglist);
		baseList.setPullLoadEnable(true);
		baseList.setPullRefreshEnable(true);
		baseList.setAdapter(mAdapter);
		baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The row id doubles as the data index here, and any failure while opening the
					// detail screen is swallowed so a bad row does nothing.
					SpaceBlogBean bean = mAdapter
							.getItem((int) id);
					String tid = bean.getTid();
					Intent intent = new Intent();
					intent.putExtra("tid", tid);
					intent.setClass(SpaceNewThingsActivity.this,
							SpaceBlogDetailActivity.class);
					SpaceNewThingsActivity.this.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		// Fixed temp file that the camera writes into; the same URI is passed on once the capture
		// returns.
		File imageFile = new File(CommConstant.SYSTEM_TEMP_IMG,
				"upload_from_space.jpg");
		mImageUri = Uri.fromFile(imageFile);
	}

	public void actionLongSendBlogBtn() {
		try {
			Intent it = new Intent();
			it.setClass(SpaceNewThingsActivity.this,
					SpaceBlogNoPicActivity.class);
			startActivityForResult(it, 0);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on touches to the list while the menu is showing; removing the pending
		// runnable first keeps a single dismiss queued.
		if (v == baseList && !mIsRequestDismissByTouch
				&& mContainerMenu.getVisibility() == View.VISIBLE) {
			mIsRequestDismissByTouch = true;
			baseList.removeCallbacks(mRunDismissMenu);
			baseList.postDelayed(mRunDismissMenu, 100);
		}

		// Returning false leaves the touch for the list to scroll or click as usual.
		return false;
	}

	public void actionSendBlogBtn() {
		createInsertPhotoDialog();
	}

	public void menuClick() {
		if (mContainerMenu.getVisibility() == View.VISIBLE) {
			mContainerMenu.setVisibility(View.GONE);
			mIsRequestDismissByTouch = false;
		} else {
			mContainerMenu.setVisibility(View.VISIBLE);
		}
	}

	protected void createInsertPhotoDialog() {
		final CharSequence[] items = {
				getString(R.string.take_a_picture),
				getString(R.string.choose_a_picture),
				getString(R.string.picture_cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.insert_a_picture));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// These shared values are set for every choice, including cancel.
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

	protected void openImageCaptureMenu() {
		try {
			// EXTRA_OUTPUT makes the camera save the full image to mImageUri; if no app handles
			// the capture intent, the exception shows a toast.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
			MainApplication.ShowCustomToast("没有可用的应用");
		}
	}

	protected void openPhotoLibraryMenu() {
		// Resets the shared mTid to "0" before the image list screen opens.
		MainApplication.mTid = "0";
		Intent it = new Intent(this, ImageListActivity.class);
		startActivity(it);
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	public void doRetrieve() {
		super.doRetrieve();
		// Saves the fetch time under the key dateline_new_things after the base retrieval.
		DHCUtil.writeLastTime("dateline_new_things");
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Records the tab this request is for, so onClick can tell whether a later tab tap needs a
		// new fetch.
		indexType = clickType;
		params.put("things_type", indexType);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> params)
			throws Exception {
		List<Object> data = new ArrayList<Object>();
		// A logged-out user gets an empty list without an API call, while an empty or null API
		// result is returned as null.
		if (!Session.isLogined()) {
			return data;
		} else {
			data = MainApplication.mApi.getNewThingsBlogList(params);
			if (data == null || data.size() < 1)
				return null;
		}
		return data;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 2 is the camera capture; the image is sent on only when the camera reports
		// RESULT_OK.
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				Intent it = new Intent(this, SpaceSendBlogPicActivity.class);
				it.putExtra("uri", mImageUri == null ? null : mImageUri
						.toString());
				startActivity(it);
			}
			break;
		case 1024:
			if (data != null) {
				// A result carrying delete_pos removes that row; -1 means no extra was given.
				int pos = data.getIntExtra("delete_pos", -1);
				if (pos != -1) {
					mAdapter.deleteSpecifiedItem(pos);
				}
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spaceblog_square:
			clickType = 0;
			mSquare.setSelected(true);
			mExperts.setSelected(false);
			mFriends.setSelected(false);
			break;
		case R.id.spaceblog_experts:
			clickType = 1;
			mSquare.setSelected(false);
			mExperts.setSelected(true);
			mFriends.setSelected(false);
			break;
		case R.id.spaceblog_friend:
			clickType = 2;
			mSquare.setSelected(false);
			mExperts.setSelected(false);
			mFriends.setSelected(true);
			break;
		default:
			break;
		}
		// Reloads only when the tab changes: with Square (0) loaded, tapping Experts gives 1 ≠ 0,
		// so data is cleared and fetched again, while tapping Experts a second time finds 1 == 1
		// and does nothing.
		if (clickType != indexType) {
			mAdapter.clearData();
			mAdapter.refresh();
			doRetrieve();
		}

	}

}

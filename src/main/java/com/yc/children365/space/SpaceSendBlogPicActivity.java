/*
 * Lets the user pick up to six images, from the camera or an image list screen, and send them
 * either as a blog post with text and a visibility choice or, when MainApplication.mTid is not
 * "0", as photos for that tid and rid with the text and permission views hidden. Each accepted
 * image is kept in three parallel lists: a square thumbnail for the grid, a file prepared by
 * DHCUtil for upload, and its source path for saved state. resetPicLayout rebuilds the grid from
 * the thumbnail list, where a trailing null marks the add-picture cell, so changes strip that null
 * with removeLast first and re-render after. Picked images return through the BC_IMG broadcast,
 * camera shots through onActivityResult, and SendBlogTask uploads the files once actionSendBlog
 * has checked loading, login and upload state. The MainApplication statics mTid, firstShow and
 * imgCount are shared with other screens and are saved, restored and reset here.
 */
package com.yc.children365.space;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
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
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.universalimageloader.ImageListActivity;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.FileUpload;
import com.yc.children365.utility.UserTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceSendBlogPicActivity extends BaseActivity {

	/**
	 * Request code matched in onActivityResult to pick up the camera shot written to imageUri.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 2;

	/**
	 * Passed to the blog upload; the permission labels set it to 1 for private and 0 for all, and
	 * photo uploads ignore it.
	 */
	protected int is_public = 0;//0:all;1:private
	protected TextView  tv_permission_private,tv_permission_all;
	protected ImageView iv_permission_private,iv_permission_all;
	protected EditText et_space_blog;
	protected LinearLayout rl_spaceblog_root;
	protected InputMethodManager im;
	private LinearLayout layoutPermission;
	/**
	 * Index-aligned with mContentBitmaps and mPicturePaths: an image enters all three only when
	 * both its thumbnail and upload file were created, and deleteBitmap removes the same index
	 * from each.
	 */
	protected List<File> mUploadFiles;
	/**
	 * Unlike the other two lists this may end with one null standing for the add-picture cell,
	 * present only while fewer than six entries exist.
	 */
	protected List<Bitmap> mContentBitmaps;
	
	protected UserTask<Void, Integer, Map<String, Object>> uploadTask;
	protected LayoutInflater mInflater;
	
	protected Uri imageUri;

	protected final int COLUMNS = 4;
	protected int mPadding;
	
	/**
	 * Side in pixels of each square grid cell, set once by initImgLp and also used as the
	 * thumbnail target size.
	 */
	private int mImgItemWidth;
	protected LinearLayout.LayoutParams mParentLp;
	protected LinearLayout.LayoutParams mChileLp;
	protected LinearLayout mContainerPic;
	/**
	 * Saved as "img_list" so a recreated activity reloads the same images.
	 */
	protected ArrayList<String> mPicturePaths;
	
	/**
	 * True while the background thumbnail load runs; actionSendBlog refuses to send meanwhile.
	 */
	private boolean mIsLoading;
	/**
	 * Set before SendBlogTask starts and cleared in its onPostExecute, so a second tap on send
	 * only shows a toast.
	 */
	private boolean mIsUploading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared statics are restored first because the title and the hidden views below depend on
		// mTid.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("tid")) {
				MainApplication.mTid = savedInstanceState.getString("tid");
			}
			if (savedInstanceState.containsKey("first_show")) {
				MainApplication.firstShow = savedInstanceState.getBoolean("first_show", false);
			}
			if (savedInstanceState.containsKey("img_count")) {
				MainApplication.imgCount = savedInstanceState.getInt("img_count");
			}
			if (savedInstanceState.containsKey("img_list")) {
				// 以数组形式放回，与下面读取"imagePath"的方式一致
				ArrayList<String> imgList = savedInstanceState.getStringArrayList("img_list");
				if (imgList != null) {
					// Saved paths go back in as the "imagePath" extra and are reloaded below in
					// place of the "uri" extra and the first-show list.
					getIntent().putExtra("imagePath", imgList.toArray(new String[imgList.size()]));
				}
			}
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.space_blog_pic);
		String title = "发表文章";
		if (!MainApplication.mTid.equals("0")) {
			title = "精彩瞬间";
		}
		initHeaderByInclude(title);
		im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		super.addActionBack();
		super.addAction(this,"actionSendBlog",R.id.top_more,R.drawable.btn_top_send_selector);
		initView();
		mInflater = LayoutInflater.from(this);
		mUploadFiles = new ArrayList<File>();
		mContentBitmaps = new ArrayList<Bitmap>();
		mPicturePaths = new ArrayList<String>();
		// Must run before any addBitmap call, since thumbnails are sized by mImgItemWidth.
		initImgLp();
		String uri = getIntent().getStringExtra("uri");
		// Only one image source is used: saved paths from a recreated instance win, then a single
		// "uri" extra, then the "imagePath" array when firstShow is set.
		if (savedInstanceState != null && savedInstanceState.containsKey("img_list")) {
			addBitmap(getIntent().getStringArrayExtra("imagePath"));
		} else if (uri != null) {
			Uri parsedUri = Uri.parse(uri);
			addBitmap(DHCUtil.getPathFromUri(parsedUri));
		} else if (MainApplication.firstShow) {
			String[] imagePath = getIntent().getStringArrayExtra("imagePath");
			addBitmap(imagePath);
		}
		mReceiver = new XBroadcastReceiver(this, "BC_IMG") {
			@Override
			public void onReceive(Context context, Intent data) {
				String[] imagePath = data.getStringArrayExtra("imagePath");
				addBitmap(imagePath);
			}
		};
		File imageFile = new File(CommConstant.SYSTEM_TEMP_IMG, "upload_from_send_blog.jpg");
		imageUri = Uri.fromFile(imageFile);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putString("tid", MainApplication.mTid);
			outState.putBoolean("first_show", MainApplication.firstShow);
			outState.putInt("img_count", MainApplication.imgCount);
			// Only paths are saved; thumbnails and upload files are rebuilt from them in onCreate.
			outState.putStringArrayList("img_list", mPicturePaths);
		}
	}
	
	private void initImgLp() {
		mPadding = (int) (8 * MainApplication.screenDenstity);
		// Four cells share a row with three mPadding gaps, and 24 dp more is taken off the width.
		// Example: 720 px at density 2 gives padding 16 and (720 - 48 - 48) / 4 = 156 px per cell.
		mImgItemWidth = (int) ((MainApplication.widthPixels - mPadding * 3 - 24 * MainApplication.screenDenstity) / 4.0F);
		mChileLp = new LinearLayout.LayoutParams(mImgItemWidth, mImgItemWidth);
		mParentLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParentLp.topMargin = mPadding;
	}
	
	/**
	 * Adds one image on the calling thread, used for the "uri" extra and the camera result.
	 */
	private void addBitmap(String uri) {
		if (uri != null) {
			Bitmap bitmap = DHCUtil.createThumbnailBitmap(this, uri, mImgItemWidth);
			if (bitmap != null) {
				// Drops the trailing add-cell null so the new thumbnail is not placed after it.
				removeLast();
				File file = DHCUtil.getUploadFileFromPath(this, uri, 800);
				// If no upload file can be made the image is skipped, yet the grid is still
				// rebuilt so the removed null comes back.
				if (file != null) {
					mContentBitmaps.add(DHCUtil.getCentSquareBitmap(bitmap));
					mUploadFiles.add(file);
					mPicturePaths.add(uri);
				}
				resetPicLayout();
			}
		}
	}
	
	/**
	 * Loads several paths off the UI thread behind a progress indicator, then re-renders once on
	 * the UI thread.
	 */
	private void addBitmap(final String[] uris) {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				mIsLoading = true;
				onTaskBegin("正在加载图片...");
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				if (uris != null) {
					// The placeholder is removed once up front so all new entries land before it.
					removeLast();
					for (String path : uris) {
						Bitmap bitmap = DHCUtil.createThumbnailBitmap(SpaceSendBlogPicActivity.this, path, mImgItemWidth);
						File file = DHCUtil.getUploadFileFromPath(SpaceSendBlogPicActivity.this, path, 800);
						// A path whose thumbnail or upload file fails is dropped, keeping the
						// three lists aligned.
						if (bitmap != null && file != null) {
							mContentBitmaps.add(DHCUtil.getCentSquareBitmap(bitmap));
							mUploadFiles.add(file);
							mPicturePaths.add(path);
						}
					}
					return true;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				onTaskEnd();
				mIsLoading = false;
				if (result) {
					resetPicLayout();
				}
			}
		};
		// From Honeycomb on execute() runs tasks one at a time, so the pool executor is requested
		// explicitly there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}
	
	/**
	 * The tag is the grid index written by resetPicLayout; each bounds check skips a list shorter
	 * than that index.
	 */
	private void deleteBitmap(String tag) {
		int i = Integer.parseInt(tag);
		if (i < mContentBitmaps.size()) {
			mContentBitmaps.remove(i);
		}
		if (i < mUploadFiles.size()) {
			mUploadFiles.remove(i);
		}
		if (i < mPicturePaths.size()) {
			mPicturePaths.remove(i);
		}
		// Example: [a, b, c, null] with tag "1" becomes [a, c, null], removeLast leaves [a, c],
		// and the rebuild adds the null back, giving one row of three cells.
		removeLast();
		resetPicLayout();
	}
	
	/**移除可能的null对象，防止加载图片的时候添加null对象到列表中*/
	private void removeLast() {
		if (mContentBitmaps.size() > 0) {
			if (mContentBitmaps.get(mContentBitmaps.size() - 1) == null) {
				mContentBitmaps.remove(mContentBitmaps.size() - 1);
			}
		}
	}
	
	/**
	 * Six images get no null and so no add cell; five images plus the null make six cells, laid
	 * out as a row of four and a row of two.
	 */
	private void resetPicLayout() {
		if (mContainerPic.getChildCount() > 0) {
			mContainerPic.removeAllViews();
		}
		// 不足6张时在末尾添加null，作为"添加图片"按钮的占位
		if (mContentBitmaps.size() < 6) {
			mContentBitmaps.add(null);
		}
		int size = mContentBitmaps.size();
		for (int i = 0; i < size; i += COLUMNS) {
			LinearLayout childLayout = new LinearLayout(this);
			childLayout.setOrientation(LinearLayout.HORIZONTAL);
			childLayout.setLayoutParams(mParentLp);
			int iMax = i + COLUMNS;
			for (int j = i; j < iMax; j++) {
				if (j < size) {
					RelativeLayout rl = (RelativeLayout) mInflater.inflate(R.layout.space_send_blog_item, null);
					ImageView img = (ImageView) rl.findViewById(R.id.img_space_send_blog_item);
					ImageView imgDelete = (ImageView) rl.findViewById(R.id.img_space_send_blog_item_delete);
					// Image cells get a delete button tagged with their index; a null cell becomes
					// the add button only when it is last.
					if (mContentBitmaps.get(j) != null) {
						img.setImageBitmap(mContentBitmaps.get(j));
						imgDelete.setImageResource(R.drawable.deletbutton);
						imgDelete.setTag(String.valueOf(j));
						imgDelete.setOnClickListener(MyClickListener);
					} else if (j == size - 1) {
						img.setImageResource(R.drawable.selector_add_pic);
						img.setTag("add_pic");
						img.setOnClickListener(MyClickListener);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mImgItemWidth, mImgItemWidth);
					// Every cell but the last column gets a right gap, matching the three gaps
					// assumed in initImgLp.
					if (j % COLUMNS != COLUMNS - 1) {
						lp.rightMargin = mPadding;
					}
					rl.setLayoutParams(lp);
					childLayout.addView(rl);
				} else {
					break;
				}
			}
			mContainerPic.addView(childLayout);
		}
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}
	
	/**
	 * Checks run in order: still loading, no images, not logged in (opens login with login_type
	 * 2), already uploading; only when all pass does SendBlogTask start.
	 */
	public void actionSendBlog() {
		im.hideSoftInputFromWindow(et_space_blog.getWindowToken(), 0); 
		if (mIsLoading) {
			MainApplication.ShowCustomToast("正在加载图片，请稍等...");
		} else if (mUploadFiles.size() == 0) {
			MainApplication.ShowCustomToast("请添加图片");
		} else if (Session.isLogined()) {
			if (mIsUploading) {
				MainApplication.ShowCustomToast("正在上传，请耐心等待...");
			} else {
				mIsUploading = true;
				uploadTask = new SendBlogTask().execute();
			}
		} else {
			MainApplication.login_type = 2;
			DHCUtil.toLoginActivity(SpaceSendBlogPicActivity.this, "");
		}
	}
	
	public void initView(){
		layoutPermission = (LinearLayout)findViewById(R.id.layout_permission);
		rl_spaceblog_root = (LinearLayout)findViewById(R.id.rl_spaceblog_root);
		et_space_blog = (EditText)findViewById(R.id.et_space_blog);
		iv_permission_private = (ImageView)findViewById(R.id.iv_permission_private);
		iv_permission_all = (ImageView)findViewById(R.id.iv_permission_all);
		tv_permission_private = (TextView)findViewById(R.id.tv_permission_private);
		tv_permission_all = (TextView)findViewById(R.id.tv_permission_all);
		mContainerPic = (LinearLayout) super.findViewById(R.id.container_space_bolg_pic);
		
		rl_spaceblog_root.setOnClickListener(MyClickListener);
		tv_permission_private.setOnClickListener(MyClickListener);
		tv_permission_all.setOnClickListener(MyClickListener);
		
		if (!MainApplication.mTid.equals("0")) {
			et_space_blog.setVisibility(View.GONE);
			layoutPermission.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener MyClickListener = new View.OnClickListener()
	{public void onClick(View v)
	{
		// The add cell and delete buttons carry string tags; any other tag reaches deleteBitmap,
		// which parses it as an index.
		String tag = (String) v.getTag();
		if (tag != null && tag.equals("add_pic")) {
			createInsertPhotoDialog();
		} else {
			if (tag != null) {
				deleteBitmap(tag);
			}
			// Delete buttons match none of these ids, so nothing more happens for them.
			switch (v.getId())
			{
				case R.id.rl_spaceblog_root:
					im.hideSoftInputFromWindow(et_space_blog.getWindowToken(), 0);
					break;
				case R.id.tv_permission_private:
					iv_permission_private.setImageResource(R.drawable.permission_selected);
					iv_permission_all.setImageResource(R.drawable.permission);
					is_public=1;
					break;
				case R.id.tv_permission_all:
					iv_permission_private.setImageResource(R.drawable.permission);
					iv_permission_all.setImageResource(R.drawable.permission_selected);
					is_public=0;
					break;
			}
		}
	}
	};
	
	/**
	 * Reports through a map with "ret" and "msg"; onPostExecute treats a "ret" of at least 1 as
	 * success.
	 */
	protected class SendBlogTask extends UserTask<Void, Integer, Map<String, Object>> {

		@Override
		public void onPreExecute() {
			onTaskBegin(getString(R.string.system_task_begin_string));
		}

		@Override
		public Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			try {
				String message = et_space_blog.getText().toString();
				File[] imgs = new File[mUploadFiles.size()];
				int size = mUploadFiles.size();
				for (int i = 0; i < size; i++) {
					imgs[i] = mUploadFiles.get(i);
				}
				int ret;
				// "0" means a blog post with the text and is_public; any other tid uploads photos
				// to mTid and mRid without the text.
				if (MainApplication.mTid.equals("0")) {
					ret = FileUpload.uploadBusinessBlogPicture(CommConstant.BUSINESS_TYPE_BLOG_PIC, is_public, imgs, message);
				} else {
					ret = FileUpload.uploadBusinessPhoto(CommConstant.kid_sendPhoto, MainApplication.mTid, MainApplication.mRid, imgs);
				}
				// A negative upload code stores only "msg"; "ret" is set to 1 only on a
				// non-negative result.
				if(ret<0){
					ret_map.put("msg", "失败");
				}else{
					ret_map.put("ret", 1);
					ret_map.put("msg", "成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret_map.put("ret", -1);
				ret_map.put("msg", "发表失败！");
			}
			// Checked after the upload returns, so a cancel from onPause overrides any earlier
			// result with -2.
			if(isCancelled()){
				ret_map.put("ret", -2);
				ret_map.put("msg", "发送已取消!");
			}
			return ret_map;
		}

		@Override
		public void onPostExecute(Map<String, Object> result) {
			onTaskEnd();
			mIsUploading = false;
			int ret = DHCUtil.getInt(result.get("ret"));	
			// Success closes the screen, marks state for refresh and sends BC_FINISH_ACTIVITY and
			// BC_SEND_MSG_SUCCESS; any other code shows the failure toast.
			if(ret>=1){
				MainApplication.mCurrentActivityState = CommConstant.ACTIVITY_STATE_REFRESH;
				SpaceSendBlogPicActivity.this.finish();
				Intent mIntent = new Intent("BC_FINISH_ACTIVITY");
				sendBroadcast(mIntent);
				sendBroadcast(new Intent("BC_SEND_MSG_SUCCESS"));
				MainApplication.mIsNewLogin=true;
			}else{
				MainApplication.ShowCustomToast("上传失败");
			}
		}
	}
	
	protected void createInsertPhotoDialog(){
		CharSequence[] items = { getString(R.string.take_a_picture), getString(R.string.choose_a_picture),getString(R.string.picture_cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(SpaceSendBlogPicActivity.this);
	    builder.setTitle(getString(R.string.insert_a_picture));
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	// Cleared so newly picked images arrive through the BC_IMG broadcast instead of
	        	// opening another composer.
	        	MainApplication.firstShow = false;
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
		try{
			// If no app handles the capture action the exception is caught and a toast shown.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
			startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	    }catch(Exception e) {
	    	e.printStackTrace();
	    	MainApplication.ShowCustomToast("无法打开相机");
	    } 
	}
	
	protected void openPhotoLibraryMenu() {
		// The +1 offsets the placeholder null counted in size. Example: two images plus the null
		// give size 3, so imgCount = 6 - 3 + 1 = 4 more allowed.
		MainApplication.imgCount = 6 - mContentBitmaps.size()+1;
		Intent intent = new Intent(SpaceSendBlogPicActivity.this,ImageListActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera request arrives here; the image list screen answers via BC_IMG.
		switch (requestCode) {
			case REQUEST_IMAGE_CAPTURE:
				if (RESULT_OK == resultCode) {
					addBitmap(DHCUtil.getPathFromUri(imageUri));
				} 
				break;
		}
	}
	
	@Override
	protected void onPause() {
		// Only when the activity is really closing are firstShow and imgCount reset and a running
		// upload cancelled; pausing for the camera or image list leaves them alone.
		if (isFinishing()) {
			MainApplication.firstShow = true;
			if (uploadTask != null) {
				uploadTask.cancel(true);
			}
			MainApplication.imgCount = 6;
		}
		super.onPause();
	}
}

/*
 * Shows a grid of device images from one folder and lets the user pick up to
 * MainApplication.imgCount of them. refreshData queries the media store off the main thread
 * through listAlldir and fills mData, which the grid adapter shares. Each MyAlbum's selected flag
 * (1 or 0) is the selection state, and getSelectedList reads it back in mData order. Each pick
 * adds a thumbnail to a horizontal strip, tracked per album in hashMap so removePath can take it
 * out again, and the preview label shows the count. The pager screen can return edited lists,
 * after which the strip is rebuilt; actionOk sends the selected paths on.
 */
package com.yc.children365.universalimageloader;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.model.MyAlbum;
import com.yc.children365.space.SpaceSendBlogPicActivity;
import com.yc.children365.utility.DHCUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册
 * 
 */

public class MyAlbumActivity extends AbsListViewBaseActivity{

	private GridView mGridView;
	private ImageAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it is always refilled in place (clear then addAll), so
	 * the adapter keeps the same reference.
	 */
	private List<MyAlbum> mData = new ArrayList<MyAlbum>();
	/**
	 * Compared with the name of each image's parent folder in listAlldir; only exact matches are
	 * listed, and a null value from the intent matches nothing.
	 */
	private String type="";//要显示的图片所在目录名

	private LinearLayout mSelectedImageContainer;
	private LinearLayout.LayoutParams mSelectedLp;
	/**
	 * Maps each picked album to its thumbnail in the strip; removePath needs it to find the view
	 * to take out.
	 */
	private HashMap<MyAlbum, ImageView> hashMap = new HashMap<MyAlbum, ImageView>();
	private TextView mButOk;
	private HorizontalScrollView mHorizontalScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.album_activity);

		initHeaderByInclude("相册");

		super.addActionBack();

		addAction(this, "actionOk", R.id.top_more,R.drawable.btn_top_send_selector);

		type=getIntent().getStringExtra("type");
		
		// 49 dp converted to pixels and rounded, e.g. density 2.0 gives 98.5, cast to 98; used as
		// the square size of every strip thumbnail.
		int mSelectedImgWidth = (int) (49 * MainApplication.screenDenstity + 0.5f);
		mSelectedLp = new LinearLayout.LayoutParams(mSelectedImgWidth, mSelectedImgWidth);

		init();
		initListener();

		super.finishByReceiver();

	}
	
	@Override
	public void actionBack(){
		super.actionBack();
	}

	public void actionOk(){
		// The first branch broadcasts BC_FINISH_ACTIVITY and starts the send page with the paths.
		// The other branch broadcasts the paths as BC_IMG, then the same finish broadcast.
		if(MainApplication.firstShow){
			Intent it=new Intent(this,SpaceSendBlogPicActivity.class);
			it.putExtra("imagePath", list2Arr());
			sendBroadcast(new Intent("BC_FINISH_ACTIVITY"));
			startActivity(it);
		}else{
			Intent it=new Intent();
			it.setAction("BC_IMG");
			it.putExtra("imagePath", list2Arr());
			sendBroadcast(it);
			
			sendBroadcast(new Intent("BC_FINISH_ACTIVITY"));
		}
		 
		super.actionBack();
	}

	/**
	 * Collects the paths of selected albums in grid order; an empty selection gives an empty
	 * array.
	 */
	public String[] list2Arr(){
		List<MyAlbum> imgList=getSelectedList();
		int l=imgList.size();
		String[] strArr=new String[l];
		for(int i=0;i<l;i++){
			strArr[i]=imgList.get(i).getPath();
		}
		return strArr;

	}

	private void init() {
		mGridView = (GridView) findViewById(R.id.MainGridViewGrid);
		mAdapter = new ImageAdapter(this, mData);
		mGridView.setAdapter(mAdapter);

		// 设置滚动监听
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Tells the adapter whether the grid is moving: true while touch-scrolling or
				// flinging, false once it comes to rest.
				mAdapter.startToLoadImg(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mSelectedImageContainer = (LinearLayout) findViewById(R.id.selected_image_layout);
		mButOk = (TextView) findViewById(R.id.ok_button);
		mButOk.setText("预览(0/"+MainApplication.imgCount+")");

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		// Loading starts only after the adapter and strip views exist, since onPostExecute
		// notifies mAdapter.
		refreshData();
	}

	/**
	 * Rebuilds the strip from scratch from the flags in mData, used after the pager screen returns
	 * new lists; tapping one of these thumbnails deselects it and redraws the grid so its toggle
	 * follows.
	 */
	private void initSelectImage() {
		if (mSelectedImageContainer.getChildCount() > 0) {
			mSelectedImageContainer.removeAllViews();
		}
		List<MyAlbum> lList=getSelectedList();
		for (final MyAlbum album: lList) {
			ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.choose_imageview, null);
			mSelectedImageContainer.addView(imageView, mSelectedLp);
			DHCUtil.displayLocalImg(album.getPath(), imageView);

			hashMap.put(album, imageView);

			imageView.setOnClickListener(new View.OnClickListener()

			{
				@Override
				public void onClick(View v) {
					removePath(album);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
		mButOk.setText("预览(" + mSelectedImageContainer.getChildCount() + "/"+MainApplication.imgCount+")");
	}

	private void initListener() {

		mAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position, final MyAlbum album, boolean isChecked) {
				// The limit check runs before the toggle state is used: with imgCount 9 and 9
				// thumbnails shown, 10 > 9, so the toggle is forced off; an album that was not
				// picked gets the toast and nothing else, while a picked one is removed and
				// handling continues.
				if ((mSelectedImageContainer.getChildCount() + 1) > MainApplication.imgCount) {
					toggleButton.setChecked(false);
					if (!removePath(album)) {
						MainApplication.ShowCustomToast("只能选择" + MainApplication.imgCount + "张图片");
						return;
					}
				}

				// The check mark sits in the same grid cell as the toggle, so it is found through
				// the toggle's parent.
				ViewGroup viewGroup = (ViewGroup) toggleButton.getParent();
				final ImageView check = (ImageView) viewGroup.findViewById(R.id.check);

				if (isChecked) {
					check.setSelected(true);
					// Prevents a second thumbnail for an album already in the strip.
					if (!hashMap.containsKey(album)) {
						ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.choose_imageview, null);

						mSelectedImageContainer.addView(imageView, mSelectedLp);
						// Delayed so the new thumbnail has been laid out; the scroll then shows
						// the end of the strip, e.g. a 600 px strip in a 480 px view scrolls to
						// 120.
						imageView.postDelayed(new Runnable() {
							public void run() {
								int off = mSelectedImageContainer.getMeasuredWidth() - mHorizontalScrollView.getWidth();
								if (off > 0) {
									mHorizontalScrollView.smoothScrollTo(off, 0);
								}
							}
						}, 100L);

						hashMap.put(album, imageView);
						album.setSelected(1);
						DHCUtil.displayLocalImg(album.getPath(), imageView);
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toggleButton.setChecked(false);
								removePath(album);
								check.setSelected(false);
							}
						});

						mButOk.setText("预览(" + mSelectedImageContainer.getChildCount() + "/"+MainApplication.imgCount+")");
					}
				} else {
					check.setSelected(false);
					removePath(album);
				}
			}

			@Override
			public void showAllImg(int position) {
				// Opens the pager on the whole folder list with request code 1; onActivityResult
				// then replaces mData with what comes back.
				Intent intent = new Intent(MyAlbumActivity.this, LocalImagePagerActivity.class);
				intent.putExtra("com.yc.children365.universalimageloader.IMAGES", (Serializable) mData);
				intent.putExtra("com.yc.children365.universalimageloader.IMAGE_POSITION", position);
				startActivityForResult(intent, 1);
			}
		});

		mButOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Preview opens only the selected images, from the first, with request code 2,
				// whose result is merged by path.
				if (getSelectedList().size() != 0) {
					Intent intent = new Intent(MyAlbumActivity.this, LocalImagePagerActivity.class);
					intent.putExtra("com.yc.children365.universalimageloader.IMAGES", (Serializable) getSelectedList());
					intent.putExtra("com.yc.children365.universalimageloader.IMAGE_POSITION", 0);
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	/**
	 * Builds a new list on each call by scanning mData, so its order follows the grid, not the
	 * order of picking.
	 */
	public List<MyAlbum> getSelectedList() {
		List<MyAlbum> list = new ArrayList<MyAlbum>();
		for (MyAlbum album : mData) {
			if (album.getSelected() == 1) {
				list.add(album);
			}
		}
		return list;
	}

	/**
	 * Returns true whenever the album has a strip entry, even if its flag is already 0; only a
	 * flagged album is unflagged, its view removed and the label updated. False tells the limit
	 * check in onItemClick that the album was never picked.
	 */
	private boolean removePath(MyAlbum album) {
		if (hashMap.containsKey(album)) {
			if (album.getSelected() == 1) {
				album.setSelected(0);
				mSelectedImageContainer.removeView(hashMap.get(album));
				hashMap.remove(album);
				mButOk.setText("预览(" + mSelectedImageContainer.getChildCount() + "/" + MainApplication.imgCount + ")");
			}
			return true;
		}
		return false;
	}

	private void refreshData() {

		// The media store query runs in doInBackground; mData and the adapter are touched only in
		// onPostExecute on the main thread, and skipped if the screen is finishing.
		new AsyncTask<Void, Void, ArrayList<MyAlbum>>() {

			@Override
			protected ArrayList<MyAlbum> doInBackground(final Void... unused) {
				ArrayList<MyAlbum> tmpList = listAlldir();
				return tmpList;
			}

			@Override
			protected void onPostExecute(final ArrayList<MyAlbum> tmpList) {

				if (MyAlbumActivity.this == null || MyAlbumActivity.this.isFinishing()) {
					return;
				}
				mData.clear();
				mData.addAll(tmpList);
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * 列举指定目录下的所有图片
	 */
	private ArrayList<MyAlbum> listAlldir() {
		// Reads only the DATA column (the file path) of every external image and keeps those whose
		// folder name equals type; a null cursor gives an empty list.
		ArrayList<MyAlbum> list=new ArrayList<MyAlbum>();
		String[] proj = {MediaStore.Images.Media.DATA};

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				null);

		if (null == cursor) {

			return list;

		}

		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			do {
				MyAlbum album=new MyAlbum();
				String path = cursor.getString(column_index);
				// Example: /sdcard/DCIM/Camera/a.jpg gives pa /sdcard/DCIM/Camera and paStr
				// Camera; a path with no slash keeps the whole path as both pa and paStr.
				int b = path.lastIndexOf("/");
				if (b < 0) {
					b = path.length();
				}
				String pa = path.substring(0, b);// 隐去图片名称，得到图片所在目录
				String paStr = pa.substring(pa.lastIndexOf("/") + 1);//得到上一层目录名称
				if(paStr.equals(type)){
					album.setPath(path);
					list.add(album);
				}
			} while (cursor.moveToNext());

		}
		cursor.close();
		return list;
	}
	 @Override  
	    public void onBackPressed() {  
		 // Back finishes this screen directly, without the broadcasts that actionOk sends.
		 finish(); 
	    } 
	// 接收从查看大图页面返回的选择结果
	 
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A result with no data intent changes nothing.
			if (data != null) {
				if (requestCode == 2) {// 大图页面点击确定
					// Code 2 returns only the previewed selection, so it is merged into the full
					// list with replace rather than replacing it.
					List<MyAlbum> list = (List<MyAlbum>) data.getSerializableExtra("com.yc.children365.universalimageloader.IMAGES");
					List<MyAlbum> oldlist = new ArrayList<MyAlbum>();
					oldlist.addAll(mData);
					mData.clear();
					mData.addAll(replace(oldlist, list));
					mAdapter.notifyDataSetChanged();
					initSelectImage();
				} else if (requestCode == 1) {// 大图页面点击添加选择
					// Code 1 returns the whole list that was passed in, so it replaces mData
					// outright.
					List<MyAlbum> list = (List<MyAlbum>) data.getSerializableExtra("com.yc.children365.universalimageloader.IMAGES");
					mData.clear();
					mData.addAll(list);
					mAdapter.notifyDataSetChanged();
					initSelectImage();
				}
			}
		}

		/**
		 * Keeps oldlist's order and length: each entry whose path matches one in sublist is
		 * swapped for that returned object, whatever its flag, and the others stay; e.g. old
		 * [a,b,c] with returned [b'] gives [a,b',c].
		 */
		public List<MyAlbum> replace(List<MyAlbum> oldlist, List<MyAlbum> sublist) {
			List<MyAlbum> newlist = new ArrayList<MyAlbum>();
			for (int i = 0; i < oldlist.size(); i++) {
				MyAlbum album = oldlist.get(i);
				boolean replaced = false;
				for (int j = 0; j < sublist.size(); j++) {
					MyAlbum sub = sublist.get(j);
					if (album.getPath().equals(sub.getPath())) {
						if (sub.getSelected() == 1) {
							newlist.add(sub);
						}else {
							newlist.add(sub);
						}
						replaced = true;
						break;
					}

				}
				// 未在返回结果中的图片保持原样
				if (!replaced) {
					newlist.add(album);
				}
			}
			return newlist;
		}
	

}

/*
 * Lists every folder on external storage that holds images, one row per folder with its image
 * count, and opens MyAlbumActivity for a tapped folder. onCreate sets up the window, builds the
 * list and its adapter in initList, then calls getImgList. getImgList queries the media store for
 * file paths, reduces each path to its parent folder name, merges rows with the same name through
 * removeDuplicate and hands the result to the adapter. initList must run before getImgList,
 * because getImgList writes into the adapter that initList creates.
 */
package com.yc.children365.universalimageloader;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yc.children365.R;
import com.yc.children365.common.BaseActivity;
import com.yc.children365.common.model.ImgPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片列表类
 */

public class ImageListActivity extends BaseActivity {
	private ListView imglist;
	private ImageListAdapter adapter;
	private boolean mIsRunning = true;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);	
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		requestWindowFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.imagelist_activity);
		initHeaderByInclude("照片");		
		super.addActionBack();
		initList();
		// Needs the adapter created by initList just above.
		getImgList();
		super.finishByReceiver();

	}
	@Override
	public void actionBack() {
		super.actionBack();
	}
	public void initList() {
		imglist = (ListView) this.findViewById(R.id.imglist);
		adapter = new ImageListAdapter(this);
		imglist.setAdapter(adapter);
		imglist.setOnItemClickListener(OnItemListener);
	}

	public void getImgList() {
		ArrayList<ImgPath> paths = new ArrayList<ImgPath>();
		// 图片在管理器
		String[] proj = { MediaStore.Images.Media.DATA };
		// Only the DATA column, the file path, is requested; with no selection or sort order,
		// every image row comes back in the provider's default order.
		Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
		// A null cursor skips the scan, and an empty list still goes to the adapter.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				do {
					String path = cursor.getString(column_index);					
					ImgPath imgPath = new ImgPath();
					imgPath.setPath(path);
					// Reduces the path to its parent folder's name: "/sdcard/DCIM/Camera/a.jpg"
					// cuts at the last slash to "/sdcard/DCIM/Camera", then keeps the part after
					// the next slash, "Camera". A path with no slash such as "a.jpg" keeps the
					// whole name as its type.
					String ImgType = "";
					if(path.lastIndexOf("/")==-1)ImgType = path.substring(0);
					else ImgType = path.substring(0, path.lastIndexOf("/"));
					ImgType = ImgType.substring(ImgType.lastIndexOf("/") + 1);
					imgPath.setType(ImgType);					
					paths.add(imgPath);	
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// 将相同的目录合起来
		paths = (ArrayList<ImgPath>) removeDuplicate(paths);		
		// addData appends to the adapter's list, and refresh makes the list redraw.
		adapter.addData(paths);
		adapter.refresh();

	}

	//去除
	public List removeDuplicate(List list) {
		// hm counts rows per folder name. The first row for each name is kept in its original
		// place and later ones are removed, so [Camera, Screenshots, Camera] becomes [Camera,
		// Screenshots] with Camera counted 2.
		HashMap<String, Integer> hm = new HashMap<String, Integer>();
		int i =0;
		for (i = 0; i < list.size(); i++) {
			ImgPath brd = (ImgPath) list.get(i);
			brd.getType().equals("ThemeResource");
			if (hm.get(brd.getType()) != null) {
				list.remove(i);
				// The removal shifts the next element into index i, so stepping back makes the
				// loop's i++ visit it.
				i--;
				hm.put(brd.getType(), Integer.valueOf(hm.get(brd.getType())).intValue() + 1);
			} else {
				hm.put(brd.getType(), 1);
			}
		}
		// Counts are written in a second pass because a folder's total is known only after every
		// duplicate has been seen.
		for (i = 0; i < list.size(); i++) {
			ImgPath brd = (ImgPath) list.get(i);			
			brd.setCount(Integer.valueOf(hm.get(brd.getType()).toString()));
		}
		return list;

	}	
	
	private AdapterView.OnItemClickListener OnItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {	
			try {
				// The adapter's getItemId returns the position, so id picks the row that was
				// tapped.
				ImgPath imgPath = adapter.getItem((int)id);					
				Intent it = new Intent(ImageListActivity.this,
						MyAlbumActivity.class);						
				// Only the folder name travels to MyAlbumActivity, under the key "type".
				it.putExtra("type",imgPath.getType());
				ImageListActivity.this.startActivity(it);		
			} catch (Exception e) {		
			}			
		}
	};

	

}

/*
 * Backs the folder list with ImgPath rows, each showing a preview from its path, the folder name
 * and an image count. Rows arrive through addData, which appends, and appear only after refresh
 * calls notifyDataSetChanged; clearData empties the list. getView reuses row views through a
 * ViewHolder kept in each view's tag.
 */
package com.yc.children365.universalimageloader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.ImgPath;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器
 */
public class ImageListAdapter extends BaseListAdapter {

	private int mWidth;
	private List<ImgPath> ImageList = new ArrayList<ImgPath>();
	
	public ImageListAdapter(Activity context) {
		super(context);
		DHCUtil.checkScreenParams();
		// Converts 90 dp to pixels, e.g. 180 at density 2.0; checkScreenParams is called before
		// screenDenstity is read.
		mWidth = (int) (90 * MainApplication.screenDenstity);
	}

	@Override
	public int getCount() {
		return ImageList.size();
	}

	@Override
	public ImgPath getItem(int position) {
		// An index outside the list, such as -1 or size(), yields null instead of throwing.
		return (position < ImageList.size() && position >= 0) ? ImageList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, which ImageListActivity's click handler depends on.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder curHolder = null;
		View v = convertView;
		if (v == null) {
			// Passing the parent with attach false gives the row the parent's layout params while
			// leaving the ListView to add it.
			v = mInflater.inflate(R.layout.imagelist_item, parent, false);
			curHolder = new ViewHolder();
			curHolder.iv_img_icon = (ImageView) v
					.findViewById(R.id.iv_img_icon);
			curHolder.tv_img_path = (TextView) v
					.findViewById(R.id.tv_img_path);
			curHolder.txtCount = (TextView) v.findViewById(R.id.txt_img_count);
			v.setTag(curHolder);
		} else {
			curHolder = (ViewHolder) v.getTag();
		}
		ImgPath imgPath = ImageList.get(position);		
		// The ImageView is tagged with the path it should show before loading starts.
		curHolder.iv_img_icon.setTag(imgPath.getPath());
		DHCUtil.displayLocalImg(imgPath.getPath(),curHolder.iv_img_icon);
		curHolder.tv_img_path.setText(imgPath.getType());		
		// A count of 5 shows as "(5张图片)".
		curHolder.txtCount.setText("("+ imgPath.getCount() +"张图片)");
		return v;
	}

	private class ViewHolder {
		private ImageView iv_img_icon;
		private TextView tv_img_path;
		private TextView txtCount;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void clearData() {
		this.ImageList.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(List list) {
		// Appends to the existing rows; call clearData first to replace them.
		this.ImageList.addAll(list);
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return ImageList.size();
	}

	
}

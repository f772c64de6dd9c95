package com.yc.children365.universalimageloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.yc.children365.R;
import com.yc.children365.common.model.MyAlbum;
import com.yc.children365.utility.DHCUtil;

import java.util.List;

/**
 * 相册图片网格：each cell shows one picture with a toggle to pick it. The list is the caller's own
 * list, so the caller changes it and then calls notifyDataSetChanged.
 */
public class ImageAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		/**
		 * The toggle was tapped; isChecked is its state after the tap.
		 */
		void onItemClick(ToggleButton toggleButton, int position, MyAlbum album, boolean isChecked);

		/**
		 * The picture itself was tapped: show the pictures large from this position.
		 */
		void showAllImg(int position);
	}

	private List<MyAlbum> mDataList;
	private LayoutInflater mInflater;
	private OnItemClickListener mListener;
	/**
	 * True while the grid scrolls: cells bound then keep no picture until the grid stops.
	 */
	private boolean mBusy = false;

	public ImageAdapter(Context context, List<MyAlbum> dataList) {
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * isScrolling true stops loading pictures; false loads them for the cells on screen.
	 */
	public void startToLoadImg(boolean isScrolling) {
		mBusy = isScrolling;
		if (!mBusy) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public MyAlbum getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_imageview, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyAlbum album = mDataList.get(position);
		boolean selected = album.getSelected() == 1;
		holder.toggleButton.setChecked(selected);
		holder.check.setSelected(selected);

		String path = album.getPath();
		// A recycled cell drops the picture of its earlier item at once; the new one is loaded
		// only when the grid is not scrolling.
		if (path == null || !path.equals(holder.imageView.getTag())) {
			holder.imageView.setTag(null);
			holder.imageView.setImageDrawable(null);
		}
		if (!mBusy && path != null && !path.equals(holder.imageView.getTag())) {
			holder.imageView.setTag(path);
			DHCUtil.displayLocalImg(path, holder.imageView);
		}

		final ToggleButton toggleButton = holder.toggleButton;
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(toggleButton, position, album, toggleButton.isChecked());
				}
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.showAllImg(position);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private ImageView imageView;
		private ToggleButton toggleButton;
		private ImageView check;
	}
}

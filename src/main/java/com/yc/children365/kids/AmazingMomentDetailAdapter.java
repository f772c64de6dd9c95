/*
 * Lays out album pictures as a grid of four per list row. Data flows the same way as in the album
 * adapter: addData appends to mAllData, refreshData regroups the entries into rows in mData, and
 * setAddPicEnabled inserts or removes a synthetic first entry whose attachment is "-1". Tapping
 * that entry calls the registered OnAddPicClickedListener. Tapping a picture opens
 * WebImagePagerActivity on the whole loaded list, with the index adjusted for the synthetic entry.
 */
package com.yc.children365.kids;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.ThumbPicture;
import com.yc.children365.universalimageloader.WebImagePagerActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class AmazingMomentDetailAdapter extends BaseListAdapter {
	/**
	 * Attachment value that marks the synthetic add-picture entry.
	 */
	private final String ADD_NEW_PIC = "-1";
	
	private final int MARGIN = 20;
	private final int COLUMN = 4;
	private LinearLayout.LayoutParams mImgLp;
	
	private List<List<ThumbPicture>> mData = new ArrayList<List<ThumbPicture>>();
	private List<ThumbPicture> mAllData = new ArrayList<ThumbPicture>();
	
	private OnAddPicClickedListener mListener;
	
	public AmazingMomentDetailAdapter(Activity context) {
		super(context);
		DHCUtil.checkScreenParams();
		// Example: widthPixels 720 and density 2 give (720 - 40) / 4 - 0.5 = 169.5, cast down to
		// 169 px per side.
		int width = (int) ((MainApplication.widthPixels - MARGIN * MainApplication.screenDenstity) / 4f - 0.5f);
		mImgLp = new LinearLayout.LayoutParams(width, width);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ThumbPicture getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder {
		private ImageView[] img = new ImageView[COLUMN];
	}
	
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.kids_amazing_moment_detail_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.img[0] = (ImageView)convertView.findViewById(R.id.img_kids_amazing_moment_detail_item_0);
			holder.img[1] = (ImageView)convertView.findViewById(R.id.img_kids_amazing_moment_detail_item_1);
			holder.img[2] = (ImageView)convertView.findViewById(R.id.img_kids_amazing_moment_detail_item_2);
			holder.img[3] = (ImageView)convertView.findViewById(R.id.img_kids_amazing_moment_detail_item_3);
			
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// All four cells are hidden first, since a recycled view may come from a fuller row.
		holder.img[0].setVisibility(View.INVISIBLE);
		holder.img[1].setVisibility(View.INVISIBLE);
		holder.img[2].setVisibility(View.INVISIBLE);
		holder.img[3].setVisibility(View.INVISIBLE);
		
		final List<ThumbPicture> subList = mData.get(position);
		for (int i=0; i<subList.size(); i++) {
			final int pos = i;
			ThumbPicture bean = subList.get(pos);
			holder.img[i].setVisibility(View.VISIBLE);
			
			String imgUrl = DHCUtil.getImageUrl(bean.getAttachment(), 3);
			imgUrl = DHCUtil.addSuffixSmall(imgUrl);
			holder.img[i].setLayoutParams(mImgLp);
			
			// Only the add entry in row 0 gets the icon; the URL built above is not used for it.
			if (bean.getAttachment().equals(ADD_NEW_PIC) && position == 0) {
				holder.img[i].setImageResource(R.drawable.img_amazing_moment_add);
			}
			else {
				holder.img[i].setTag(imgUrl);
				DHCUtil.displayImageByDownloadForAmazingDetail(holder.img[i], imgUrl);
			}
			
			holder.img[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThumbPicture space = subList.get(pos);
					
					// Both pos and position must be 0, which limits the add action to the first
					// cell of the first row.
					if (space.getAttachment().equals(ADD_NEW_PIC) && pos == 0 && position == 0) {
						if (mListener != null) {
							mListener.onAddPicClicked();
						}
					}
					else {
						// Flat index of the tapped picture: row times four plus column. Example:
						// row 2, column 1 gives 9. If the add entry is at index 0 it is removed
						// from the copy and the index drops to 8, matching the pictures-only list.
						int clickPos = (position * COLUMN) + pos;
						// A copy is passed so that removing the add entry leaves mAllData
						// unchanged.
						List<ThumbPicture> imgs = new ArrayList<ThumbPicture>();
						for (ThumbPicture pic : mAllData) {
							imgs.add(pic);
						}
						if (imgs.get(0).getAttachment().equals(ADD_NEW_PIC)) {
							imgs.remove(0);
							--clickPos;
						}
						DHCUtil.startImagePagerActivity(mContext, imgs, clickPos, WebImagePagerActivity.class);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public void clearData() {
		mData.clear();
		mAllData.clear();
	}

	@Override
	public void addData(List list) {
		// Null or empty pages leave the grid unchanged.
		if (null != list && list.size() > 0) {
			mAllData.addAll(list);
			refreshData();
		}
	}
	
	private void refreshData() {
		mData.clear();
		int size = mAllData.size();
		for(int i=0; i<size;) {
			List<ThumbPicture> sub = new ArrayList<ThumbPicture>();
			// Example: 9 entries give rows of 4, 4 and 1.
			for(int m=0; m<COLUMN && i<size; m++,i++) {
				sub.add(mAllData.get(i));
			}
			mData.add(sub);
		}
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return mAllData.size();
	}
	
	public void setAddPicEnabled(boolean b) {
		if (b) {
			// Adding is skipped when index 0 already holds the add entry, so repeated refreshes
			// keep a single tile.
			if (mAllData.size() != 0 && mAllData.get(0).getAttachment().equals(ADD_NEW_PIC)) return;
			
			ThumbPicture space = new ThumbPicture();
			space.setAttachment(ADD_NEW_PIC);
			mAllData.add(0, space);
			refreshData();
			notifyDataSetChanged();
		}
		else {
			// Removes only the synthetic entry, never a real picture.
			if (mAllData.size() == 0 || !mAllData.get(0).getAttachment().equals(ADD_NEW_PIC)) return;
			
			mAllData.remove(0);
			refreshData();
			notifyDataSetChanged();
		}
	}
	
	public void setOnAddPicClickedListener(OnAddPicClickedListener listener) {
		mListener = listener;
	}
	
	/**
	 * Lets the activity decide what the add tile does; the adapter only reports the tap, and only
	 * when a listener is set.
	 */
	public interface OnAddPicClickedListener {
		void onAddPicClicked();
	}
}

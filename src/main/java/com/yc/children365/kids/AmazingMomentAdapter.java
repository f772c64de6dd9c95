/*
 * Lays out class albums as a grid of three per list row. addData appends server rows to the flat
 * list mAllData, and refreshData regroups it into rows of up to three in mData, which getCount and
 * getView read. setAddAlbmEnabled inserts or removes a synthetic entry with tid "-1" at the front
 * of mAllData. getView draws that entry as an add icon, and tapping it opens KidsNewPhotoAlbum
 * instead of the album detail. mData has to be rebuilt after every change to mAllData, or rows and
 * indexes go stale.
 */
package com.yc.children365.kids;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.KidClassSpace;
import com.yc.children365.kids.teacher.KidsNewPhotoAlbum;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class AmazingMomentAdapter extends BaseListAdapter {
	/**
	 * Tid that marks the synthetic create-album entry. Real albums have any other tid.
	 */
	private final String CREATE_NEW_ALBM = "-1";
	
	/**
	 * Total horizontal margin in dp, taken off the screen width before it is split into three
	 * square cells.
	 */
	private final int MARGIN = 30;
	private LinearLayout.LayoutParams mImgLp;

	/**
	 * Rows of up to three albums built from mAllData by refreshData; one list row per entry.
	 */
	private List<List<KidClassSpace>> mData = new ArrayList<List<KidClassSpace>>();
	/**
	 * Flat list of every loaded album. When the tile is enabled, the create-album entry sits at
	 * index 0.
	 */
	private List<KidClassSpace> mAllData = new ArrayList<KidClassSpace>();

	public AmazingMomentAdapter(Activity context) {
		super(context);
		DHCUtil.checkScreenParams();
		// Example: widthPixels 1080 and density 3 give (1080 - 90) / 3 - 0.5 = 329.5, cast down to
		// 329 px per side.
		int width = (int) ((MainApplication.widthPixels - MARGIN * MainApplication.screenDenstity) / 3f - 0.5f);
		mImgLp = new LinearLayout.LayoutParams(width, width);
	}

	@Override
	public int getCount() {
		// Counts rows, not albums. getDataSize returns the album count.
		return mData.size();
	}

	@Override
	public KidClassSpace getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the three cells of a recycled row so getView does not repeat the findViewById calls.
	 */
	private static class ViewHolder {
		private ImageView[] photo = new ImageView[3];
		private TextView[] name = new TextView[3];
		private TextView[] time = new TextView[3];
		private View[] comtainers = new View[3];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.kids_amazing_moment_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.time[0] = (TextView) convertView.findViewById(R.id.txt_kids_amazing_moment_item_0_time);
			holder.time[1] = (TextView) convertView.findViewById(R.id.txt_kids_amazing_moment_item_1_time);
			holder.time[2] = (TextView) convertView.findViewById(R.id.txt_kids_amazing_moment_item_2_time);
			holder.photo[0] = (ImageView) convertView.findViewById(R.id.img_kids_amazing_moment_item_0);
			holder.photo[1] = (ImageView) convertView.findViewById(R.id.img_kids_amazing_moment_item_1);
			holder.photo[2] = (ImageView) convertView.findViewById(R.id.img_kids_amazing_moment_item_2);
			holder.name[0] = (TextView) convertView
					.findViewById(R.id.txt_kids_amazing_moment_item_0_name);
			holder.name[1] = (TextView) convertView
					.findViewById(R.id.txt_kids_amazing_moment_item_1_name);
			holder.name[2] = (TextView) convertView
					.findViewById(R.id.txt_kids_amazing_moment_item_2_name);
			holder.comtainers[0] = convertView.findViewById(R.id.container_kids_amazing_moment_item_0);
			holder.comtainers[1] = convertView.findViewById(R.id.container_kids_amazing_moment_item_1);
			holder.comtainers[2] = convertView.findViewById(R.id.container_kids_amazing_moment_item_2);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// All cells are hidden first because a recycled row may have held three albums while this
		// row, the last one, holds fewer.
		holder.comtainers[0].setVisibility(View.INVISIBLE);
		holder.comtainers[1].setVisibility(View.INVISIBLE);
		holder.comtainers[2].setVisibility(View.INVISIBLE);
		
		final List<KidClassSpace> subList = mData.get(position);
		for (int i=0; i<subList.size(); i++) {
			final int pos = i;
			KidClassSpace space = subList.get(pos);

			holder.comtainers[i].setVisibility(View.VISIBLE);
			holder.time[i].setVisibility(View.VISIBLE);
			String imgUrl = DHCUtil.getImageUrl(space.getAttachment(), 3);
			holder.photo[i].setLayoutParams(mImgLp);
			holder.name[i].setText(space.getTitle());
			// Only an entry in the first row is drawn as the add icon. Its time is hidden because
			// the synthetic entry has no dateline.
			if (space.getTid().equals(CREATE_NEW_ALBM) && position == 0) {
				holder.photo[i].setImageResource(R.drawable.img_amazing_moment_add);
				holder.time[i].setVisibility(View.GONE);
			}
			else {
				imageLoader.displayImage(imgUrl, holder.photo[i], MainApplication.displayNoPhotoOptions);
				
				String timeStr = space.getDateline();
				// The raw dateline is reformatted by DHCUtil before it is displayed.
				timeStr = DHCUtil.getDateTimeByStr(timeStr);
				
				holder.time[i].setText(timeStr);
			}
			
			holder.comtainers[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The album is looked up at click time from the row sublist captured when this
					// cell was bound.
					KidClassSpace space = subList.get(pos);
					Intent it;
					
					if (!space.getTid().equals(CREATE_NEW_ALBM)) {
						it = new Intent(mContext, AmazingMomentDetailActivity.class);
						it.putExtra("albm_tittle", space.getTitle());
						it.putExtra("albm_desc", space.getMessage());
						it.putExtra("albm_tid", space.getTid());
					}
					else {
						it = new Intent(mContext, KidsNewPhotoAlbum.class);
						// The rid for a new album depends on the user class: value 1 sends "0",
						// value 2 sends the session's rid, and other values send no rid extra.
						if(Session.getUserClasses() == 1) {
							it.putExtra("rid", "0");
						}
						else if(Session.getUserClasses() == 2) {
							it.putExtra("rid", Session.getRid());
						}
					}
					
					mContext.startActivity(it);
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
		// Null or empty pages are ignored and mData is not rebuilt. Pages are appended, so
		// clearData has to come before a fresh load.
		if (null != list && list.size() > 0) {
			mAllData.addAll(list);
			refreshData();
		}
	}
	
	private void refreshData() {
		mData.clear();
		int size = mAllData.size();
		// Example: 7 entries become rows [0-2], [3-5] and [6]. The inner loop advances i, so the
		// outer loop has no increment of its own.
		for(int i=0; i<size;) {
			List<KidClassSpace> sub = new ArrayList<KidClassSpace>();
			for(int m=0; m<3 && i<size; m++,i++) {
				sub.add(mAllData.get(i));
			}
			mData.add(sub);
		}
	}

	@Override
	public void refresh() {
		// Only notifies the list, because addData already regrouped the rows.
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return mAllData.size();
	}
	
	public void setAddAlbmEnabled(boolean b) {
		if (b) {
			// Adding is skipped when index 0 already holds the create entry, so repeated calls
			// keep a single tile.
			if (mAllData.size() != 0 && mAllData.get(0).getTid().equals(CREATE_NEW_ALBM)) return;
			
			KidClassSpace space = new KidClassSpace();
			space.setTid(CREATE_NEW_ALBM);
			space.setTitle("新建相册");
			// Inserting at 0 shifts every album one cell to the right, so all rows are regrouped.
			mAllData.add(0, space);
			refreshData();
			notifyDataSetChanged();
		}
		else {
			// An entry is removed only when index 0 holds the create entry. An empty list, or a
			// real album at index 0, is left as it is.
			if (mAllData.size() == 0 || !mAllData.get(0).getTid().equals(CREATE_NEW_ALBM)) return;
			
			mAllData.remove(0);
			refreshData();
			notifyDataSetChanged();
		}
	}
}

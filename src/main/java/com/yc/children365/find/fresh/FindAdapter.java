/*
 * Supplies list rows for FindEntity items held in an in-memory list. Callers fill the list with
 * addData, empty it with clearData and call refresh so the list view redraws. getView reuses
 * recycled rows through a holder kept in the row's tag, and shows each entry's icon, name,
 * optional top section and count badge.
 */
package com.yc.children365.find.fresh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.FindEntity;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseListAdapter{

	/**
	 * Backing list read by every count and row method; only addData and clearData change it.
	 */
	private List<FindEntity> mData = new ArrayList<FindEntity>();
	
	public FindAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null rather than an exception.
		return position>=mData.size()?null:mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so click handlers can pass it straight back to getItem as
		// an index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		// Only a fresh row is inflated and has its child views looked up; recycled rows already
		// carry their holder in the tag.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.item_find, null);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) mView.findViewById(R.id.img_item_find);
			holder.txtName = (TextView) mView.findViewById(R.id.txt_item_find_name);
			holder.txtCount = (TextView) mView.findViewById(R.id.txt_item_find_count);
			holder.viewTop = mView.findViewById(R.id.container_item_find_top);
			mView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) mView.getTag();
		// 定义数字标识
		holder.txtCount.setVisibility(View.INVISIBLE);
		FindEntity entity = mData.get(position);
		holder.viewTop.setVisibility(entity.isShowTop()?View.VISIBLE:View.GONE);
		holder.img.setImageResource(entity.getLogoResId());
		holder.txtName.setText(entity.getName());
		int count = entity.getCount();
		if (count > 0) {
			holder.txtCount.setVisibility(View.VISIBLE);
			// Counts above 99 show as "99+": 150 gives "99+", 42 gives "42", and 0 or below leaves
			// the badge hidden.
			if (count > 99) {
				holder.txtCount.setText("99+");
			} else {
				holder.txtCount.setText(count + "");
			}

		}
		return mView;
	}
	
	@Override
	public void addData(List data) {
		// Appends without clearing, and the view does not redraw until refresh is called.
		mData.addAll(data);
	}

	@Override
	public void clearData() {
		mData.clear();
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder{
		private ImageView img;
		private TextView txtName;
		private TextView txtCount;
		private View viewTop;
	}

}

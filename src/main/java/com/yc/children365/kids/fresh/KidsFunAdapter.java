/*
 * Binds KidFun entries to rows with a logo, a name, an optional description and an optional
 * new-message count. Whenever entries are added or one count is reset, it adds up all counts and
 * passes the sum to a registered listener. Callers use getNewMsgCount and setNewMsgCountZero by
 * position to read or clear one row's badge.
 */
package com.yc.children365.kids.fresh;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.KidFun;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class KidsFunAdapter extends BaseListAdapter {

	/**
	 * Entries are only added by addData and removed by clearData; getView reads this list
	 * directly.
	 */
	private List<KidFun> mData = new ArrayList<KidFun>();
	private OnNewMsgCountChangedListener mListener;

	public KidsFunAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public KidFun getItem(int position) {
		// Out-of-range positions give null instead of an exception.
		if (position < mData.size() && position >= 0) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_kid_fun, null);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.img_item_kid_fun);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_item_kid_fun_name);
			holder.txtDesc = (TextView) convertView
					.findViewById(R.id.txt_item_kid_fun_desc);
			holder.txtCount = (TextView) convertView
					.findViewById(R.id.txt_item_kid_fun_count);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Both optional views are hidden on every bind, because a recycled row may still show the
		// previous entry's count or text.
		holder.txtCount.setVisibility(View.INVISIBLE);
		holder.txtDesc.setVisibility(View.INVISIBLE);
		KidFun entity = mData.get(position);
		String imgUrl = DHCUtil.getImageUrl(entity.getLogo());
		imageLoader
				.displayImage(imgUrl, holder.img, MainApplication.displayAmazingMomentDefault);
		holder.txtName.setText(entity.getName());
		// A count of 3 shows "3"; a count of 0 leaves the badge hidden.
		if (entity.getCount() > 0) {
			holder.txtCount.setVisibility(View.VISIBLE);
			holder.txtCount.setText(entity.getCount() + "");
		}
		if (!TextUtils.isEmpty(entity.getContent())) {
			holder.txtDesc.setVisibility(View.VISIBLE);
			holder.txtDesc.setText(entity.getContent());
		}
		return convertView;
	}

	/**
	 * 将指定位置的新消息数清零
	 * 
	 * @param position
	 */
	public void setNewMsgCountZero(int position) {
		// Does nothing when the position is past the end or the count is already 0, so neither a
		// redraw nor a listener call happens.
		if (position < mData.size() && mData.get(position).getCount() != 0) {
			mData.get(position).setCount(0);
			refresh();
			refreshMsgCount();
		}
	}

	public int getNewMsgCount(int position) {
		// Positions past the end read as 0 new messages.
		if (position >= mData.size()) {
			return 0;
		}
		return mData.get(position).getCount();
	}

	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		// Appends rather than replaces; callers run clearData first to reload.
		mData.addAll(list);
		refreshMsgCount();
	}

	/**
	 * With counts 2, 0 and 5 the listener gets 7. Without a listener nothing is summed and
	 * mNewMsgCountWhenLogin is left unchanged.
	 */
	public void refreshMsgCount() {
		if (mListener != null) {
			int count = 0;
			for (KidFun en : mData) {
				count += en.getCount();
			}
			// Any positive login-time count is reset once the list's own counts are reported.
			if (MainApplication.mNewMsgCountWhenLogin > 0) {
				MainApplication.mNewMsgCountWhenLogin = 0;
			}
			mListener.onNewMsgChanged(count);
		}
	}

	public void setOnNewMsgCountChangedListener(
			OnNewMsgCountChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	public void clearData() {
		// Does not redraw or notify the listener; a following addData or refresh does that.
		mData.clear();
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView img;
		private TextView txtName;
		private TextView txtDesc;
		private TextView txtCount;
	}

	public static interface OnNewMsgCountChangedListener {
		public void onNewMsgChanged(int count);
	}
}

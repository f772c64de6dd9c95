/*
 * Adapts a list of RatingActive rows into list items showing each class name and its sent-message
 * count. Rows are shown in the order they were added; the first three positions also show award
 * images 1, 2 and 3. Data is replaced through clearData and addData, and is drawn only after
 * refresh is called.
 */
package com.yc.children365.kids.leader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.RatingActive;

import java.util.ArrayList;
import java.util.List;

public class RatingActiveListAdapter extends BaseListAdapter {
	private List<RatingActive> ratingActiveList = new ArrayList<RatingActive>();
	/**
	 * Indexed by row position: positions 0, 1 and 2 get awards 1, 2 and 3, and later rows get
	 * none.
	 */
	private final int[] mAwardResId = { R.drawable.img_rating_activity_award_1, R.drawable.img_rating_activity_award_2,
			R.drawable.img_rating_activity_award_3, };

	public RatingActiveListAdapter(Activity c) {
		super(c);
	}

	@Override
	public int getCount() {
		return ratingActiveList.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position, such as -1 or size(), returns null instead of throwing.
		return position < ratingActiveList.size() && position >= 0 ? ratingActiveList.get(position) : null;
	}

	private class ViewHolder {
		private TextView tvRatingActiveClass;
		private TextView tvMsgCount;
		private ImageView imgAward;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder curHolder;
		View view = convertView;
		// Inflation and view lookups happen once per row view; reused views get their holder back
		// from the tag.
		if (view == null) {
			curHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.ratingactive_item, null);
			curHolder.tvRatingActiveClass = (TextView) view.findViewById(R.id.tv_ratingactive_class);
			curHolder.tvMsgCount = (TextView) view.findViewById(R.id.tv_msg_count);
			curHolder.imgAward = (ImageView) view.findViewById(R.id.img_rating_activity_award);

			view.setTag(curHolder);
		} else {
			curHolder = (ViewHolder) view.getTag();
		}
		// Visibility is set in both branches because a reused view may still show an award; a view
		// reused at position 5 has its image hidden.
		if (position < mAwardResId.length) {
			curHolder.imgAward.setVisibility(View.VISIBLE);
			curHolder.imgAward.setImageResource(mAwardResId[position]);
		} else {
			curHolder.imgAward.setVisibility(View.GONE);
		}
		RatingActive ratingActive = ratingActiveList.get(position);
		curHolder.tvRatingActiveClass.setText(ratingActive.getRid_name());
		curHolder.tvMsgCount.setText("发送消息数  " + ratingActive.getNum());
		return view;
	}

	@Override
	public void clearData() {
		ratingActiveList.clear();
	}

	@Override
	public void addData(@SuppressWarnings("rawtypes") List list) {
		ratingActiveList.addAll(list);
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return ratingActiveList.size();
	}
}

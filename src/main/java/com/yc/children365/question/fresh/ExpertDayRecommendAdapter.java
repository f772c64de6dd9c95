/*
 * Supplies list rows for the day's recommended questions, pairing each row with one of five fixed
 * images by position. Data arrives through addData and is emptied by clearData. It reaches the
 * screen only after refresh. The row count is capped at five so every position fits the image
 * array.
 */
package com.yc.children365.question.fresh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.ExpertDayRecommentQuestion;

import java.util.ArrayList;
import java.util.List;

public class ExpertDayRecommendAdapter extends BaseListAdapter{

	private List<ExpertDayRecommentQuestion> mData;
	
	/**
	 * Indexed by row position, so it must hold at least as many entries as the cap in getCount.
	 */
	private int[] mImgResIds ={
			R.drawable.img_expert_recomment_question_1,
			R.drawable.img_expert_recomment_question_2,
			R.drawable.img_expert_recomment_question_3,
			R.drawable.img_expert_recomment_question_4,
			R.drawable.img_expert_recomment_question_5,
	};
	
	public ExpertDayRecommendAdapter(Activity context) {
		super(context);
		mData = new ArrayList<ExpertDayRecommentQuestion>();
	}

	@Override
	public int getCount() {
		// At most five rows are shown even if more items were added; getDataSize still reports the
		// full count.
		return mData.size() <= 5 ? mData.size() : 5;
	}

	@Override
	public ExpertDayRecommentQuestion getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return (position < mData.size() && position >= 0) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reuses a recycled row and its cached holder when one is passed in, and inflates only for
		// a new row.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_expert_day_recommend, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.img_item_expert_day_recommend);
			holder.content = (TextView)convertView.findViewById(R.id.txt_item_expert_day_recommend);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ExpertDayRecommentQuestion entity = mData.get(position);
		
		holder.img.setImageResource(mImgResIds[position]);
		
		holder.content.setText(entity.getSubject());
		
		return convertView;
	}

	@Override
	public void clearData() {
		mData.clear();
	}

	@Override
	public void addData(List list) {
		// A null list is ignored. New items are appended after the existing ones rather than
		// replacing them.
		if (list != null)
		{
			mData.addAll(list);
		}
	}

	@Override
	public void refresh() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}

	private static class ViewHolder {
		public ImageView img;
		public TextView content;
	}
}

/*
 * Shows expert question ratings as list rows, each with a masked asker name, an optional comment,
 * the question text and a row of star icons. Items build up through addData until clearData and
 * appear after refresh calls notifyDataSetChanged. getView binds one ExpertQuestionComment per row
 * and reuses inflated rows through a ViewHolder kept in the view tag.
 */
package com.yc.children365.question.fresh;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.ExpertQuestionComment;
import com.yc.children365.utility.DHCUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpertQuestionRoomAdapter extends BaseListAdapter {
	
	/**
	 * Rows in display order: position n on screen is element n here, and getCount, getDataSize and
	 * getView all read it.
	 */
	private List<ExpertQuestionComment> mData = new ArrayList<ExpertQuestionComment>();
	/**
	 * Square size for each star icon, 21 density-scaled pixels. It stays null when that rounds to
	 * 0, and the stars then keep their default layout params.
	 */
	private LinearLayout.LayoutParams mStarLp;
	
	public ExpertQuestionRoomAdapter(Activity context) {
		super(context);
		
		DHCUtil.checkScreenParams();
		// Density is read right after DHCUtil.checkScreenParams. For example, a density of 1.5
		// gives 31, since 31.5 is truncated.
		int s = (int) (21 * MainApplication.screenDenstity);
		if (s != 0) mStarLp = new LinearLayout.LayoutParams(s, s);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ExpertQuestionComment getItem(int position) {
		// Returns null instead of throwing for positions outside 0..size-1.
		return position < mData.size() && position >= 0 ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_question_room, null);
			ViewHolder vh = new ViewHolder();
			vh.txtName = (TextView) convertView.findViewById(R.id.txt_item_question_room_name);
			vh.containerStar = (LinearLayout) convertView.findViewById(R.id.container_item_question_room_star);
			vh.txtComment = (TextView) convertView.findViewById(R.id.txt_item_question_room_comment);
			vh.txtQuestion = (TextView) convertView.findViewById(R.id.txt_item_question_room_question);
			
			convertView.setTag(vh);
		}
		
		ViewHolder vh = (ViewHolder) convertView.getTag();
		ExpertQuestionComment bean = mData.get(position);
		
		String name = bean.getAskUsername();
		// Keeps the first and last character with two asterisks between, so "张小明" becomes "张**明"
		// and "ab" becomes "a**b". A one-character name is shown unchanged, and a null name prints
		// as "null".
		if (!TextUtils.isEmpty(name) && name.length() >= 2) {
			name = new StringBuilder(name.substring(0, 1)).append("**").append(name.substring(name.length() - 1, name.length())).toString();
		}
		vh.txtName.setText(new StringBuilder(String.valueOf(name)).append(" 评价：").toString());
		
		String comment = bean.getAskContent();
		// An empty or null comment hides the view with GONE, so the row collapses instead of
		// leaving a blank line.
		vh.txtComment.setVisibility(TextUtils.isEmpty(comment) ? View.GONE : View.VISIBLE);
		vh.txtComment.setText(comment);
		
		vh.txtQuestion.setText(new StringBuilder("问题：").append(bean.getMessage()).toString());
		
		// A recycled row still holds the previous item's stars, so they are cleared before this
		// item's stars are added. A star count of 0 or less leaves the container empty.
		if (vh.containerStar.getChildCount() > 0) vh.containerStar.removeAllViews();
		for (int i = 0; i < bean.getAskStar(); i++) {
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(R.drawable.img_expert_evaluation_star_sel_1);
			img.setPadding(3, 3, 3, 3);
			if (mStarLp != null) img.setLayoutParams(mStarLp);
			
			vh.containerStar.addView(img);
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView txtName;
		private LinearLayout containerStar;
		private TextView txtComment;
		private TextView txtQuestion;
	}

	@Override
	public void clearData() {
		mData.clear();
	}

	@Override
	public void addData(List list) {
		if (list != null) mData.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}

}

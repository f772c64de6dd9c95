/*
 * Binds the signed-in user's question history to list rows, using a recycled view holder per row.
 * Callers fill the list through clearData and addData, and then call refresh so the list redraws.
 * Each row shows whether the question was free or paid, whether it was sped up, the message, the
 * formatted time and a status text whose wording and colour follow the question's state.
 */
package com.yc.children365.question.fresh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.ExpertQuestionHistory;
import com.yc.children365.utility.DHCUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpertMyQuestionHistoryAdapter extends BaseListAdapter {
	/**
	 * Grows only through addData and empties through clearData; getData hands out this same list,
	 * not a copy.
	 */
	private List<ExpertQuestionHistory> mData = new ArrayList<ExpertQuestionHistory>();
	/**
	 * Static, so one formatter is shared by every instance, and each constructor call replaces it
	 * with a new one using the same pattern.
	 */
	private static SimpleDateFormat mDateFormat;

	public ExpertMyQuestionHistoryAdapter(Activity context) {
		super(context);
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ExpertQuestionHistory getItem(int position) {
		// Out-of-range positions give null instead of throwing; for example, position 5 with five
		// entries returns null.
		if (position >= mData.size() || position < 0) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its holder is kept in the tag only when there is no recycled
		// view; recycled rows reuse the stored holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_expert_my_question_history, null);
			ViewHolder holder = new ViewHolder();
			holder.txtType = (TextView) convertView.findViewById(R.id.txt_item_expert_question_history_type);
			holder.txtSpeed = (TextView) convertView.findViewById(R.id.txt_item_expert_question_history_speed);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_item_expert_question_history_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_item_expert_question_history_time);
			holder.txtStatus = (TextView) convertView.findViewById(R.id.txt_item_expert_question_history_status);
			holder.viewIndicator = convertView.findViewById(R.id.view_item_expert_question_history_indicator);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ExpertQuestionHistory bean = mData.get(position);
		// Grey is set again on every bind because a recycled row may still carry the red from a
		// state-2 row.
		holder.txtStatus.setTextColor(0xffaaaaaa);
		// State 2 maps to the unrated text in red and state 3 to the rated text; any other value
		// keeps the waiting text in grey.
		int s = bean.getState();
		String status = "等待回答";
		if (s == 2) {
			status = "未评价";
			holder.txtStatus.setTextColor(0xffde0909);
		} else if (s == 3) {
			status = "已评价";
		}
		// The indicator takes up its space even when hidden, since INVISIBLE is used rather than
		// GONE, so the row layout stays the same.
		holder.viewIndicator.setVisibility(bean.getPrivateRead() == 0 ? View.INVISIBLE : View.VISIBLE);
		holder.txtType.setText(bean.getqType() == 0 ? "免费" : "收费");
		holder.txtSpeed.setText(bean.getIsSpeed() == 0 ? "未加速" : "已加速");
		holder.txtContent.setText(bean.getMessage());
		holder.txtTime.setText(DHCUtil.getDateTimeByStr(mDateFormat, bean.getDateline()));
		holder.txtStatus.setText(status);
		return convertView;
	}

	private static class ViewHolder {
		private TextView txtType;
		private TextView txtSpeed;
		private TextView txtContent;
		private TextView txtTime;
		private TextView txtStatus;
		private View viewIndicator;
	}

	@Override
	public void clearData() {
		mData.clear();
	}

	@Override
	public void addData(List data) {
		if (data != null) {
			mData.addAll(data);
		}
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	public List<ExpertQuestionHistory> getData() {
		return mData;
	}

	@Override
	public int getDataSize() {
		return mData.size();
	}

}

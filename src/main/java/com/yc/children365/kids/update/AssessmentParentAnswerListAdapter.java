/*
 * Binds parent answers to rows that show the answer title and a yes/no marker. The activity sets
 * the selected index through setSelected and then calls refresh. getView gives the yes drawable
 * only to the row at that index. addData appends the given list as it is.
 */
package com.yc.children365.kids.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;

public class AssessmentParentAnswerListAdapter extends BaseListAdapter {
	private List<QuestionAnswer> QuestionAnswerList = new ArrayList<QuestionAnswer>();
	/**
	 * Index of the marked answer; -1 means none, since no row position matches it.
	 */
	private int selected = -1;

	public void setSelected(int selected) {
		this.selected = selected;
	}
	public AssessmentParentAnswerListAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		return this.QuestionAnswerList.size();
	}

	@Override
	public QuestionAnswer getItem(int position) {
		return (position < this.QuestionAnswerList.size()) && (position >= 0) ? (QuestionAnswer) this.QuestionAnswerList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which the activity uses to look the answer up again
		// through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.assessmentparentanswerlist_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.answer_title = (TextView) convertView
					.findViewById(R.id.answer_title);
			holder.iv_selected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		}
		ViewHolder curHolder = (ViewHolder) convertView.getTag();

		final QuestionAnswer questionAnswer = (QuestionAnswer) this.QuestionAnswerList
				.get(position);
		curHolder.answer_title.setText(questionAnswer.getAnswer_title());
		// Both branches set the marker because a recycled row would otherwise keep the previous
		// row's drawable.
		if (position == selected) {

			curHolder.iv_selected
					.setBackgroundResource(R.drawable.assessment_parent_answer_yes);
		} else {
			curHolder.iv_selected
					.setBackgroundResource(R.drawable.assessment_parent_answer_no);
		}

		return convertView;
	}

	@Override
	public void clearData() {
		this.QuestionAnswerList.clear();
	}

	@Override
	public void addData(List list) {
		// The list is appended unchanged, so its elements must already be QuestionAnswer objects;
		// a null list makes addAll throw.
		this.QuestionAnswerList.addAll(list);
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}

	private static class ViewHolder {

		private TextView answer_title;

		private ImageView iv_selected;

	}

	@Override
	public int getDataSize() {
		return QuestionAnswerList.size();
	}

}

/*
 * Renders each assessment question as a numbered line followed by the title of its selected answer
 * in a highlight colour, when one answer is selected. addData appends questions, clearData drops
 * them, and refresh redraws the list.
 */
package com.yc.children365.kids.update;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.model.AssessmentQuestion;
import com.yc.children365.common.model.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;

public class AssessmentSinceListAdapter extends BaseListAdapter{
	private List<AssessmentQuestion> assessmentList = new ArrayList<>();
	private SpannableStringBuilder builder;
	/**
	 * This is the colour for the selected-answer text, rgb(4,161,228); blackSpan covers the
	 * question text.
	 */
	private ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(4,
			161, 228));
	private ForegroundColorSpan blackSpan;

	public AssessmentSinceListAdapter(Activity context) {
		super(context);
		// 资源ID需先解析为颜色值
		blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.forum_message));
	}

	@Override
	public int getCount() {
		return assessmentList.size();
	}

	@Override
	public AssessmentQuestion getItem(int position) {
		// Returns null outside 0..size-1 instead of throwing.
		return position < assessmentList.size() && position >= 0 ? assessmentList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.assessmentquestionsince_item,
					parent, false);
			holder.tv_question_title = (TextView) view
					.findViewById(R.id.tv_question_title);
			view.setTag(holder);
		} else {
			view = convertView;
		}
		holder = (ViewHolder) view.getTag();
		// Reads the list directly, so position must lie within the data.
		final AssessmentQuestion assessment = assessmentList.get(position);
		String questionContent = (position+1)+ "." + assessment.getQuestion_content();
		List<QuestionAnswer> answerList = assessment.getAnswer();
		boolean flag = false;
		// Each pass rebuilds builder from the question text, and the first answer with
		// answer_selected 1 has its text appended before the loop stops. Example: position 0,
		// content "Q", answers A(0) and B(1) give "1.Q\n您的选择(B)", black over 0–3 and coloured over
		// 3–11.
		for (int i = 0; i < answerList.size(); i++) {
			QuestionAnswer answer = answerList.get(i);
			String answerSelected = "\n您的选择(" + answer.getAnswer_title() + ")";
			builder = new SpannableStringBuilder(questionContent);
			builder.setSpan(blackSpan, 0, questionContent.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
 			if (answer.getAnswer_selected() == 1) {
 				this.builder.append(answerSelected);
				builder.setSpan(redSpan, questionContent.length(),
						questionContent.length() + answerSelected.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_question_title.setText(builder);
				break;
			} else if (i == answerList.size() - 1 && !flag) {
				holder.tv_question_title.setText(builder);
			}
		}
		return view;
	}

	@Override
	public void clearData() {
		assessmentList.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(List list) {
		// The list is raw; its elements are cast to AssessmentQuestion only when read in getView
		// or getItem.
		assessmentList.addAll(list);
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return assessmentList.size();
	}

	private class ViewHolder {
		private TextView tv_question_title;
	}
}

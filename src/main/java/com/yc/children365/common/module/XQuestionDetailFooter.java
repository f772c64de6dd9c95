/*
 * Shows a footer for an expert question detail screen. refreshStatus() uses the question's state
 * and reply list to show a waiting note, an evaluation entry with the remaining follow-up count,
 * or a closed notice. It also toggles the reply and closed containers passed in by the caller.
 * Tapping the evaluation entry opens ExpertEvaluationQuestion for a result with request code 1024,
 * passing the question id and the expert id found by refreshStatus().
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.ExpertQuestionDetail;
import com.yc.children365.question.fresh.ExpertEvaluationQuestion;

import java.util.List;

public class XQuestionDetailFooter extends XHeaderView {

	/**
	 * Follow-up questions allowed per question. The remaining count is this minus the user's
	 * messages that drew a reply.
	 */
	public static final int MAX_QUESTION_COUNT = 5;

	private View mContainerEvaluation;

	private TextView mTxtQuestionCount;

	private String mQuestionId;

	/**
	 * "0" means not yet known. refreshStatus() fills it from the first reply by someone other than
	 * the user, so it should run before the evaluation entry is tapped.
	 */
	private String mExpertId = "0";

	private TextView mTxtClosed;

	private TextView mTxtWaiting;

	public XQuestionDetailFooter(Activity context, String id) {
		super(context);
		mQuestionId = id;
	}

	@Override
	protected void init() {
		mRootView = mInflater.inflate(R.layout.expert_question_detail_footer, null);
		mContainerEvaluation = mRootView.findViewById(R.id.container_expert_question_detail_footer_evaluation);
		mTxtQuestionCount = (TextView) mRootView.findViewById(R.id.txt_expert_question_detail_evaluation_count);
		mTxtClosed = (TextView) mRootView.findViewById(R.id.txt_expert_question_detail_footer_closed);
		mTxtWaiting = (TextView) mRootView.findViewById(R.id.txt_expert_question_detail_footer_waiting);
		mContainerEvaluation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_expert_question_detail_footer_evaluation:
			Intent intent = new Intent(mContext, ExpertEvaluationQuestion.class);
			intent.putExtra("question_id", mQuestionId);
			intent.putExtra("expert_id", mExpertId);
			mContext.startActivityForResult(intent, 1024);
			break;
		default:
			break;
		}

	}

	/**
	 * Hides every part first, then shows parts by state. With no data or an empty reply list,
	 * everything stays hidden, as does any state other than 1 to 4.
	 */
	public void refreshStatus(ExpertQuestionDetail mData, View containerReply, View containerClosed) {
		mContainerEvaluation.setVisibility(View.GONE);
		mTxtClosed.setVisibility(View.GONE);
		mTxtWaiting.setVisibility(View.GONE);

		containerReply.setVisibility(View.GONE);
		containerClosed.setVisibility(View.GONE);

		if (mData != null && mData.getReplyList() != null && mData.getReplyList().size() > 0) {
			int state = mData.getState();

			if (state == 1) {
				// 已回复，待评价
				containerReply.setVisibility(View.VISIBLE);
				mTxtWaiting.setVisibility(View.VISIBLE);
			} else if (state == 2) {
				int count = 0;

				List<ExpertQuestionDetail.Reply> list = mData.getReplyList();
				int size = list.size();
				String uid = Session.getUserID();
				// The first entry must belong to the logged-in user. If not, a toast is shown and
				// all parts stay hidden.
				if (!list.get(0).getUid().equals(uid)) {
					MainApplication.ShowCustomToast("获取数据出错，请重试");
					return;
				}

				// Count the user's questions that were followed by someone else's reply
				for (int i = 0; i < size; i++) {
					String id = list.get(i).getUid();

					// The last entry has no next entry, so it is never counted. For example, uids
					// [me, expert, me, expert, me] give count 2.
					if (i + 1 < size) {
						String neighborsId = list.get(i + 1).getUid();

						if (id.equals(uid) && !id.equals(neighborsId)) {
							count++;
							if (mExpertId.equals("0")) {
								mExpertId = neighborsId;
							}
						}
					}

				}

				// Continuing the example, 5 - 2 leaves 3 follow-ups. At zero or below, the reply
				// container is hidden.
				count = MAX_QUESTION_COUNT - count;
				if (count <= 0) {
					mTxtQuestionCount.setText("您已经没有可以追问的机会了哦！");
					containerReply.setVisibility(View.GONE);
				} else {
					mTxtQuestionCount.setText("您还有" + count + "次可以追问的机会哦！");

					containerReply.setVisibility(View.VISIBLE);
				}
				mContainerEvaluation.setVisibility(View.VISIBLE);
				mTxtClosed.setVisibility(View.GONE);
			} else if (state == 3 || state == 4) {
				// 评价完成，已取消
				mContainerEvaluation.setVisibility(View.GONE);
				mTxtClosed.setVisibility(View.VISIBLE);
				containerClosed.setVisibility(View.VISIBLE);
			}
		}
	}

}

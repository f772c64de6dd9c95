/*
 * Shows one expert's room: a header with the expert's profile above a list of that expert's
 * answered questions, loaded through the base list task with the expert id as parameter. The
 * profile comes from the intent or, when absent, from a background fetch started on each retrieve
 * until it succeeds. Tapping a question opens its detail screen, and the order button opens the
 * ask screen only for user mode 1; other users see a dialog.
 */
package com.yc.children365.question.fresh;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.Expert;
import com.yc.children365.common.model.ExpertQuestionComment;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XQuestionRoomHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertQuestionRoomActivity extends BaseListTaskActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private XQuestionRoomHeader mHeader;
	/**
	 * Comes from the intent extra when present; otherwise it stays null until getExpertInfo
	 * succeeds.
	 */
	private Expert mExpertBean;
	private ExpertQuestionRoomAdapter mAdapter;
	/**
	 * Used for list parameters, the profile fetch and the ask screen.
	 */
	private String mExpertId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.expert_question_room_activity);
		// Views and the adapter are set up before the base class's onCreate runs.
		init();
		super.addActionBack(R.drawable.selector_but_back_expert);
		super.onCreate(savedInstanceState);
	}

	private void init() {
		mExpertBean = (Expert) getIntent().getSerializableExtra("expert_bean");
		baseList = (MyListView) super.findViewById(R.id.listview_expert_question_room);
		mAdapter = new ExpertQuestionRoomAdapter(this);
		mHeader = new XQuestionRoomHeader(this);
		baseList.addHeaderView(mHeader.getView());
		baseList.setAdapter(mAdapter);
		baseList.setOnItemClickListener(this);
		mExpertId = getIntent().getStringExtra("expert_id");
		if (mExpertBean == null) {
			initHeaderByInclude(R.string.kid_expert_question_room);
		} else {
			// The title is the author's name plus a fixed suffix; without a profile, a string
			// resource is used instead.
			initHeaderByInclude(new StringBuilder(String.valueOf(mExpertBean.getAuthor())).append("老师的咨询室").toString());
		}
		// The header is bound at once, even with a null profile, and bound again when the fetch
		// returns.
		mHeader.setView(mExpertBean);
		super.findViewById(R.id.txt_expert_question_room_order).setOnClickListener(this);
		TextView txtCoin = (TextView) super.findViewById(R.id.txt_expert_question_room_pa);
		// OR-ing in the strike-through flag keeps the paint's other flags.
		txtCoin.getPaint().setFlags(txtCoin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Override
	protected void doRetrieve() {
		super.doRetrieve();
		// Each retrieve reloads the list, but the profile is fetched only while mExpertBean is
		// null.
		getExpertInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_expert_question_room_order:
			// Only user mode 1 reaches the ask screen; every other mode gets the membership
			// dialog.
			if (Session.getUserMode() == 1) {
				Intent intent = new Intent();
				intent.putExtra("expert_id", mExpertId);
				intent.setClass(this, ExpertAskQuestionActivity.class);
				startActivity(intent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示").setPositiveButton("确定", null).setMessage("您需要开通会员，才能免费预约哦！（网上支付功能敬请期待）\n家园通用户开通会员请咨询所在园所 ").show();
			}
			break;
		default:
			break;
		}
	}

	private void getExpertInfo() {
		if (mExpertBean == null) {
			// Without an id there is nothing to request, so only the failure toast is shown.
			if (TextUtils.isEmpty(mExpertId)) {
				MainApplication.ShowCustomToast("获取专家信息失败");
			} else {
				AsyncTask<Void, Void, Expert> task = new AsyncTask<Void, Void, Expert>() {
					@Override
					protected Expert doInBackground(Void... params) {
						return MainApplication.mApi.getExpertDetail(mExpertId);
					}

					@Override
					protected void onPostExecute(Expert result) {
						// A null result leaves mExpertBean null, so the next retrieve tries again.
						if (result == null) {
							MainApplication.ShowCustomToast("获取专家信息失败");
						} else {
							mExpertBean = result;
							mHeader.setView(mExpertBean);
						}
					}
				};
				if (Build.VERSION.SDK_INT >= 11) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
				} else {
					task.execute(new Void[]{});
				}
			}
		}
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("expert_id", mExpertId);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		List list = MainApplication.mApi.getExpertQuestionList(map);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used rather than the raw position, which also counts the header; a null
		// item means the click does nothing.
		ExpertQuestionComment bean = mAdapter.getItem((int) id);
		if (bean != null) {
			String questionId = bean.getTid();
			Intent intent = new Intent();
			intent.putExtra("question_id", questionId);
			intent.setClass(this, ExpertQuestionDetailActivity.class);
			startActivity(intent);
		}
	}
}

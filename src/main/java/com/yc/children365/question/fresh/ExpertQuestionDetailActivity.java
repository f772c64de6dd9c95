/*
 * Shows one question's reply thread, loaded through the base list task, with a footer that
 * switches between the reply and closed containers according to the loaded detail. getFromApi
 * stores the detail and returns its replies, and onListRefresh then uses that stored detail to
 * update the footer and to scroll once. A follow-up is sent asynchronously: a placeholder row
 * appears at once and is then confirmed by a full reload or removed on failure. A broadcast
 * carrying this question's id also triggers a reload, and finish always returns the id extra to
 * the caller.
 */
package com.yc.children365.question.fresh;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.ExpertQuestionDetail;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.common.module.XQuestionDetailFooter;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertQuestionDetailActivity extends BaseListTaskActivity implements android.view.View.OnClickListener {
	private ExpertQuestionDetailAdapter mAdapter;
	private ExpertQuestionDetail mDetail;
	private String mQuestionId;
	/**
	 * Makes the auto-scroll in onListRefresh happen at most once per screen.
	 */
	private boolean mIsFirst = true;
	private EditText mEditContent;
	private TextView mTxtOkSend;
	/**
	 * Taken from the intent, with -1 when the extra is absent, and handed back in finish.
	 */
	private int mId;
	private InputMethodManager mImm;
	/**
	 * Set while a follow-up request is running, so sendReply refuses a second send.
	 */
	private boolean mIsSending;
	private XQuestionDetailFooter mFooterView;
	private View mConainterClosed;
	private View mConainterReply;
	/**
	 * Comes from the intent with a default of 1 and is sent as the "type" request parameter.
	 */
	private int mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This static flag stays true until onPause runs while the activity is finishing.
		MainApplication.mIsInQuestionDetailPage = true;
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.expert_question_detail_activity);
		// init runs before super.onCreate, so baseList, the adapter and the receiver are already
		// set when the base class's onCreate runs.
		init();
		super.addActionBack(R.drawable.selector_but_back_expert);
		super.onCreate(savedInstanceState);
		checkIfIsFromPush(getIntent());
	}

	private void init() {
		mType = getIntent().getIntExtra("type", 1);
		mQuestionId = getIntent().getStringExtra("question_id");
		if (TextUtils.isEmpty(mQuestionId)) {
			// A missing id becomes "0", which the refresh receiver never matches.
			mQuestionId = "0";
		}
		mId = getIntent().getIntExtra("id", -1);
		baseList = (MyListView) super.findViewById(R.id.listview_expert_question_detail);
		mFooterView = new XQuestionDetailFooter(this, mQuestionId);
		mConainterClosed = super.findViewById(R.id.container_expert_question_detail_closed);
		mConainterReply = super.findViewById(R.id.container_expert_question_detail_reply);
		mEditContent = (EditText) super.findViewById(R.id.edit_expert_question_detail_reply);
		mTxtOkSend = (TextView) super.findViewById(R.id.txt_expert_question_detail_send);
		// The footer is first drawn with a null detail, before any data has loaded.
		mFooterView.refreshStatus(null, mConainterReply, mConainterClosed);
		baseList.addFooterView(mFooterView.getView());
		mAdapter = new ExpertQuestionDetailAdapter(this);
		boolean clickableOfExpertPhoto = getIntent().getBooleanExtra("expert_photo_clickable", false);
		mAdapter.setClickableOfExpertPhoto(clickableOfExpertPhoto);
		baseList.setAdapter(mAdapter);
		// Pull-to-load-more stays off because the whole thread arrives in a single request.
		baseList.setPullLoadEnable(false);
		mTxtOkSend.setOnClickListener(this);
		initHeaderByInclude(R.string.kid_expert_question_detail);
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mReceiver = new XBroadcastReceiver(this, "BC_REFRESH_QUESTION_DETAIL") {
			@Override
			public void onReceive(Context arg0, Intent data) {
				if (data != null) {
					String tid = data.getStringExtra("question_id");
					// Reloads only for a non-empty id other than "0" that equals this screen's
					// question, clearing the list and showing no dialog.
					if (!TextUtils.isEmpty(tid) && !tid.equals("0") && tid.equals(mQuestionId)) {
						mNeedShowDialog = false;
						needClearList = true;
						doGetList();
					}
				}
			}

		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child screen that returns RESULT_OK triggers a full retrieve with the loading
		// dialog.
		if (resultCode == RESULT_OK) {
			doRetrieve();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_expert_question_detail_send:
			sendReply();
			break;
		default:
			break;
		}
	}

	@Override
	protected void doRetrieve() {
		mNeedShowDialog = true;
		super.doRetrieve();
	}

	@Override
	protected void onListRefresh() {
		// Runs after each load, so the footer always reflects the most recently fetched detail.
		mFooterView.refreshStatus(mDetail, mConainterReply, mConainterClosed);
		baseList.setPullLoadEnable(false);
		if (mDetail != null && mDetail.getState() == 2 && mIsFirst && mDetail.getReplyList() != null && mDetail.getReplyList().size() > 0) {
			try {
				// Targets one past the reply count, for example position 4 with 3 replies, which
				// scrolls toward the end of the list.
				baseList.smoothScrollToPosition(mDetail.getReplyList().size() + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mIsFirst = false;
		}
	}

	private void sendReply() {
		try {
			// The keyboard is hidden first, even when the send is then rejected.
			mImm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mIsSending) {
			MainApplication.ShowCustomToast(R.string.system_sending_pls_hold_on);
			return;
		}
		// Trimming means input made only of whitespace is treated as empty.
		final String content = mEditContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			MainApplication.ShowCustomToast("请输入追问的内容");
			return;
		}
		AsyncTask<Void, Void, Map<String, Object>> task = new AsyncTask<Void, Void, Map<String, Object>>() {
			private ExpertQuestionDetail.Reply reply;

			@Override
			protected void onPreExecute() {
				// The placeholder is added to the adapter's live list with its uploading flag set,
				// and the field is cleared, so the text shows right away with a progress bar.
				reply = new ExpertQuestionDetail.Reply();
				reply.setMessage(content);
				reply.setUploading(true);
				reply.setUid(Session.getUserID());
				reply.setDateline(DHCUtil.getTimeStr());
				mAdapter.getData().add(reply);
				mAdapter.refresh();
				mEditContent.setText(null);
			}

			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				mIsSending = true;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("question_id", mQuestionId);
				map.put("content", content);
				return MainApplication.mApi.sendReplyQuestion(map);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				mIsSending = false;
				// Success means ret parses to more than zero; the list is then reloaded and
				// cleared so server data replaces the placeholder. On failure the text goes back
				// into the field and the placeholder is removed.
				if (result != null && DHCUtil.getInt(result.get("ret")) > 0) {
					reply.setUploading(false);
					mAdapter.refresh();
					mNeedShowDialog = false;
					needClearList = true;
					doGetList();
					mFooterView.refreshStatus(mDetail, mConainterReply, mConainterClosed);
				} else {
					MainApplication.ShowCustomToast(R.string.system_send_failed_pls_retry);
					mEditContent.setText(content);
					mAdapter.getData().remove(reply);
				}
				mAdapter.refresh();
			}
		};
		// On API 11 and above the task runs on the thread-pool executor; older devices use plain
		// execute.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		} else {
			task.execute(new Void[]{});
		}
	}

	@Override
	public void actionBack() {
		super.actionBack();
	}

	@Override
	protected void onPause() {
		if (isFinishing()) {
			MainApplication.mIsInQuestionDetailPage = false;
		}
		super.onPause();
	}

	@Override
	public void finish() {
		// Every exit, including back, returns RESULT_OK with the id extra.
		Intent intent = new Intent();
		intent.putExtra("id", mId);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		// start_pid is always 0, so each request fetches the thread from its beginning.
		params.put("start_pid", 0);
		params.put("type", mType);
		params.put("tid", mQuestionId);
		return params;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception {
		// Stores the whole detail as a side effect, for onListRefresh and the footer to use.
		mDetail = MainApplication.mApi.getQuestionDetailList(map);
		List list = mDetail.getReplyList();
		return list;
	}
}

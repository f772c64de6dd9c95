/*
 * Shows a list header with two tappable rows, one for comment replies and one for system notices,
 * each with a red badge count. refresh() fetches both counts on a background thread and stores
 * them in fields and in MainApplication.intNewSpaceCount, then setViews() redraws the badges on
 * the UI thread. Tapping a row opens the matching list screen. setViews() relies on the badge
 * views bound in init().
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.space.NotificationActivity;
import com.yc.children365.space.fresh.MsgReplyListActivity;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.Map;

public class XMessageHeaderView extends XHeaderView {

	protected enum TaskResult {
		OK, ERROR, CANCELLED, NOREC
	}
	private boolean mIsRefreshing;
	private int reply_count;
	private int system_count;
	private LinearLayout comment_reply;
	private LinearLayout system_msg;
	private TextView redPointReply;
	private TextView redPointMsg;

	public XMessageHeaderView(Activity context, MyListView list) {
		super(context, list);
	}

	/**
	 * Hides and empties both badges first, then shows a badge only when its count is above zero,
	 * with text capped at "99+" above 99. For example, reply_count 120 first sets "120" and then
	 * overwrites it with "99+". A count of 0 leaves the badge hidden.
	 */
	private void setViews() {
		redPointReply.setVisibility(View.GONE);
		redPointReply.setText("");
		redPointMsg.setVisibility(View.GONE);
		redPointMsg.setText("");
		
		if(reply_count > 0){
			redPointReply.setVisibility(reply_count > 0 ? View.VISIBLE
					: View.GONE);
			redPointReply.setText(reply_count+"");
		}
		if(reply_count > 99){
			redPointReply.setVisibility(reply_count > 0 ? View.VISIBLE
					: View.GONE);
			redPointReply.setText("99+");
		}
		if (system_count > 0) {
			redPointMsg.setVisibility(system_count > 0 ? View.VISIBLE
					: View.GONE);
			redPointMsg.setText(system_count + "");
		}
		if (system_count > 99) {
			redPointMsg.setVisibility(system_count > 0 ? View.VISIBLE
					: View.GONE);
			redPointMsg.setText("99+");
		}
	}

	@Override
	protected void init() {
		mRootView = mInflater.inflate(R.layout.message_remind_headerview, null);
		comment_reply = (LinearLayout) mRootView.findViewById(R.id.container_message_remind_item);
		system_msg = (LinearLayout) mRootView.findViewById(R.id.container_message_remind_item2);
		redPointReply = (TextView) mRootView.findViewById(R.id.txt_red_point);
		redPointMsg = (TextView) mRootView.findViewById(R.id.txt_red_point_second);
		
		comment_reply.setOnClickListener(this);
		system_msg.setOnClickListener(this);
	}

	/**
	 * A refresh is skipped while a previous one is still running. The flag is set before the task
	 * starts and cleared in onPostExecute.
	 */
	public void refresh() {
		if (!mIsRefreshing) {
			mIsRefreshing = true;
			AsyncTask<Void, Void, TaskResult> task = new AsyncTask<Void, Void, TaskResult>() {

				@Override
				protected TaskResult doInBackground(Void... params) {
					mIsRefreshing = true;
					// The request only carries the last time stored under "dateline_new_space".
					String lastTime = DHCUtil.readLastTime("dateline_new_space");
					Map<String, Object> mParam = new HashMap<String, Object>();
					mParam.put("dateline", lastTime);

					try {
						
						Map<String, Object> map =  MainApplication.mApi.getMessageList(mParam);
						// If a key is missing, toString() on null throws and the catch below
						// leaves the earlier counts in place. A non-numeric value fails in
						// Integer.valueOf the same way.
						String replyCount = map.get("reply_count").toString();
						String systemCount = map.get("system_count").toString();
						
						reply_count = Integer.valueOf(replyCount);
						system_count = Integer.valueOf(systemCount);
						MainApplication.intNewSpaceCount = (reply_count + system_count);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// OK is returned even after a failed request, so onPostExecute always redraws
					// with whatever counts are held.
					return TaskResult.OK;
				}

				@Override
				protected void onPostExecute(final TaskResult result) {
					// Clearing the flag on the UI thread is what lets the next refresh() call
					// start a new task.
					mIsRefreshing = false;
					XMessageHeaderView.this.setViews();
					
				}
			};
			// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the thread pool
			// lets this task run beside others.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();

		}
	}

	@Override
	public void onClick(View v) {
		// Each row opens its own screen. Any other view id is ignored.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.container_message_remind_item:
			it.setClass(mContext, MsgReplyListActivity.class);
			mContext.startActivity(it);
			break;
		case R.id.container_message_remind_item2:
			it.setClass(mContext, NotificationActivity.class);
			mContext.startActivity(it);
			break;
		default:
			break;
		}
	}

}

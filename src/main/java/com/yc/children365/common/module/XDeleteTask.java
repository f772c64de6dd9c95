/*
 * Runs the delete as an AsyncTask: onPreExecute shows a progress dialog, and doInBackground sends
 * the tid to the API and reports whether ret came back positive. onPostExecute then closes the
 * dialog and either shows a failure toast or applies the delete. Whether mAdapter was set decides
 * which outcome a success takes, so the choice of constructor picks the row-removal or the
 * activity-finish path.
 */
package com.yc.children365.common.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes a space post by tid. On success it removes the adapter row or, with no adapter, finishes
 * the activity with result code RESULT_CODE_DELETE_BLOG and the "delete_pos" extra.
 */
public class XDeleteTask extends AsyncTask<String, Void, Boolean> {
	private Activity mContext;
	private ProgressDialog mDialog;
	private BaseListAdapter mAdapter;
	private int mPosition;

	public XDeleteTask(Activity context, int position) {
		this.mPosition = position;
		this.mContext = context;
	}

	public XDeleteTask(Activity context, BaseListAdapter adapter, int position) {
		this.mContext = context;
		this.mAdapter = adapter;
		this.mPosition = position;
	}

	/**
	 * Any dialog still open is dismissed first, so repeated calls leave only one dialog showing;
	 * with no text argument a default loading message is used.
	 */
	public void onTaskBegin(String... textValue) {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		mDialog = ProgressDialog
				.show(mContext, "",
						textValue.length > 0 ? textValue[0] : "正在为您努力加载...");
		mDialog.setCancelable(true);
		setDialogText(mDialog.getWindow().getDecorView());
	}

	/**
	 * Walks the dialog's view tree depth-first and makes every TextView white.
	 */
	private void setDialogText(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) v;
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = parent.getChildAt(i);
				setDialogText(child);
			}
		} else if (v instanceof TextView) {
			TextView tv = (TextView) v;
			tv.setTextColor(Color.rgb(255, 255, 255));
		}
	}

	public void onTaskEnd() {
		// Dismissing is skipped once the activity is finishing, and any exception from dismiss is
		// printed rather than thrown.
		if (mDialog != null && !mContext.isFinishing())
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	protected void onPreExecute() {
		onTaskBegin("正在删除...");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tid", params[0]);
			Map<String, Object> response = MainApplication.mApi
					.delSpaceBlog(map);
			// Example: ret 1 returns true; ret 0, a null result from getInt, or any exception
			// returns false.
			Integer ret = DHCUtil.getInt(response.get("ret"));
			if (ret != null && ret > 0)
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onTaskEnd();
		if (!result)
			MainApplication.ShowCustomToast(mContext, "删除失败");
		else {
			if (mAdapter != null)
				mAdapter.deleteSpecifiedItem(mPosition);
			else {
				Intent intent = new Intent();
				intent.putExtra("delete_pos", mPosition);
				mContext.setResult(CommConstant.RESULT_CODE_DELETE_BLOG, intent);
				mContext.finish();
			}
		}
	}
}

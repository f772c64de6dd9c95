/*
 * Base support-library fragment that inflates the layout named by getLayoutResId and then calls
 * the subclass's initView. Its helpers fill header views inside mRootView, wire buttons to methods
 * looked up by name, and show or hide one progress dialog kept in mDialog. It also sends comments
 * and likes from background tasks whose results reach the overridable hooks onCommentSuccess and
 * onZanSuccess. Every view helper searches mRootView, so it only works after onCreateView has run.
 * On destroy it unregisters mReceiver if a subclass has set one.
 */
package com.yc.children365.common.fresh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.module.XBroadcastReceiver;
import com.yc.children365.utility.DHCUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Activity mActivity;
	protected ProgressDialog mDialog;
	protected Handler mHandler;
	protected LayoutInflater mInflater;
	/**
	 * When false, onTaskBegin shows no dialog; BaseListFragment sets it back to true after each
	 * list load.
	 */
	protected boolean mIsNeedShowDialog = true;
	/**
	 * Set by subclasses; onDestroy unregisters it only when it is non-null.
	 */
	protected XBroadcastReceiver mReceiver;
	protected View mRootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These fields are filled before initView because subclasses read mActivity, mInflater and
		// mRootView there.
		mHandler = new Handler();
		mActivity = getActivity();
		mInflater = inflater;
		// Inflating with a null parent means the layout root's layout_* attributes are not applied
		// against the container.
		mRootView = inflater.inflate(getLayoutResId(), null);
		initView();
		return mRootView;
	}

	protected abstract int getLayoutResId();
	protected abstract void initView();

	/**
	 * Like initHeaderByInclude, but also puts the drawable imgID at the left of the top_title
	 * text.
	 */
	public void initHeaderTitleByInclude(String titleNameStr, int imgID) {
		addNameTopTitle(R.id.top_title, titleNameStr, imgID);
	}

	/**
	 * Shows or hides the optional R.id.title view; a layout without it is skipped silently.
	 */
	public void setVisibilityOfTitle(boolean b) {
		View v = mRootView.findViewById(R.id.title);
		if (v != null) {
			v.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Only the first vararg is used as the message; with no argument a fixed default text is
	 * shown.
	 */
	public void onTaskBegin(String... textValue) {
		if (mIsNeedShowDialog) {
			// Any earlier dialog is closed first so mDialog refers to the only one on screen.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = ProgressDialog.show(mActivity, "",
					(textValue.length > 0 ? textValue[0] : "正在为您努力加载..."), true);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			// The text colouring runs after show() because the dialog's decor view holds the text
			// views only once the dialog is shown.
			setDialogText(mDialog.getWindow().getDecorView());
		}
	}

	public void onTaskEnd() {
		// Skipped while the activity is finishing; a dismiss that throws is only logged.
		if (mDialog != null && !mActivity.isFinishing()) {
			if ((mDialog != null) && mDialog.isShowing()) {
				try {
					mDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Empty default so subclasses can register this fragment as a click listener and override only
	 * as needed.
	 */
	@Override
	public void onClick(View v) {
	}

	// Recursively makes every TextView in the dialog white
	private void setDialogText(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) v;
			final int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = parent.getChildAt(i);
				setDialogText(child);

			}
		} else {
			if (v instanceof TextView) {
				((TextView) v).setTextColor(Color.rgb(255, 255, 255));
			}
		}
	}

	protected void initHeaderByInclude(int titleResId) {
		initHeaderByInclude(getString(titleResId));
	}

	protected void initHeaderByInclude(String titleNameStr) {
		addName(R.id.top_title, titleNameStr);
	}

	/**
	 * Makes the view visible even when textValue is null or the view is not a TextView; only the
	 * text assignment depends on those checks.
	 */
	protected void addName(int viewResID, String textValue) {
		View v = mRootView.findViewById(viewResID);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			if (v instanceof TextView && textValue != null) {
				((TextView) v).setText(textValue);
			}
		}
	}

	protected void addNameTopTitle(int viewResID, String textValue, int imgID) {
		View v = mRootView.findViewById(viewResID);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			if (v instanceof TextView && textValue != null) {
				((TextView) v).setText(textValue);
				Resources res = getResources();
				// Bounds are set to the drawable's minimum size because setCompoundDrawables,
				// unlike the intrinsic-bounds variant, draws nothing without bounds.
				Drawable img_off = res.getDrawable(imgID);
				img_off.setBounds(0, 0, img_off.getMinimumWidth(),
						img_off.getMinimumHeight());
				((TextView) v).setCompoundDrawables(img_off, null, null, null);
			}
		}
	}

	/**
	 * On each click, looks up a public no-argument method with this name on the runtime class of
	 * _thisActivity, its own or inherited. A missing name or a throwing method is only logged.
	 */
	protected void addAction(final BaseFragment _thisActivity,
			final String _methodName, int btnResID, int imageResID) {
		View v = mRootView.findViewById(btnResID);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			// Fixed 5-pixel top and bottom padding applied to every action button.
			v.setPadding(0, 5, 0, 5);
			if (imageResID != 0 && v instanceof ImageButton) {
				((ImageButton) v).setImageResource(imageResID);
			}

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Method method = _thisActivity.getClass()
								.getMethod(_methodName);
						method.invoke(_thisActivity);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		}
	}

	/**
	 * Same reflective lookup as addAction, on long click; it always returns true, so the long
	 * press is consumed even when the lookup fails.
	 */
	protected void addLongAction(final BaseFragment _thisActivity,
			final String _methodName, int btnResID, int imageResID) {
		View v = mRootView.findViewById(btnResID);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			if (imageResID != 0 && v instanceof ImageButton) {
				((ImageButton) v).setImageResource(imageResID);
			}

			v.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					try {
						Method method = _thisActivity.getClass()
								.getMethod(_methodName);
						method.invoke(_thisActivity);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}

			});
		}

	}

	/**
	 * Dismisses only a showing popup of a live activity; any exception is logged instead of
	 * thrown.
	 */
	protected void dismissPop(PopupWindow pop) {
		try {
			if (pop != null && pop.isShowing() && !mActivity.isFinishing()) {
				pop.dismiss();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * Empty hook called after a like succeeds; position lets a subclass update that row.
	 */
	protected void onZanSuccess(int position){
		
	}
	protected void onCommentSuccess(int position,String content) {
		MainApplication.ShowCustomToast("评论成功");
	}
	/**
	 * Posts content as a reply to tid; only a result whose "ret" reads as 1 calls
	 * onCommentSuccess, any other value shows a failure toast, and a null result does nothing.
	 */
	protected void addComment(final String tid, final String content,
			final int position) {
		AsyncTask<Void, Void, Map<String, Object>> task = new AsyncTask<Void, Void, Map<String, Object>>() {

			@Override
			public Map<String, Object> doInBackground(Void... params) {
				Map<String, Object> ret_map = new HashMap<String, Object>();
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tid", tid);
					// The reply text is sent under the key "context".
					map.put("context", content);
					ret_map = MainApplication.mApi.saveReply(map);
				} catch (Exception e) {
					e.printStackTrace();
					// A thrown API call becomes ret -1, which onPostExecute treats as a failure.
					ret_map.put("ret", -1);
					return ret_map;
				}
				return ret_map;
			}

			@Override
			public void onPostExecute(Map<String, Object> result) {
				if (result != null) {
					if (DHCUtil.getInt(result.get("ret")) == 1) {
						onCommentSuccess(position, content);
					} else {
						MainApplication.ShowCustomToast("评论失败");
					}

				}

			}
		};
		// From API 11 the task runs on the thread pool so it runs in parallel with other
		// AsyncTasks rather than waiting in the serial default queue.
		if (Build.VERSION.SDK_INT >= 11)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}
	
	/**
	 * Sends a like for tid with the given id_type; a result whose "ret" reads as 1 calls
	 * onZanSuccess(position), otherwise a failure toast is shown.
	 */
	protected void addGoodCount(final String tid, final int position,
			final int id_type) {
		AsyncTask<Void, Void, Map<String, Object>> task = new AsyncTask<Void, Void, Map<String, Object>>() {

			@Override
			public Map<String, Object> doInBackground(Void... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("id_type", id_type);
					param.put("tid", tid);
					map = MainApplication.mApi.addGoodCount(param);
				} catch (Exception e) {

					e.printStackTrace();
					map.put("state", -2);
					return map;
				}
				return map;
			}

			@Override
			public void onPostExecute(Map<String, Object> result) {
				if (result != null) {

					if (DHCUtil.getInt(result.get("ret")) == 1) {
						onZanSuccess(position);
					} else {
						MainApplication.ShowCustomToast("点赞失败");
					}
				}
			}
		};
		if (Build.VERSION.SDK_INT >= 11)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}
	
	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			mReceiver.unregist();
		}
		super.onDestroy();
	}
}

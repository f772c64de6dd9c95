/*
 * Shows one space blog post chosen by the "tid" intent extra. GetBlogDetailTask loads the post
 * into mBean and redraws the header view, while the inherited list loading calls getParam and
 * getFromApi to fill the like users and the comments. A bottom popup with an edit box collects
 * reply text, and the send button's tag picks the action; only tag 2 posts a comment. onGood and
 * onComment from the header start the like and comment actions. onZanSuccess and onCommentSuccess
 * bump the counts in mBean and redraw the header, and a new comment also reloads the list from the
 * start.
 */
package com.yc.children365.space.fresh;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceBlogBean;
import com.yc.children365.common.model.SpaceGoodCommentUser;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XSpaceBlogDetailHeaderView_3_0;
import com.yc.children365.space.SpaceBlogDetailCommentAdapter;
import com.yc.children365.utility.DHCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceBlogDetailActivity extends BaseListTaskActivity implements View.OnClickListener, XSpaceBlogDetailHeaderView_3_0.OnGoodCommentForwardListener{
	
	private String mTid;
	private SpaceBlogBean mBean;
	
	private SpaceBlogDetailCommentAdapter mAdapter;
	private XSpaceBlogDetailHeaderView_3_0 mHeaderView;
	
	private boolean mIsAddCommenting;
	private boolean mIsAddGooding;
	private PopupWindow mPopComment;
	private EditText mEditComment;
	private ImageButton mButSend;
	private InputMethodManager mImm;

	private List<SpaceGoodCommentUser> list = null;
	private List<Object> returnList = null;
	private ScrollView scrollView;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			scrollView.smoothScrollTo(0, 10000);
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.space_shou_detail_activity);
		initHeaderByInclude(R.string.space_item_detail);
		super.addActionBack();
		
		// The detail task starts before initView, but its onPostExecute runs on the main thread
		// only after onCreate returns, so mHeaderView already exists when the header is refreshed.
		mTid = getIntent().getStringExtra("tid");
		new GetBlogDetailTask().execute();
		
		initView();
		
		// The base class onCreate runs only after initView has assigned baseList and mAdapter.
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Clears the flag that onGood set, marks the post as liked, adds the user to the header's list
	 * and raises the like count by one (for example 5 becomes 6) before redrawing the header.
	 */
	protected void onZanSuccess(int commentid){
		mIsAddGooding = false;
		mBean.setIs_good("1");
		
		mHeaderView.addGoodUser();
		
		mBean.setGood_count(mBean.getGood_count()+1);
		mHeaderView.refresh(mBean);
	}
	
	protected void onCommentSuccess(int commentid, String commentContent) {
		super.onCommentSuccess(commentid, commentContent);
		
		mIsAddCommenting = false;

		// Setting needClearList makes the next getFromApi take the full-reload branch, so the like
		// users and the comments are both fetched again after a new comment.
		needClearList = true;
		mBean.setCommend_count(mBean.getCommend_count()+1);
		mHeaderView.refresh(mBean);
		doGetList();
	}
	
	@Override
	public void actionBack() {
		super.actionBack();
	}

	private void initView() {
		
		baseList = (MyListView) super.findViewById(R.id.space_list_v1);
		mAdapter = new SpaceBlogDetailCommentAdapter(this);
		mHeaderView = new XSpaceBlogDetailHeaderView_3_0(this, baseList, this);
		baseList.setAdapter(mAdapter);
		
		View view = LayoutInflater.from(this).inflate(R.layout.space_my_comment_pop, null);
		mEditComment = (EditText) view.findViewById(R.id.et_kidteacher_reply);
		mButSend = (ImageButton) view.findViewById(R.id.btn_kidteacher_reply);
		// The popup spans the full screen width and its height wraps the reply bar.
		mPopComment  = new PopupWindow(view, MainApplication.widthPixels, LayoutParams.WRAP_CONTENT);
		
		mPopComment.setFocusable(true);
		mPopComment.setOutsideTouchable(true);
		// The empty drawable background lets outside touches and the back key dismiss the popup.
		mPopComment.setBackgroundDrawable(new BitmapDrawable());
		mPopComment.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// The popup asks for the soft keyboard and resizes to it, so the edit box stays above the
		// keyboard.
		mPopComment.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		mButSend.setOnClickListener(this);
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	protected BaseListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected Map<String, Object> getParam() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("tid", mTid);
		return param;
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> param) throws Exception {
		// On a full reload the API returns the like users first and the comments second
		if(needClearList){
			// The result is a two-element list: index 0 holds the like users and index 1 holds the
			// comment list.
			returnList = MainApplication.mApi.getBlogGoodCommend_3_0(param);
			
			final List<SpaceGoodCommentUser> users = (List<SpaceGoodCommentUser>) returnList.get(0);
			// The header's user strip is set through runOnUiThread, so the view is touched only on
			// the main thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mHeaderView.setGoodUsers(users);
				}
			});
			
			// Only the inner comment list is returned to the list machinery.
			returnList = (List<Object>) returnList.get(1);
		}else{
			// When paging without a reset, only comments are fetched, and the header's like users
			// are left as they are.
			returnList = MainApplication.mApi.getBlogCommendList(param);
		}
		
		return returnList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_kidteacher_reply:
			Object tag = mButSend.getTag();
			if (tag != null) {
				String replyContent = mEditComment.getText().toString().trim();

				// The tag is the Integer set by onComment. Type 1 sends nothing, but the text is
				// still cleared and the popup still closed.
				int type = (Integer) tag;
				if (type == 1) {

				} else if (type == 2) {
					if (TextUtils.isEmpty(replyContent)) {
						MainApplication.ShowCustomToast("回复内容不能为空");
						return;
					}
					
					// The last argument to the inherited addComment is 0 here.
					addComment(mBean.getTid(), replyContent, 0);
					try {
						mImm.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
					} catch (Exception e) {

					}
				}
			}
			// This runs for every tag, including a null one, so the popup always closes with an
			// empty box.
			mEditComment.setText(null);
			dismissPop(mPopComment);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGood() {
		// mIsAddGooding stays true until onZanSuccess clears it, so repeated taps only show a wait
		// toast.
		if (mIsAddGooding) {
			MainApplication.ShowCustomToast("正在进行操作，请稍等");
			return;
		}
		
		mIsAddGooding = true;
		addGoodCount(mTid, 0, 3);
		
	}

	@Override
	public void onComment() {
		if (mIsAddCommenting) {
			MainApplication.ShowCustomToast("正在进行操作，请稍等");
			return;
		}
		
		mIsAddCommenting = true;
		if (Session.isLogined()) {
			// Tag 2 tells onClick to post the text as a comment on this post.
			mButSend.setTag(2);
			mEditComment.setHint("回复" + mBean.getUsernikename() + "：");
			mPopComment.showAtLocation(baseList, Gravity.BOTTOM, 0, 0);
			// The keyboard is requested 50 ms later, so the request comes after the popup has been
			// shown.
			baseList.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						mImm.showSoftInput(mEditComment, InputMethodManager.SHOW_FORCED);
					} catch (Exception e) {

					}
				}
			}, 50);

			mIsAddCommenting = false;
		} else {
			mIsAddCommenting = false;
			// Users who are not logged in are sent to the login screen instead of getting the
			// popup.
			DHCUtil.toLoginActivity(this, "");
		}
		
	}

	@Override
	public void onForward() {
		
	}
	
	/**
	 * Fetches the post detail by mTid. It returns true only for a non-null bean, and any exception
	 * is printed and turned into false.
	 */
	private class GetBlogDetailTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("tid", mTid);
				
				mBean = MainApplication.mApi.getSpaceBlogDetail(param);
				if (mBean != null) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute already runs on the main thread, so this runnable refreshes the header
			// at once. The refresh checks mBean rather than result.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mBean != null) {
						mHeaderView.refresh(mBean);
					}
				}
			});
		}
	}
}

/*
 * Shows one SpaceShouBean post, passed in the intent extra "bean", in a header view above a paged
 * list of its comments, and lets the logged-in user mark it or reply. Loading runs in
 * GetZanCommentTask through doGetList: while needClearList is set, one request fetches the good
 * flag, the good names and the first page of comments together; otherwise it fetches later pages
 * of comments only. refreshList splits that combined result between the header and the list. The
 * header's good/comment icon opens a small popup whose buttons, like the reply popup's send
 * button, all route to onClick.
 */
package com.yc.children365.space;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.yc.children365.MainApplication;
import com.yc.children365.R;
import com.yc.children365.common.BaseListAdapter;
import com.yc.children365.common.BaseListTaskActivity;
import com.yc.children365.common.Session;
import com.yc.children365.common.model.SpaceShouBean;
import com.yc.children365.common.module.MyListView;
import com.yc.children365.common.module.XSpaceDetailHeaderView;
import com.yc.children365.utility.DHCUtil;
import com.yc.children365.utility.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceShouDetailActivity extends BaseListTaskActivity implements View.OnClickListener
{
	private XSpaceDetailHeaderView mHeaderView;// 详情的顶部View
	private SpaceBlogDetailCommentAdapter mAdapter;
	private SpaceShouBean mBean;
	private PopupWindow mPopZanComment;
	private PopupWindow mPopComment;
	private EditText mEditComment;
	private ImageButton mButSend;
	private List<Object> mListResult;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView; initView runs before
		// super.onCreate, so baseList and mAdapter already exist when the base class's onCreate
		// runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.space_shou_detail_activity);

		this.initHeaderByInclude(R.string.space_item_detail);
		super.addActionBack();
		initView();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onZanSuccess(int position)
	{
		// Updates the local bean and adds the self label to the header's names without reloading.
		this.mBean.setIs_good("1");
		this.mHeaderView.addZanName("我");
	}

	@Override
	protected void onCommentSuccess(int position, String content)
	{
		super.onCommentSuccess(position, content);
		// A new comment changes the list, so a full reload is forced instead of appending a page.
		this.needClearList = true;
		this.doGetList();
	}

	@Override
	public void actionBack()
	{
		super.actionBack();
	}

	private void initView()
	{
		this.mListResult = new ArrayList();
		this.baseList = (MyListView) super.findViewById(R.id.space_list_v1);

		this.mAdapter = new SpaceBlogDetailCommentAdapter(this);
		this.mHeaderView = new XSpaceDetailHeaderView(SpaceShouDetailActivity.this, this.baseList);

		this.baseList.setAdapter(this.mAdapter);
		// -1 when the caller gave no item_pos.
		this.mHeaderView.setItemPosition(getIntent().getIntExtra("item_pos", -1));

		this.mBean = (SpaceShouBean) getIntent().getSerializableExtra("bean");
		this.mHeaderView.refresh(this.mBean);
		this.mHeaderView.setOnZanCommentClickListener(new SpaceShouAdapter.OnZanCommentClickListener()
		{
			@Override
			public void onClick(View view, int position,boolean isZan)
			{
				// Places the popup from the icon's window coordinates, scaled by density / 1.5: it
				// is 210 x 38 units, with its right edge at the icon's left and centered on the
				// icon vertically. At density 3 the scale is 2, so the popup is 420 x 76 px, x =
				// left - 420 and y = top + height / 2 - 38.
				int[] pos = new int[2];
				view.getLocationInWindow(pos);
				float dimen = MainApplication.screenDenstity / 1.5f;
				final int x = (int) (pos[0] - 210 * dimen);
				final int y = (int) (pos[1] + view.getHeight() / 2 - 38 * dimen / 2);

				View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.space_my_zan_comment, null);
				ImageButton butZan = (ImageButton) v.findViewById(R.id.but_space_my_zan);
				ImageButton butComment = (ImageButton) v.findViewById(R.id.but_space_my_comment);
				// The button's selected state mirrors mIsZan, which refreshList sets from the last
				// full reload.
				if (mIsZan)
				{
					butZan.setSelected(true);
				}
				else
				{
					butZan.setSelected(false);
				}

				butZan.setOnClickListener(SpaceShouDetailActivity.this);
				butComment.setOnClickListener(SpaceShouDetailActivity.this);
				try
				{
					mPopZanComment = new PopupWindow(v, (int) (210 * dimen), (int) (38 * dimen));
					mPopZanComment.setFocusable(true);
					mPopZanComment.setOutsideTouchable(true);
					// A background drawable lets the PopupWindow dismiss on outside touches; any
					// exception while building or showing the popup is caught and ignored.
					mPopZanComment.setBackgroundDrawable(new BitmapDrawable());
					mPopZanComment.setAnimationStyle(R.style.AnimationPreview);
					mPopZanComment.update();
					mPopZanComment.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	@Override
	protected BaseListAdapter getAdapter()
	{
		return this.mAdapter;
	}

	@Override
	protected Map<String, Object> getParam()
	{
		// A new empty map on each call; the task adds the paging values and tid.
		Map<String, Object> map = new HashMap<String, Object>();
		return map;
	}

	@Override
	public void refreshList(List<Object> list)
	{
		// A full reload carries two leading entries that are not comments. With ROWS_PER_PAGE 10,
		// a full reload of 9 items counts 7 comments, fewer than a page, so load-more is turned
		// off.
		int commentCount = this.needClearList ? list.size() - 2 : list.size();
		if (commentCount < this.ROWS_PER_PAGE)
		{
			this.baseList.setPullLoadEnable(false);// 屏蔽加载更多
		}
		else
		{
			this.baseList.setListViewHasRec();
			this.baseList.setPullLoadEnable(true);
			this.baseList.setPullRefreshEnable(true);
		}

		if (this.needClearList)
		{

			this.needClearList = false;

			// A full result holds an Integer good flag at index 0 (1 means marked), the names
			// String for the header at index 1, then the comments. An empty full result leaves the
			// adapter as it was.
			if (list.size() != 0)
			{
				getAdapter().clearData();

				this.mIsZan = ((Integer) list.get(0)).intValue() == 1;

				String zan = (String) list.get(1);

				this.mHeaderView.refresh(zan);

				// Both header entries are removed before the rest goes to the adapter.
				list.remove(0);
				list.remove(0);

				getAdapter().addData(list);
				getAdapter().refresh();
				this.baseList.setSelection(0);
			}
		}
		else
		{
			getAdapter().addData(list);
			getAdapter().refresh();
		}
	}

	@Override
	protected List<Object> getFromApi(Map<String, Object> map) throws Exception
	{
		List<Object> returnList = null;

		if (this.needClearList)
		{
			// The combined endpoint on a full reload, the comments-only page otherwise.
			returnList = MainApplication.mApi.getBlogGoodCommend(map);
		}
		else
		{
			returnList = MainApplication.mApi.getBlogCommendList(map);
		}
		return returnList;
	}

	@Override
	public void doGetList()
	{
		// At most one load runs at a time; a call while one is running is dropped.
		if ((this.listTask == null) || (this.listTask.getStatus() != UserTask.Status.RUNNING))
		{
			this.listTask = new GetZanCommentTask().execute(new Void[0]);
		}
	}

	class GetZanCommentTask extends BaseListTaskActivity.CommonListTask
	{
		/**
		 * Records at construction whether this task is a full reload, so onPostExecute can detect
		 * a reload requested while it ran.
		 */
		private boolean mFullReload = SpaceShouDetailActivity.this.needClearList;

		@Override
		public BaseListTaskActivity.TaskResult doInBackground(Void... paramArrayOfVoid)
		{
			// Cleared first, so a request that throws leaves an empty result.
			mListResult.clear();
			try
			{
				Map<String, Object> param = getParam();

				if (SpaceShouDetailActivity.this.needClearList)
				{
					// start_row is a page number: 1 on a full reload. Otherwise it is 2 while less
					// than a page is held, since page 1 came with the full reload, or else size /
					// ROWS_PER_PAGE + 1; with 10 per page and 20 comments that gives 3.
					param.put("start_row", 1);
				}
				else
				{
					if (SpaceShouDetailActivity.this.mAdapter.getDataSize() < ROWS_PER_PAGE)
					{
						param.put("start_row", 2);
					}
					else
					{
						param.put("start_row", (SpaceShouDetailActivity.this.mAdapter.getDataSize() / SpaceShouDetailActivity.this.ROWS_PER_PAGE + 1));
					}
				}
				param.put("rows_per_page", ROWS_PER_PAGE);

				param.put("tid", SpaceShouDetailActivity.this.mBean.getTid());

				mListResult = getFromApi(param);

			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Failure is reported as ERROR, and onPostExecute still passes the cleared list to
				// refreshList.
				return BaseListTaskActivity.TaskResult.ERROR;
			}

			return BaseListTaskActivity.TaskResult.OK;
		}

		@Override
		public void onPostExecute(BaseListTaskActivity.TaskResult taskResult)
		{
			onTaskEnd();
			// A page task that finishes after needClearList was set drops its result and starts a
			// full reload, so appended rows never mix with a reset list.
			if (!mFullReload && SpaceShouDetailActivity.this.needClearList)
			{
				SpaceShouDetailActivity.this.listTask = new GetZanCommentTask().execute(new Void[0]);
				return;
			}
			refreshList(mListResult);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Every click closes the good/comment popup first.
		dismissPop(mPopZanComment);
		switch (v.getId())
		{

		case R.id.btn_kidteacher_reply:

			// Blank or whitespace-only replies are refused with a toast; otherwise the untrimmed
			// text is sent for the post's tid.
			if (mEditComment.getText().toString().trim().equals(""))
			{
				MainApplication.ShowCustomToast(getApplicationContext(), "回复不能为空");
			}
			else
			{
				dismissPop(mPopComment);
				addComment(SpaceShouDetailActivity.this.mBean.getTid(), mEditComment.getText().toString(), 0);
			}

			break;

		case R.id.but_space_my_zan:// 赞
			if (Session.isLogined())
			{
				// A post already marked in the last full reload only shows a toast. Without a
				// login, login_type is set to 2 before the login screen opens.
				if (this.mIsZan)
				{
					MainApplication.ShowCustomToast(getApplicationContext(), "亲，你已经赞过了哦~");
				}
				else
				{
					addGoodCount(this.mBean.getTid(), 0, 3);
				}
			}
			else
			{
				MainApplication.login_type = 2;
				DHCUtil.toLoginActivity(this, "");
			}
			break;
		case R.id.but_space_my_comment:// 评论
			if (Session.isLogined())
			{
				View view = LayoutInflater.from(this).inflate(R.layout.space_my_comment_pop, null);
				this.mEditComment = ((EditText) view.findViewById(R.id.et_kidteacher_reply));
				this.mButSend = ((ImageButton) view.findViewById(R.id.btn_kidteacher_reply));

				this.mEditComment.setHint("回复" + this.mBean.getUsernikename() + "：");

				// A full-width popup 50 dp high, shown at the bottom: at density 2 on a 1280 px
				// tall screen, y is 1280 - 100 = 1180.
				this.mPopComment = new PopupWindow(view, MainApplication.widthPixels, (int) (50 * MainApplication.screenDenstity));

				// 获取焦点
				this.mPopComment.setFocusable(true);
				this.mPopComment.setOutsideTouchable(true);
				this.mPopComment.setBackgroundDrawable(new BitmapDrawable());
				this.mPopComment.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				this.mPopComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				// 显示窗口
				this.mPopComment.showAtLocation(this.baseList, Gravity.NO_GRAVITY, 0, (int) (MainApplication.heightPixels - 50 * MainApplication.screenDenstity));
				// The keyboard is toggled after 50 ms so the popup is shown and holds focus first.
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						InputMethodManager imm = (InputMethodManager) SpaceShouDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 50);

				// Send routes back to onClick under btn_kidteacher_reply.
				this.mButSend.setOnClickListener(this);
			}
			else
			{
				MainApplication.login_type = 2;
				DHCUtil.toLoginActivity(this, "");
			}
			break;

		default:
			break;
		}
	}

}

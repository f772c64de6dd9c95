/*
 * A ListView with a pull-down gesture at the top and a load-more footer at the bottom.
 * onTouchEvent measures finger movement, and while the first row is visible a downward drag goes
 * through startPull, updatePull and releasePull. These either grow the hidden refresh header or
 * stretch a header view, and on release they may call IXListViewListener.onRefresh. Load more
 * starts from a footer tap or when scrolling stops on the last row, and updateFooter turns the
 * enable, loading and no-record flags into what the footer shows. Callers end each phase with
 * stopRefresh or stopLoadMore.
 */
package com.yc.children365.common.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yc.children365.HttpServerURL;
import com.yc.children365.R;
import com.yc.children365.common.Session;
import com.yc.children365.utility.DHCUtil;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * The refresh header is the first header of the list, so item positions count it. The footer is
 * added with the first setAdapter and shows only while load more is enabled (or the list has no
 * records). In space mode (setSpaceHeaderBg) and with setHeaderVerticalTouch(true) a pull at the
 * top stretches a header view instead of showing the refresh header.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 空间页拉伸头部时的圆圈动画回调
	 */
	public interface StartAnimationListener {
		public void startRefreshAnimation();

		public void moveStartAnimation(float deltaY);

		public void upDismissAnimation();
	}

	/**
	 * Header states: normal asks the user to pull, ready means letting go will refresh, and
	 * refreshing shows the spinner.
	 */
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_REFRESHING = 2;
	// 下拉阻尼：手指移动1.8像素，头部拉开1像素
	private final static float OFFSET_RADIO = 1.8f;
	// 拉开超过60dp松手即刷新
	private final static int REFRESH_DISTANCE_DP = 60;

	/**
	 * Raw Y of the previous touch event. -1 means no gesture is being tracked, so the next move
	 * only records its position.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private StartAnimationListener mAnimationListener;

	// 刷新头
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * 60 dp in pixels, for example 180 px at density 3. A pull must go past it to refresh, and a
	 * refreshing header is held open at this height.
	 */
	private int mRefreshDistance;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 加载更多
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Set once the footer has been added, so later setAdapter calls don't add it a second time.
	 */
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set by setListViewNoRec. It overrides the load-more state in the footer and blocks
	 * startLoadMore.
	 */
	private boolean mNoRec = false;

	// 拉伸的头部
	private XSpaceHeaderView mSpaceHeader;
	private ImageView mCircleProgress;
	private boolean mHeaderVerticalTouch = false;
	/**
	 * True from the first qualifying move until release. While it is set, disabling refresh or
	 * stopping a refresh leaves the header height for releasePull to settle.
	 */
	private boolean mIsPulling = false;
	/**
	 * Damped pull distance added up in pixels, clamped so it never goes below zero.
	 */
	private float mPullDistance;
	private View mStretchView;
	/**
	 * Measured height of the stretched view when the pull began; mStretchLpHeight keeps its
	 * original layout height so that release can restore it.
	 */
	private int mStretchBaseHeight;
	private int mStretchLpHeight;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself through super, because the overridden setOnScrollListener only stores
		// the caller's listener for forwarding.
		super.setOnScrollListener(this);
		mRefreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);

		LayoutInflater inflater = LayoutInflater.from(context);
		// The header is wrapped so its visible height can be 0: ListView measures a header whose
		// own height is not positive as wrap_content.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		setHeaderState(STATE_NORMAL);
		// Passed as not selectable, so taps on the header are not delivered as item clicks.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Starts with load more disabled and records present, so the footer content stays gone
		// until setPullLoadEnable(true) or setListViewNoRec.
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 第一次设置数据时加上底部，保证它在调用者的底部之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setListener(StartAnimationListener listener) {
		mAnimationListener = listener;
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// During a pull the header is left as it is, and releasePull sizes it on release.
		if (!enable && !mIsPulling) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/**
	 * 是否允许加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		updateFooter();
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		// During a pull only the flag is cleared, and releasePull sizes the header from it on
		// release.
		if (!mIsPulling) {
			setHeaderVisibleHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		updateFooter();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * 有数据：底部恢复为加载更多
	 */
	public void setListViewHasRec() {
		mNoRec = false;
		updateFooter();
	}

	/**
	 * 没有数据：底部显示暂无记录
	 */
	public void setListViewNoRec() {
		mNoRec = true;
		// Clears the loading flag, so the spinner does not come back when setListViewHasRec
		// restores the normal footer.
		mPullLoading = false;
		updateFooter();
	}

	/**
	 * 下拉时拉伸调用者加在列表上的第一个头部，而不是显示刷新头
	 */
	public void setHeaderVerticalTouch(boolean enable) {
		mHeaderVerticalTouch = enable;
	}

	/**
	 * 空间页：下拉时拉伸头部的背景图，圆圈由StartAnimationListener转动
	 */
	public void setSpaceHeaderBg(XSpaceHeaderView headerView, ImageView circleProgress) {
		mSpaceHeader = headerView;
		mCircleProgress = circleProgress;
	}

	/**
	 * 换成刚上传的背景图
	 */
	public void changeSpaceHeaderBg(Bitmap bitmap) {
		if (mSpaceHeader != null) {
			mSpaceHeader.refreshBg(bitmap);
		}
	}

	/**
	 * 换成服务器上的背景图，bg为背景图文件名
	 */
	public void changeSpaceHeaderBg(String bg) {
		if (mSpaceHeader != null && mSpaceHeader.mImgBg != null) {
			DHCUtil.displaySpaceBgImage(mSpaceHeader.mImgBg, HttpServerURL.serverSpaceBgUrl + bg,
					Session.getUserID());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down, for example when a child took the down event, only
			// starts tracking here.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
				break;
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A pull starts only with the first row visible and a downward move. After that it
			// follows the finger both ways until release, and updatePull clamps it at zero.
			if (getFirstVisiblePosition() == 0 && (mIsPulling || deltaY > 0) && canPull()) {
				if (!mIsPulling) {
					startPull();
				}
				// Damped: a 90 px finger move adds 50 px of pull. Returning true stops the list
				// from scrolling while the pull lasts.
				updatePull(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mIsPulling) {
				releasePull();
				// The list saw the down but not the moves, so it must not take this as a tap.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在底部时加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void startLoadMore() {
		// Ignored while disabled, with no records, during a load or during a refresh, so one
		// scroll stop or tap starts at most one load.
		if (mEnablePullLoad && !mNoRec && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			updateFooter();
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void updateFooter() {
		// The no-record state comes first, so the footer shows even when load more is disabled.
		if (mNoRec) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText("暂无记录");
		} else if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
		} else if (mPullLoading) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setVisibility(View.GONE);
		} else {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private boolean isStretchMode() {
		return mSpaceHeader != null || mHeaderVerticalTouch;
	}

	private boolean canPull() {
		// In stretch mode a pull is always accepted, even during a refresh. Otherwise refresh must
		// be enabled and not already running.
		return isStretchMode() || (mEnablePullRefresh && !mPullRefreshing);
	}

	private void startPull() {
		mIsPulling = true;
		mPullDistance = 0;
		mStretchView = null;
		if (mSpaceHeader != null) {
			mStretchView = mSpaceHeader.mImgBg;
			if (mCircleProgress != null) {
				mCircleProgress.setVisibility(View.VISIBLE);
			}
		} else if (mHeaderVerticalTouch && getHeaderViewsCount() > 1 && getChildCount() > 1) {
			// 第0个头部是刷新头，第1个是调用者的头部
			mStretchView = getChildAt(1);
		}
		// A view with no layout params, or one not laid out yet, cannot be stretched, so the pull
		// goes on without stretching anything.
		if (mStretchView != null) {
			ViewGroup.LayoutParams lp = mStretchView.getLayoutParams();
			mStretchBaseHeight = mStretchView.getHeight();
			if (lp == null || mStretchBaseHeight <= 0) {
				mStretchView = null;
			} else {
				// The layout height may be WRAP_CONTENT or MATCH_PARENT, so it is kept apart from
				// the measured height and put back exactly on release.
				mStretchLpHeight = lp.height;
			}
		}
	}

	private void updatePull(float delta) {
		mPullDistance += delta;
		if (mPullDistance < 0) {
			mPullDistance = 0;
		}
		if (isStretchMode()) {
			if (mStretchView != null) {
				ViewGroup.LayoutParams lp = mStretchView.getLayoutParams();
				// The pull is added to the measured height: a 300 px view pulled 50 px is set to
				// 350 px.
				lp.height = mStretchBaseHeight + (int) mPullDistance;
				mStretchView.setLayoutParams(lp);
			}
		} else {
			setHeaderVisibleHeight((int) mPullDistance);
			// Keeps row 0 pinned, so the growing header pushes the content down instead of
			// scrolling out of view.
			setSelection(0);
		}
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The hint follows the threshold both ways, so pulling back under it before release
			// means no refresh.
			setHeaderState(mPullDistance > mRefreshDistance ? STATE_READY : STATE_NORMAL);
		}
		if (mAnimationListener != null) {
			// The listener gets the damped step, which is negative when the finger moves up.
			mAnimationListener.moveStartAnimation(delta);
		}
	}

	private void releasePull() {
		mIsPulling = false;
		// Decided before mPullDistance is reset below.
		boolean refresh = mEnablePullRefresh && !mPullRefreshing
				&& mPullDistance > mRefreshDistance;
		if (mStretchView != null) {
			ViewGroup.LayoutParams lp = mStretchView.getLayoutParams();
			lp.height = mStretchLpHeight;
			mStretchView.setLayoutParams(lp);
			mStretchView = null;
		}
		mPullDistance = 0;
		if (refresh) {
			mPullRefreshing = true;
			setHeaderState(STATE_REFRESHING);
			// 空间页的刷新由转动的圆圈表示，不显示刷新头
			setHeaderVisibleHeight(isStretchMode() ? 0 : mRefreshDistance);
			if (mAnimationListener != null) {
				mAnimationListener.startRefreshAnimation();
			}
			if (mListViewListener != null) {
				// Called after the header state is set, so the listener may call stopRefresh at
				// once and the header collapses.
				mListViewListener.onRefresh();
			}
		} else {
			if (!mPullRefreshing) {
				setHeaderState(STATE_NORMAL);
				setHeaderVisibleHeight(0);
			} else {
				// A refresh started earlier is still running, so the header goes back to its open
				// height instead of closing.
				setHeaderVisibleHeight(isStretchMode() ? 0 : mRefreshDistance);
			}
			if (mAnimationListener != null) {
				mAnimationListener.upDismissAnimation();
			}
		}
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Skips setLayoutParams when the height is unchanged, which avoids a relayout on every
		// move at the same height.
		if (lp.height != height) {
			lp.height = height;
			mHeaderContainer.setLayoutParams(lp);
		}
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}
}

package com.yc.children365.common.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Picture view of the full-screen pagers: the picture starts fitted into the view, two fingers
 * zoom it (up to MAX_ZOOM times the fitted size), one finger moves it and a quick release lets it
 * glide on through a FlingAnimation. A single tap shows or hides the pager's header and
 * description bar.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_ZOOM = 5.0f;
	/**
	 * Frame interval of the animation loop, in milliseconds.
	 */
	private static final long FRAME_INTERVAL = 16;
	/**
	 * Edges closer than this (in pixels) count as touching the view's edge.
	 */
	private static final float EDGE_SLOP = 1.0f;

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private final Matrix mMatrix = new Matrix();

	/**
	 * Picture scale and the position of the picture's centre in view coordinates.
	 */
	private float mScale = 1.0f;
	private float mCenterX;
	private float mCenterY;
	/**
	 * Scale that fits the whole picture into the view; the smallest scale allowed.
	 */
	private float mFitScale = 1.0f;
	private boolean mLayoutDone = false;

	private int mMode = MODE_NONE;
	private float mLastX;
	private float mLastY;
	private float mDownX;
	private float mDownY;
	private long mDownTime;
	private boolean mMoved;
	/**
	 * Set once two fingers zoomed in this gesture; such a gesture ends without a fling.
	 */
	private boolean mZoomed;
	private float mStartDistance;
	private float mStartScale;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;

	private View mHeader;
	private View mDesc;

	private Animation mAnimation;
	private long mLastFrameTime;
	private final Runnable mAnimationStep = new Runnable() {
		@Override
		public void run() {
			Animation animation = mAnimation;
			if (animation == null) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			long interval = now - mLastFrameTime;
			mLastFrameTime = now;
			if (animation.update(GestureImageView.this, interval) && mAnimation == animation) {
				postDelayed(this, FRAME_INTERVAL);
			} else if (mAnimation == animation) {
				mAnimation = null;
			}
		}
	};

	private final FlingAnimationListener mFlingListener = new FlingAnimationListener() {
		@Override
		public void onMove(float dx, float dy) {
			moveBy(dx, dy);
		}

		@Override
		public void onComplete() {
		}
	};

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	/**
	 * The pager's title bar, shown and hidden by a single tap.
	 */
	public void setHeader(View header) {
		mHeader = header;
	}

	/**
	 * The pager's bottom bar (may be null), shown and hidden together with the header.
	 */
	public void setDesc(View desc) {
		mDesc = desc;
	}

	/**
	 * True when a sideways swipe cannot move the picture any further one way, i.e. the picture is
	 * no wider than the view or one of its sides touches the view's side; then the pager may take
	 * the swipe. A view without picture or size counts as at the edge.
	 */
	public boolean isXBoundry() {
		Drawable d = getDrawable();
		if (d == null || !mLayoutDone || d.getIntrinsicWidth() <= 0) {
			return true;
		}
		float halfWidth = d.getIntrinsicWidth() * mScale / 2;
		float viewWidth = getWidth();
		if (halfWidth * 2 <= viewWidth + EDGE_SLOP) {
			return true;
		}
		float left = mCenterX - halfWidth;
		float right = mCenterX + halfWidth;
		return left >= -EDGE_SLOP || right <= viewWidth + EDGE_SLOP;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor may set a picture before this class's fields exist.
		if (mMatrix != null) {
			resetPosition();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetPosition();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetPosition();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * Fits the picture into the view and centres it.
	 */
	private void resetPosition() {
		stopAnimation();
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			mLayoutDone = false;
			return;
		}
		mFitScale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
		mScale = mFitScale;
		mCenterX = w / 2f;
		mCenterY = h / 2f;
		mLayoutDone = true;
		applyMatrix();
	}

	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mMatrix.reset();
		mMatrix.postScale(mScale, mScale);
		mMatrix.postTranslate(mCenterX - d.getIntrinsicWidth() * mScale / 2,
				mCenterY - d.getIntrinsicHeight() * mScale / 2);
		setImageMatrix(mMatrix);
	}

	/**
	 * Moves the picture by dx, dy, kept inside the view: a side narrower than the view stays
	 * centred, a wider one may not show any gap at its edges. Returns whether it moved.
	 */
	private boolean moveBy(float dx, float dy) {
		if (!mLayoutDone) {
			return false;
		}
		float oldX = mCenterX;
		float oldY = mCenterY;
		mCenterX += dx;
		mCenterY += dy;
		keepInside();
		applyMatrix();
		return Math.abs(mCenterX - oldX) > 0.1f || Math.abs(mCenterY - oldY) > 0.1f;
	}

	/**
	 * Zooms to newScale (limited to the fitted size .. MAX_ZOOM times it) keeping the picture point
	 * under (focusX, focusY) in place.
	 */
	private void zoomTo(float newScale, float focusX, float focusY) {
		if (!mLayoutDone) {
			return;
		}
		newScale = Math.max(mFitScale, Math.min(newScale, mFitScale * MAX_ZOOM));
		float ratio = newScale / mScale;
		mCenterX = focusX + (mCenterX - focusX) * ratio;
		mCenterY = focusY + (mCenterY - focusY) * ratio;
		mScale = newScale;
		keepInside();
		applyMatrix();
	}

	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mCenterX = limit(mCenterX, d.getIntrinsicWidth() * mScale / 2, getWidth());
		mCenterY = limit(mCenterY, d.getIntrinsicHeight() * mScale / 2, getHeight());
	}

	private static float limit(float center, float half, float size) {
		if (half * 2 <= size) {
			return size / 2;
		}
		// The picture's left (top) edge may not come right of 0, its right (bottom) edge not
		// left of size.
		return Math.max(size - half, Math.min(center, half));
	}

	private void startFling(float velocityX, float velocityY) {
		FlingAnimation fling = new FlingAnimation();
		fling.setVelocityX(velocityX);
		fling.setVelocityY(velocityY);
		fling.setListener(mFlingListener);
		startAnimation(fling);
	}

	private void startAnimation(Animation animation) {
		stopAnimation();
		mAnimation = animation;
		mLastFrameTime = SystemClock.uptimeMillis();
		postDelayed(mAnimationStep, FRAME_INTERVAL);
	}

	private void stopAnimation() {
		mAnimation = null;
		removeCallbacks(mAnimationStep);
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * While the picture itself can follow the finger, the pager above must not take the gesture.
	 */
	private void keepGestureFromParent() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			mMode = MODE_DRAG;
			mLastX = mDownX = event.getX();
			mLastY = mDownY = event.getY();
			mDownTime = event.getEventTime();
			mMoved = false;
			mZoomed = false;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2) {
				mStartDistance = distance(event);
				if (mStartDistance > 10f) {
					mStartScale = mScale;
					mMode = MODE_ZOOM;
					mMoved = true;
					mZoomed = true;
					keepGestureFromParent();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_ZOOM && event.getPointerCount() >= 2) {
				float dist = distance(event);
				if (dist > 10f) {
					float focusX = (event.getX(0) + event.getX(1)) / 2;
					float focusY = (event.getY(0) + event.getY(1)) / 2;
					zoomTo(mStartScale * dist / mStartDistance, focusX, focusY);
				}
			} else if (mMode == MODE_DRAG) {
				float x = event.getX();
				float y = event.getY();
				if (!mMoved && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
					mMoved = true;
				}
				if (moveBy(x - mLastX, y - mLastY)) {
					keepGestureFromParent();
				}
				mLastX = x;
				mLastY = y;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Dragging goes on with the finger that stays down.
			int up = event.getActionIndex();
			int stay = up == 0 ? 1 : 0;
			mLastX = event.getX(stay);
			mLastY = event.getY(stay);
			mMode = MODE_DRAG;
			break;

		case MotionEvent.ACTION_UP:
			if (mMode == MODE_DRAG && mMoved && !mZoomed) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float vx = mVelocityTracker.getXVelocity();
				float vy = mVelocityTracker.getYVelocity();
				if (Math.abs(vx) > mMinFlingVelocity || Math.abs(vy) > mMinFlingVelocity) {
					startFling(vx, vy);
				}
			} else if (!mMoved && event.getEventTime() - mDownTime < ViewConfiguration.getLongPressTimeout()) {
				performClick();
			}
			mMode = MODE_NONE;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;

		case MotionEvent.ACTION_CANCEL:
			mMode = MODE_NONE;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	/**
	 * A tap shows the header and description bar when the header is hidden, and hides both when
	 * it is shown.
	 */
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (mHeader != null) {
			int visibility = mHeader.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
			mHeader.setVisibility(visibility);
			if (mDesc != null) {
				mDesc.setVisibility(visibility);
			}
			handled = true;
		}
		return handled;
	}
}

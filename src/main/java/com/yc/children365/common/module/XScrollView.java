/*
 * Reports scroll direction to a listener only after the view has moved at least DIS pixels the
 * same way, so small back-and-forth jitter does not fire callbacks.
 */
package com.yc.children365.common.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {
    /**
     * Threshold in pixels that one direction's accumulated distance must reach before a callback
     * fires.
     */
    private final int DIS = 15;
    private boolean mUpFlag = false;
    private boolean mBottomFlag = false;
    private boolean mDownFlag = false;
    private com.yc.children365.common.module.OnScrollChangeListener mScrollListener;

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context) {
        super(context);
    }

    // accumulated scroll distance downwards (Y1) and upwards (Y2)
    private int mDeltaY1;
    private int mDeltaY2;

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A growing t means the content moved up. Example: steps of 6, 6 and 4 sum to 16, which is
        // at least 15, so onUpAvailable fires and both counters reset. A partial run in one
        // direction is kept while the other direction stays below the threshold.
        if (t > oldt) {
            mDeltaY1 += (t - oldt);
            if (mDeltaY1 >= DIS) {
                mDeltaY1 = 0;
                mDeltaY2 = 0;

                if (mScrollListener != null) {
                    mScrollListener.onUpAvailable();
                }
            }
        } else if (t < oldt) {
            mDeltaY2 += (oldt - t);
            if (mDeltaY2 >= DIS) {
                mDeltaY1 = 0;
                mDeltaY2 = 0;

                if (mScrollListener != null) {
                    mScrollListener.onDownAvailable();
                }
            }
        }
    }

    /**
     * A null listener is allowed; the counters keep accumulating and resetting, but no callback is
     * made.
     */
    public void setOnScrollListener(com.yc.children365.common.module.OnScrollChangeListener listener) {
        mScrollListener = listener;
    }
}

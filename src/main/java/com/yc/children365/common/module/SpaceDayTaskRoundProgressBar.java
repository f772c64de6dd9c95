/*
 * Draws a circular progress indicator with text in the middle. Attributes read once in the
 * constructor fix its look. setProgress and setText store the state and ask for a redraw. onDraw
 * then builds the grey ring, the progress arc or filled sector, and the text again from that
 * state. Both setters use postInvalidate, so they may be called off the UI thread.
 */
package com.yc.children365.common.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yc.children365.R;

/**
 * 每日任务的圆形进度条，中间写文字。
 * Attributes (R.styleable.RoundProgressBar): max, fill (draw the progress as a filled sector
 * instead of an arc), Paint_Width (ring width), Paint_Color (progress and text colour),
 * Show_Bottom (draw the grey ring under the progress), Inside_Interval (gap between the ring and
 * the filled sector).
 */
public class SpaceDayTaskRoundProgressBar extends View {
	// 底圈颜色
	private static final int BOTTOM_COLOR = 0xFFE5E5E5;
	private static final int TEXT_COLOR_ON_FILL = 0xFF555555;

	private int mMax;
	private boolean mFill;
	private float mPaintWidth;
	private int mPaintColor;
	private boolean mShowBottom;
	private float mInsideInterval;

	private int mProgress;
	private String mText = "";

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public SpaceDayTaskRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		mFill = a.getBoolean(R.styleable.RoundProgressBar_fill, false);
		mPaintWidth = a.getDimension(R.styleable.RoundProgressBar_Paint_Width, 3 * density);
		mPaintColor = a.getColor(R.styleable.RoundProgressBar_Paint_Color, 0xFFFF8A00);
		mShowBottom = a.getBoolean(R.styleable.RoundProgressBar_Show_Bottom, true);
		mInsideInterval = a.getDimension(R.styleable.RoundProgressBar_Inside_Interval, 0);
		a.recycle();
		// A max of zero or less would divide by zero in onDraw's sweep, so it falls back to 100.
		if (mMax <= 0) {
			mMax = 100;
		}
	}

	/**
	 * 进度，超出0..max的按边界算
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		postInvalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is centred on the circle, so the radius gives up half the stroke width to
		// keep it inside the view: a 100 px view with a 6 px stroke gets radius 47.
		float radius = size / 2f - mPaintWidth / 2f;
		// For example, progress 25 of max 100 gives 90 degrees; setProgress has already clamped
		// progress to 0..max.
		float sweep = 360f * mProgress / mMax;

		mPaint.setStrokeWidth(mPaintWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		if (mShowBottom) {
			mPaint.setColor(BOTTOM_COLOR);
			canvas.drawCircle(cx, cy, radius, mPaint);
		}

		mPaint.setColor(mPaintColor);
		if (mFill) {
			// The sector sits inside the ring's inner edge minus the gap. If that leaves no
			// positive radius, nothing is drawn.
			float inner = radius - mPaintWidth / 2f - mInsideInterval;
			if (inner > 0) {
				mPaint.setStyle(Paint.Style.FILL);
				mOval.set(cx - inner, cy - inner, cx + inner, cy + inner);
				// Start angle -90 begins at twelve o'clock; useCenter true closes the arc into a
				// pie slice, while the plain mode below draws an open arc.
				canvas.drawArc(mOval, -90, sweep, true, mPaint);
			}
		} else {
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		}

		// 文字在圆心，字号为直径的四分之一；扇形填充时用深灰色以免和扇形同色
		mPaint.setColor(mFill ? TEXT_COLOR_ON_FILL : mPaintColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setTextSize(size / 4f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative and descent positive, so moving the baseline by minus half their sum
		// centres the glyphs on cy.
		canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
	}
}

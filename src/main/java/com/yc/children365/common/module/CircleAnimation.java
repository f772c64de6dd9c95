/*
 * Static helpers that rotate an ImageView around its centre with view animations: one sets the
 * view to a fixed angle, one spins it without end, and one clears whatever animation the view has.
 */
package com.yc.children365.common.module;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 空间页刷新圆圈的旋转动画，都绕图片中心转
 */
public class CircleAnimation {
	// 转一圈的时间
	private static final int ROTATE_DURATION = 800;

	/**
	 * 顺时针从fromDegrees转到toDegrees，停在终点角度。下拉时随手指转动
	 */
	public static void startCWAnimation(ImageView view, int fromDegrees, int toDegrees) {
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Zero duration with fill-after makes the view jump straight to toDegrees and stay there,
		// so each call during a drag sets a new angle.
		anim.setDuration(0);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}

	/**
	 * 一直匀速转，直到stopRotateAnmiation
	 */
	public static void startRotateAnimation(ImageView view) {
		RotateAnimation anim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(ROTATE_DURATION);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		view.startAnimation(anim);
	}

	public static void stopRotateAnmiation(ImageView view) {
		view.clearAnimation();
	}
}

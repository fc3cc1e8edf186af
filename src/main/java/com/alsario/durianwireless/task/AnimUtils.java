/*
 * Builds unstarted AnimatorSet objects that move, fade, scale or tilt a view toward target values
 * over a given duration. Each method puts one or two ObjectAnimators in a set played together, so
 * the caller must start the returned set.
 */
package com.alsario.durianwireless.task;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 视图动画 动画工具类。
 * 
 */
public class AnimUtils {
	/**
	 * 移位 点分动画：视图动画。
	 * 
	 * @param x
	 *            x点
	 * @param y
	 *            y点
	 * @param duration
	 *            持续时间
	 */
	public static AnimatorSet animateTranslation(View view, float x, float y, int duration) {
		final AnimatorSet translationSet = new AnimatorSet();

		// With one value, ofFloat animates from the view's current translation to x, a pixel
		// offset from its laid-out position; calling again with the same x gives no movement.
		ObjectAnimator horizontal = ObjectAnimator.ofFloat(view, "translationX", x);
		ObjectAnimator vertical = ObjectAnimator.ofFloat(view, "translationY", y);

		translationSet.playTogether(horizontal, vertical);
		// A duration set on the AnimatorSet applies to every child animator, so both axes finish
		// together.
		translationSet.setDuration(duration);

		return translationSet;
	}

	/**
	 * 透明度 动画：视图动画。
	 * 
	 * @param amount
	 *            代表多少。数值越小，就越透明，数值大，自己调试，具体多少显示不显示，根据测试来定。
	 * @param duration
	 *            持续时间
	 */
	public static AnimatorSet animateAlpha(View view, float amount, int duration) {
		final AnimatorSet alphaSet = new AnimatorSet();

		// Alpha runs from its current value to amount, where 0 is fully transparent and 1 fully
		// opaque.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", amount);

		alphaSet.playTogether(alpha);
		alphaSet.setDuration(duration);

		return alphaSet;
	}

	/**
	 * 缩放 动画：视图动画。
	 * 
	 * @param horiChangeAmount
	 *            缩放，横向x
	 * @param vertChangeAmount
	 *            缩放，竖向y
	 * @param duration
	 *            持续时间
	 */
	public static AnimatorSet animateScale(View view, float horiChangeAmount, float vertChangeAmount, int duration) {
		final AnimatorSet scaleSet = new AnimatorSet();

		ObjectAnimator horizontal = ObjectAnimator.ofFloat(view, "scaleX", horiChangeAmount);
		ObjectAnimator vertical = ObjectAnimator.ofFloat(view, "scaleY", vertChangeAmount);

		scaleSet.playTogether(horizontal, vertical);
		scaleSet.setDuration(duration);

		return scaleSet;
	}

	/**
	 * 旋转 动画：视图动画。
	 * 
	 * @param horiChangeAmount
	 *            旋转，x
	 * @param vertChangeAmount
	 *            旋转，y
	 * @param duration
	 *            持续时间
	 */
	public static AnimatorSet rotate(View view, float horiChangeAmount, float vertChangeAmount, int duration) {
		final AnimatorSet rotationSet = new AnimatorSet();

		// rotationX and rotationY tilt the view in 3D around its horizontal and vertical axes, in
		// degrees, rather than spinning it within the screen plane.
		ObjectAnimator horizontal = ObjectAnimator.ofFloat(view, "rotationX", horiChangeAmount);
		ObjectAnimator vertical = ObjectAnimator.ofFloat(view, "rotationY", vertChangeAmount);

		rotationSet.playTogether(horizontal, vertical);
		rotationSet.setDuration(duration);

		return rotationSet;
	}
}

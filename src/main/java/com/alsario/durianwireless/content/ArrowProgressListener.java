/*
 * Draws one frame of the experience bar animation. The animated value is an offset added to
 * startValue, and a sum past 100 wraps into the next level. Each frame sets the bar progress, the
 * level label, and where the arrow box and its pointer sit along the bar.
 */
package com.alsario.durianwireless.content;

import android.animation.ValueAnimator;

import com.alsario.durianwireless.view.DurianRectArrowView;
import com.rey.material.widget.ProgressView;

final class ArrowProgressListener implements ValueAnimator.AnimatorUpdateListener {
	final int startValue;
	final int level;
	final DurianRectArrowView arrowView;
	final int totalWidth;
	final ProgressView progressView;
	final boolean levelUp;

	ArrowProgressListener(int startVal, int theLevel, DurianRectArrowView arrowV, int totalW, ProgressView progressV, boolean isLevelUp) {
		startValue = startVal;
		level = theLevel;
		arrowView = arrowV;
		totalWidth = totalW;
		progressView = progressV;
		levelUp = isLevelUp;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator anim) {
		int curValue = (Integer) anim.getAnimatedValue();
		float scaleStart = 0;
		// Example: startValue 80 and curValue 30 give 110, so the third branch sets progress to
		// 0.1 and scaleStart to a tenth of totalWidth. At exactly 100 the bar resets to empty.
		if ((startValue + curValue) < 100) {
			scaleStart = (float) (startValue + curValue) * totalWidth / 100f;
			if (level > 0) {
				arrowView.setRectTextStr((level) + "级");
			}

			progressView.setProgress((curValue + startValue) / 100f);
		} else if ((startValue + curValue) == 100) {
			scaleStart = 0;
			if (levelUp && level > 0) {
				arrowView.setRectTextStr((level + 1) + "级");
			}
			progressView.setProgress(0f);
		} else {
			scaleStart = (float) (startValue + curValue - 100) * totalWidth / 100f;

			if (levelUp && level > 0) {
				arrowView.setRectTextStr((level + 1) + "级");
			}

			progressView.setProgress((curValue + startValue - 100) / 100f);
		}

		// 箭头跟随进度位置，两端时限制在进度条范围内
		if (scaleStart < arrowView.getRectWidth() / 2) {
			arrowView.setmArrowTranslation((int) (scaleStart));
			arrowView.setTranslationX(0);
		} else if ((scaleStart - arrowView.getRectWidth() / 2) > (totalWidth - arrowView.getRectWidth())) {
			float delta = totalWidth - (scaleStart - arrowView.getRectWidth() / 2);
			arrowView.setmArrowTranslation(arrowView.getRectWidth() / 2 + (arrowView.getRectWidth() - (int) (delta)));
			arrowView.setTranslationX(totalWidth - arrowView.getRectWidth());
		} else {
			arrowView.setmArrowTranslation(arrowView.getRectWidth() / 2);
			arrowView.setTranslationX(scaleStart - arrowView.getRectWidth() / 2);
		}

		arrowView.invalidate();
	}
}

/*
 * Adapts CountDownTimer to a TimerListener and forwards each tick and the final finish when a
 * listener was given. The tag is only stored and returned so callers can label a timer; start and
 * cancel are inherited.
 */
package com.alsario.durianwireless.task;

import android.os.CountDownTimer;

/**
 * 计时 时间工具类。封装了CountDownTimer。
 * 
 */
public class CountdownHelper extends CountDownTimer {
	private String tag = null;
	private TimerListener listener = null;

	public CountdownHelper(long millisInFuture, long countDownInterval, TimerListener listener) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void onFinish() {
		if (listener != null) {
			listener.onFinish();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (listener != null) {
			listener.onTick(millisUntilFinished);
		}
	}

}

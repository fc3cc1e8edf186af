/*
 * Static helpers for the daily sign-in and the level display. Level strings are parsed to numbers,
 * the last sign-in time is kept per user in shared preferences, and experience changes are
 * animated through ArrowProgressListener. markSignedIn writes the timestamp that canSignInToday
 * reads, under the same preference file and key.
 */
package com.alsario.durianwireless.content;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.DurianRectArrowView;
import com.rey.material.widget.ProgressView;

import java.util.Date;

public class SignInUtils {
	/**
	 * Percent of value between min and max; e.g. value=150, min=100, max=300 gives 25. Returns -1
	 * when max is not above min.
	 */
	public static int calcPercent(int value, int min, int max) {
		int result = -1;
		int offset = max - min;

		if (offset > 0) {
			result = (int) ((value - min) * 100f / offset);
		}

		return result;
	}

	public static int parseLevel(String level) {
		int result = -1;
		if (level != null) {
			// The number is taken after the first "L": "L5" splits into "" and "5", giving 5. A
			// string with no "L", or with a non-numeric part after it, gives -1.
			String[] elements = level.split("L");
			if (elements.length > 1) {
				try {
					result = Integer.valueOf(elements[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	// 0, equals, 1 new day, -1 old day
	private static int compareDays(Date firstDate, Date secondDate) {

		Log.v("jdoe", "isANewDay --- firstDate:" + firstDate + "--- secondDate: " + secondDate);

		// Dates are cut to local midnight so only the calendar day counts. For example, 23:50 on
		// one day and 00:10 on the next differ by a full day and give 1.
		Date date1 = new Date(firstDate.getYear(), firstDate.getMonth(), firstDate.getDate());
		Date date2 = new Date(secondDate.getYear(), secondDate.getMonth(), secondDate.getDate());

		long d1 = date1.getTime();
		long d2 = date2.getTime();
		long d = d1 - d2;

		if (Math.abs(d) < 24 * 60 * 60 * 1000) {
			return 0;
		}

		return d1 > d2 ? -1 : 1;
	}

	public static void animateArrowProgress(ProgressView progressV, DurianRectArrowView arrowV, int startValue, int endValue,
			int progressTotalWidth, int level, boolean isLevelUp) {
		if (progressV == null || arrowV == null) {
			return;
		}

		int shouldEndValue = 0;
		// A level-up must carry the bar past 100: start 80 and end 10 give 30 steps, ending at 10%
		// of the next level. The duration is ten milliseconds per step, capped at 800, so 30 steps
		// last 300 ms.
		if ((!isLevelUp)) {
			shouldEndValue = endValue - startValue;
		} else {
			shouldEndValue = endValue + 100 - startValue;
		}

		ValueAnimator va = ValueAnimator.ofInt(shouldEndValue);
		va.setDuration(Math.abs(Math.min((shouldEndValue * 10), 800)));
		va.addUpdateListener(new ArrowProgressListener(startValue, level, arrowV, progressTotalWidth, progressV, isLevelUp));
		va.start();
	}

	// 上次签到日期早于今天时返回 true
	public static boolean canSignInToday(Context context, String userId) {
		if (context == null || CommonUtils.isEmpty(userId) || userId.equals("-1")) {
			return false;
		}

		SharedPreferences preferences = context.getSharedPreferences("commercial_client_pref", Context.MODE_PRIVATE);
		// With no stored time, the default -1 gives a date around 1970, so a user who has never
		// signed in can sign in.
		long signinTime = preferences.getLong("signin_timestamp_" + userId, -1);

		Date signinDate = new Date(signinTime);
		return 1 == compareDays(signinDate, new Date());
	}

	public static boolean isLevelUp(String oldLevel, String newLevel) {
		if (CommonUtils.isEmpty(oldLevel) || CommonUtils.isEmpty(newLevel)) {
			return false;
		}
		int oldIntegerValue = parseLevel(oldLevel);
		int newIntegerValue = parseLevel(newLevel);
		// An unparseable level counts as -1, so a valid new level beats an unparseable old one.
		return newIntegerValue > oldIntegerValue;
	}

	public static void markSignedIn(Context context, String userId) {
		if (context == null || CommonUtils.isEmpty(userId) || userId.equals("-1")) {
			return;
		}

		SharedPreferences preferences = context.getSharedPreferences("commercial_client_pref", Context.MODE_PRIVATE);
		preferences.edit().putLong("signin_timestamp_" + userId, System.currentTimeMillis()).commit();
	}
}

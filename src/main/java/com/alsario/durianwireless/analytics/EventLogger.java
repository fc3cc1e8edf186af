/*
 * Sends Umeng events whose id joins node and position with "_1_"; node "wifi" and pos "3" give
 * "wifi_1_3".
 */
package com.alsario.durianwireless.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventLogger {

	public static String buildEventId(String node, String pos) {
		return node + "_1_" + pos;
	}

	public static void logEvent(Context context, String node, String pos) {
		MobclickAgent.onEvent(context, buildEventId(node, pos));
	}
	
}

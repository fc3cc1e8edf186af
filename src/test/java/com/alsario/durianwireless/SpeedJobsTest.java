/*
 * Drives the speed test end to end under Robolectric: openSpeedTest plays the radio broadcasts on
 * the main screen, opens the current connection's options and taps the speed tile, returning the
 * activity started by that tap. The tests then read and write the fragment's private fields
 * through the reflective get and set helpers, feed progress into the shadow DownloadManager, and
 * check the gauge, the temp directory and the download queue. The first two tests keep one order:
 * Screens first, then Downloads on the same app, then the screen is opened. The last two build a
 * WiFiSpeedFragment directly and call its private angle update and its stop thread with no screen
 * at all.
 */
package com.alsario.durianwireless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.alsario.durianwireless.activity.AlsaRioSpeedActivity;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.service.DownloadHelper;
import com.alsario.durianwireless.fragment.WiFiSpeedFragment;
import com.alsario.durianwireless.task.CommonUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.Downloads;
import standin.Screens;
import standin.StandInServer.Reply;

/**
 * The speed test, as a user runs it from the current connection on the main screen; then the
 * rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Downloads.MountedStorageApp.class)
public class SpeedJobsTest {

	/**
	 * Reads a private field by reflection; getDeclaredField looks only at the object's own runtime
	 * class, so a field declared in a superclass throws NoSuchFieldException instead of being
	 * found.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Writes a private field with the same own-class limit as get; the value must fit the field's
	 * type, boxed numbers unboxing into primitive fields, or Field.set throws
	 * IllegalArgumentException.
	 */
	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/** The main screen on a connection that reaches the Internet, then 测速 on the current connection. */
	static Activity openSpeedTest(Screens screens) {
		// The page reply is registered on the server before the main screen opens, answering with
		// status 200 and a small HTML page.
		screens.server.pages.put("www.baidu.com/", call -> Reply.text(200, "text/html; charset=utf-8",
				"<html><head><title>百度一下，你就知道</title></head></html>"));
		Activity main = AdUpdateJobsTest.toMain(screens);
		// The radio tells the app of the connection it holds, then of a scan that sees its access point.
		shadowOf((WifiManager) screens.app.getSystemService(Context.WIFI_SERVICE))
				.setScanResults(Arrays.asList(WifiJobsTest.hotspot("DurianFree", "02:00:00:00:00:01", "[ESS]", -50)));
		// The broadcast carries the active network info from ConnectivityManager itself, and the
		// scan-results broadcast that follows makes the app read the scan set just above.
		screens.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				((ConnectivityManager) screens.app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()));
		screens.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// A second of scheduler time lets the app handle both broadcasts before the connection row
		// is tapped; the row opens the options, and half a second later the speed tile is tapped.
		screens.pass(1000);
		main.findViewById(R.id.wifi_conn_item_info_layout).performClick();
		screens.pass(500);
		main.findViewById(R.id.durian_wifi_item_opts_speed).performClick();
		screens.idle();
		// next returns the activity started by the tap, which the tests expect to be the speed
		// screen.
		return screens.next();
	}

	/** The files in the fragment's tempDirectory. */
	static int tempFiles() {
		// File.list returns null when the directory does not exist, which counts as zero files.
		String[] names = new File(Environment.getExternalStorageDirectory(), "durian_speedtest").list();
		return names == null ? 0 : names.length;
	}

	@Test
	public void measuredSpeedEndsOnTheGauge() throws Exception {
		Screens screens = new Screens();
		Downloads downloads = new Downloads(screens.app);
		Activity speed = openSpeedTest(screens);
		assertTrue(speed instanceof AlsaRioSpeedActivity);
		Object fragment = ((FragmentHostActivity) speed).getCurrentFragment();
		Object gauge = get(fragment, "circleView");
		// While the first file comes in, the bytes received so far move the gauge.
		DownloadManager manager = (DownloadManager) screens.app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Takes the first id in the fragment's taskIds, so the fragment must already have queued
		// that download when the screen opened, and marks it running with 512 KiB, 524,288 bytes,
		// received.
		ShadowDownloadManager.ShadowRequest first = shadowOf(shadowOf(manager).getRequest((Long) ((ArrayList<?>) get(fragment, "taskIds")).get(0)));
		first.setStatus(DownloadManager.STATUS_RUNNING);
		first.setBytesSoFar(512 * 1024);
		// After 600 ms the gauge must show a nonzero speed text and a positive needle angle from
		// the bytes received so far.
		screens.pass(600);
		assertNotEquals("0", get(gauge, "speedText"));
		assertTrue((Float) get(gauge, "drawAngle") > 0);
		// At most 100 rounds of 100 ms, 10 s of scheduler time, stopping as soon as progressRatio
		// reaches 1.
		for (int i = 0; i < 100 && (Float) get(fragment, "progressRatio") < 1; i++) {
			downloads.run();
			screens.pass(100);
		}
		assertEquals(3, tempFiles());
		// 3L << 20 is 3,145,728 bytes, the total over the three files found in the temp directory.
		assertEquals(3L << 20, get(fragment, "totalBytes"));
		// Bytes per second, treating totalTime as milliseconds as the factor 1000 does: for
		// example 3,145,728 bytes over 1,500 ms gives 2,097,152.
		long measured = (Long) get(fragment, "totalBytes") * 1000 / (Long) get(fragment, "totalTime");
		String value = CommonUtils.formatFileSize(measured, true, false);
		assertNotEquals("0", value);
		assertEquals(value, get(gauge, "speedText"));
		// The unit text must be the size formatted with units minus its leading number, followed
		// by /s.
		assertEquals(CommonUtils.formatFileSize(measured, true, true).substring(value.length()) + "/s", get(gauge, "unitText"));
		assertEquals("10Mb/s", get(gauge, "maxText"));
	}

	@Test
	public void backStopsTheDownloadAndDeletesTheFiles() throws Exception {
		Screens screens = new Screens();
		Downloads downloads = new Downloads(screens.app);
		Activity speed = openSpeedTest(screens);
		DownloadManager manager = (DownloadManager) screens.app.getSystemService(Context.DOWNLOAD_SERVICE);
		downloads.run();
		// Up to 50 steps of 100 ms until a second request is queued; by then exactly one file sits
		// in the temp directory.
		for (int i = 0; i < 50 && shadowOf(manager).getRequestCount() < 2; i++) screens.pass(100);
		assertEquals(1, tempFiles());

		speed.onBackPressed();
		assertTrue(speed.isFinishing());
		// Tears down the newest started activity controller, so the screen's pause, stop and
		// destroy run after back.
		screens.started.get(screens.started.size() - 1).pause().stop().destroy();
		// Polls real time, 50 sleeps of 20 ms or about 1 s, because the stop and the file deletion
		// are waited for outside the scheduler; the request count must fall back to one and the
		// directory must empty.
		for (int i = 0; i < 50 && (shadowOf(manager).getRequestCount() > 1 || tempFiles() > 0); i++) {
			Thread.sleep(20);
		}
		assertEquals(1, shadowOf(manager).getRequestCount());
		assertEquals(0, tempFiles());
	}

	@Test
	public void angleMovesLinearlyWithinEachIntervalOfTheDial() throws Exception {
		WiFiSpeedFragment fragment = new WiFiSpeedFragment();
		Method update = WiFiSpeedFragment.class.getDeclaredMethod("updateProgressAngle");
		update.setAccessible(true);
		// Each speed pairs with the angle below it: 32 × 1024 = 32,768 gives 20, 160 × 1024 =
		// 163,840 gives 60, 5 << 20 = 5,242,880 gives 200 and 50 << 20 = 52,428,800 gives 240;
		// only these points are checked, each within 0.01.
		long[] speeds = { 0, 32 * 1024, 160 * 1024, 5 << 20, 50 << 20 };
		float[] angles = { 0, 20, 60, 200, 240 };
		for (int i = 0; i < speeds.length; i++) {
			set(fragment, "currentSpeed", speeds[i]);
			update.invoke(fragment);
			assertEquals(angles[i], (Float) get(fragment, "progressAngle"), 0.01f);
		}
	}

	@Test
	public void stopThreadStopsEveryDownload() throws Exception {
		Screens screens = new Screens();
		WiFiSpeedFragment fragment = new WiFiSpeedFragment();
		DownloadHelper helper = new DownloadHelper(screens.app);
		ArrayList<Long> ids = new ArrayList<Long>();
		// Three downloads of the same URL with distinct file names f0, f1 and f2 go into the
		// helper's queue, and taskIds then gets a copy of their ids.
		for (int i = 0; i < 3; i++) ids.add(helper.enqueueDownload("http://sdk.example/statics/speedtest/speedtest.bin", "t", "t", "f" + i, null));
		set(fragment, "downloadService", helper);
		set(fragment, "taskIds", new ArrayList<Long>(ids));
		// The stop thread class is loaded by name and its constructor opened by reflection;
		// calling run rather than start keeps the stop on the test thread, so it has finished
		// before the assertions.
		Class<?> stop = Class.forName("com.alsario.durianwireless.fragment.SpeedDownloadStopThread");
		java.lang.reflect.Constructor<?> c = stop.getDeclaredConstructor(WiFiSpeedFragment.class);
		c.setAccessible(true);
		((Thread) c.newInstance(fragment)).run();
		DownloadManager manager = (DownloadManager) screens.app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Every queued request must be gone and taskIds emptied.
		assertEquals(0, shadowOf(manager).getRequestCount());
		assertArrayEquals(new Object[0], ((ArrayList<?>) get(fragment, "taskIds")).toArray());
	}
}

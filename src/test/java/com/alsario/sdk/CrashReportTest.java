/*
 * Checks AppExceptionHandler's crash handling. A crash is sent to the server as a JSON report;
 * when the server refuses, it is appended to the Exception file under AlsaRio/Client on external
 * storage. Either way, it is then passed to the handler that was the default before init.
 * installHandler makes a recording handler the default before calling init, so handedOn collects
 * what is passed on. restoreHandler puts back the JVM's original handler after each test.
 */
package com.alsario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.alsario.sdk.crashcaught.AppExceptionHandler;
import com.alsario.sdk.crashcaught.FileSavingHandle;
import com.alsario.sdk.crashcaught.UnCaughtExceptionInfos;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The crash handler's report to the crash server, and the file it falls back on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest extends StandInTestBase {

	/**
	 * Kept so the recording handler is removed after each test.
	 */
	private Thread.UncaughtExceptionHandler original;
	/**
	 * Every throwable the handler passes on, in the order it arrived.
	 */
	private final List<Throwable> handedOn = new ArrayList<Throwable>();
	private File dir;

	@Before
	public void installHandler() {
		// External storage must read as mounted, or there is no directory for the file fallback.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory(), "AlsaRio/Client");
		original = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		AppExceptionHandler.getInstance().init(context);
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(original);
	}

	/**
	 * What the runtime does with an exception that nothing on the main thread caught. The handler
	 * handed on to is the last step, so the report is made or saved by the time this returns.
	 */
	private static void crashOnMainThread(Throwable e) {
		// The main looper's thread is given as the crashing thread, as the runtime would for a
		// crash on the UI thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), e);
	}

	@Test
	public void crashIsReportedOrElseSavedAndHandedOn() throws Exception {
		// Reported type is the cause's "class: message", "java.lang.NullPointerException: no
		// view". The message starts with the outer exception's "first" and a newline.
		Throwable first = new IllegalStateException("first", new NullPointerException("no view"));
		crashOnMainThread(first);
		assertEquals(1, server.sdk.crashReports().size());
		JSONObject report = server.sdk.crashReports().get(0);
		assertEquals("testClient", report.getString("app_id"));
		assertEquals("java.lang.NullPointerException: no view", report.getString("exception_type"));
		assertTrue(report.getString("exception_msg").startsWith("first\n"));

		// Once reports are refused, the second crash must land in the file, and the report count
		// must stay at 1.
		server.sdk.refuseCrashReports(true);
		Throwable second = new IllegalStateException("second", new ArithmeticException("by zero"));
		crashOnMainThread(second);
		final File file = new File(dir, "Exception");
		assertTrue(file.length() > 0);
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// A saved line reads app id, "Android", then further fields, then "type: message" of the
		// cause and the outer message, all joined by "|".
		assertTrue(saved, saved.startsWith("testClient|Android|"));
		assertTrue(saved, saved.contains("|java.lang.ArithmeticException: by zero|second\n"));
		assertEquals(1, server.sdk.crashReports().size());

		List<Throwable> expected = new ArrayList<Throwable>();
		expected.add(first);
		expected.add(second);
		// Both crashes are passed on, in order, whether reported or saved.
		assertEquals(expected, handedOn);
	}

	@Test
	public void aCrashWithoutACauseIsReportedUnderItsOwnType() throws Exception {
		// With no cause and no message, the type is just the class name, with no ": ".
		crashOnMainThread(new NullPointerException());
		assertEquals("java.lang.NullPointerException", server.sdk.crashReports().get(0).getString("exception_type"));
	}

	@Test
	public void crashFileRollsOverPast5MB() throws Exception {
		// The directory must not exist yet, so the file written next is the only one there.
		assertTrue(dir.mkdirs());
		RandomAccessFile full = new RandomAccessFile(new File(dir, "Exception"), "rw");
		// 5 * 1024 * 1024 + 1 = 5242881 bytes, one byte past the limit.
		full.setLength(5 * 1024 * 1024 + 1);
		full.close();
		UnCaughtExceptionInfos infos = new UnCaughtExceptionInfos("testClient");
		infos.parserThrowable(new IllegalStateException("late", new NullPointerException()));

		// Saving returns 0. The full file is kept whole as Exception_1, and Exception is started
		// afresh holding only the new record, which ends in a blank line.
		assertEquals(0, new FileSavingHandle().saveCrashInfoToFile(infos));
		assertEquals(5 * 1024 * 1024 + 1, new File(dir, "Exception_1").length());
		String fresh = new String(Files.readAllBytes(new File(dir, "Exception").toPath()), "UTF-8");
		assertTrue(fresh, fresh.startsWith("testClient|") && fresh.endsWith("\n\n"));
	}
}

/*
 * Runs the app under Robolectric with Downloads.MountedStorageApp as the application, and checks
 * what the user meets at start: the boot ad image that a foreign portal leads the app to fetch and
 * show at the next launch, the countdown to the main screen, and the update prompt, download and
 * install. Each test builds its own Screens, and toMain gives the main screen 1500 ms so that its
 * first timers (the network probe and the update check) run. signAs sets what the package manager
 * reports for a file, which decides whether the install starts. The last tests check
 * CommonUtils.isVersionNewer and the rule for keeping a newer saved welcome image.
 */
package com.alsario.durianwireless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity;
import com.alsario.durianwireless.content.AppUpdateChecker;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.task.FaceImageUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Downloads;
import standin.Screens;
import standin.StandInServer.Reply;

/**
 * The boot ad image and the update check, as a user meets them from the app's start; then the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Downloads.MountedStorageApp.class)
public class AdUpdateJobsTest {
	/** From the launcher through the guide to the main screen, whose first timers run. */
	static Activity toMain(Screens screens) {
		// The 1500 ms lets the timers run that the main screen starts on opening.
		Activity main = screens.toMain();
		screens.pass(1500);
		return main;
	}

	/** The access point's own page answers the probe: the network estimate that asks for the boot image. */
	static void foreignPortal(Screens screens) {
		// The probe page answers with a page whose title is not the app's, which the test treats
		// as a foreign portal.
		screens.server.pages.put("www.baidu.com/", call -> Reply.text(200, "text/html; charset=utf-8",
				"<html><head><title>Hotel Wi-Fi</title></head><body>Welcome</body></html>"));
	}

	static String title(Dialog dialog) {
		// The title view's id comes from appcompat's own AlertDialog layout.
		return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bootImageIsSavedThenShownAndCountedDownAtNextStart() throws Exception {
		Screens screens = new Screens();
		foreignPortal(screens);
		// The 4 passed here is the countdown length that the next launch shows.
		String url = screens.server.user.setBootImage(4);
		toMain(screens);
		// The image is saved under AlsaRio/Durian with the last path segment of its url as the
		// file name.
		File saved = new File(Environment.getExternalStorageDirectory(), "AlsaRio/Durian/" + url.replaceAll(".*/", ""));
		assertEquals(saved.getPath(), FaceImageUtils.findWelcomeImage(screens.app));

		// The next start, after the first one has ended.
		screens.started.get(0).pause().stop().destroy();
		// launch starts the app again, after the first start has been destroyed; this time the ad
		// page shows the saved image.
		Activity ad = screens.launch();
		screens.pass(1000);
		BitmapDrawable image = (BitmapDrawable) ((ImageView) ad.findViewById(R.id.durian_welcome_ad_image)).getDrawable();
		// The width is only a real decoded size under NATIVE graphics mode.
		assertEquals(64, image.getBitmap().getWidth());
		assertEquals("4", ((TextView) ad.findViewById(R.id.durian_welcome_countdown)).getText().toString());
		// Nothing starts during the first 3 s of the 4 s count, and the main screen starts once it
		// ends.
		screens.pass(3000);
		assertNull(shadowOf(screens.app).peekNextStartedActivity());
		screens.pass(1000);
		assertTrue(screens.next() instanceof AlsaRioClientTabManagerActivity);
	}

	@Test
	public void adPageWithoutImageCountsDownToTheMainScreen() throws Exception {
		Screens screens = new Screens();
		// Seeding these keys skips the first-run guide, so the launch goes to the ad page.
		screens.app.getSharedPreferences("commercial_client_pref", 0).edit().putBoolean("symbol_first_time_running", false)
				.putString("client_version", "1.0").commit();
		Activity ad = screens.launch();
		screens.pass(1000);
		assertNull(((ImageView) ad.findViewById(R.id.durian_welcome_ad_image)).getDrawable());
		// With no saved image, the count starts at 3 and the main screen starts after 3 s.
		assertEquals("3", ((TextView) ad.findViewById(R.id.durian_welcome_countdown)).getText().toString());
		screens.pass(2000);
		assertNull(shadowOf(screens.app).peekNextStartedActivity());
		screens.pass(1000);
		assertTrue(screens.next() instanceof AlsaRioClientTabManagerActivity);
	}

	@Test
	public void newerReleaseIsDownloadedAndOfferedForInstall() throws Exception {
		Screens screens = new Screens();
		Downloads downloads = new Downloads(screens.app);
		byte[] apk = "a newer build".getBytes();
		// 1.2 is newer than the installed 1.0, the version that sameVersionShowsNoPrompt gets no
		// prompt with.
		screens.server.user.setRelease("1.2", apk);
		toMain(screens);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("榴莲无线已有新版本", title(prompt));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screens.idle();
		// Accepting the prompt leads to one download, which downloads.run carries out.
		assertEquals(1, downloads.run());
		AlertDialog install = null;
		// The install dialog appears some time after the download; this polls for up to 50 × 100
		// ms until the latest dialog is no longer the prompt.
		for (int i = 0; i < 50 && (install = (AlertDialog) ShadowDialog.getLatestDialog()) == prompt; i++) screens.pass(100);
		assertEquals("现在安装？", title(install));
		File file = new File(Environment.getExternalStorageDirectory(), "AlsaRio/Durian/apk/DurianWirelessApp.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		// The package manager reads the file as this app, signed as the installed one.
		signAs(screens, file, screens.app.getPackageName(), "0a0b", "0a0b");
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screens.idle();
		Intent installer = shadowOf(screens.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("file://" + file, installer.getDataString());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void sameVersionShowsNoPrompt() throws Exception {
		Screens screens = new Screens();
		screens.server.user.setRelease("1.0", new byte[1]);
		toMain(screens);
		// For the same version, the server's log shows needUpdate "0", and no dialog is shown.
		assertTrue(screens.server.log.toString().contains("CheckUpdate {\"Result-Code\":\"0\",\"needUpdate\":\"0\""));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void installStartsNothingForAFileThatIsNotThisAppSignedAsIt() throws Exception {
		Screens screens = new Screens();
		AppUpdateChecker checker = new AppUpdateChecker(screens.app);
		File file = new File(screens.app.getCacheDir(), "other.apk");
		Files.write(file.toPath(), new byte[] { 1 });
		signAs(screens, file, "com.example.other", "0a0b", "0a0b");
		// Three files are refused in turn: another package's, this package signed with a key the
		// installed app lacks, and a file that does not exist.
		checker.installApk(screens.app, file.getPath());
		signAs(screens, file, screens.app.getPackageName(), "0c0d", "0a0b");
		checker.installApk(screens.app, file.getPath());
		// A file that the package manager cannot read at all.
		checker.installApk(screens.app, new File(screens.app.getCacheDir(), "missing.apk").getPath());
		assertNull(shadowOf(screens.app).getNextStartedActivity());
	}

	/** Plays the package manager: the file reads as that package signed with a key, the installed app with another. */
	private static void signAs(Screens screens, File file, String packageName, String key, String installedKey) {
		// The file reads as packageName signed with key, and the installed app's signatures are
		// set to installedKey; the two keys must match for the install to start.
		PackageManager pm = screens.app.getPackageManager();
		PackageInfo archive = new PackageInfo();
		archive.packageName = packageName;
		archive.signatures = new Signature[] { new Signature(key) };
		shadowOf(pm).setPackageArchiveInfo(file.getPath(), archive);
		shadowOf(pm).getInternalMutablePackageInfo(screens.app.getPackageName()).signatures = new Signature[] { new Signature(installedKey) };
	}

	@Test
	public void versionNewerComparesSegmentsInOrder() {
		// Segments are compared as numbers, in order, so 1.10 is newer than 1.9; an equal version
		// or a null current version is not newer.
		assertTrue(CommonUtils.isVersionNewer("1.0", "1.1"));
		assertTrue(CommonUtils.isVersionNewer("1.9", "1.10"));
		assertTrue(CommonUtils.isVersionNewer("1.5", "2.0"));
		assertFalse(CommonUtils.isVersionNewer("2.0", "1.5"));
		assertFalse(CommonUtils.isVersionNewer("1.1", "1.1"));
		assertFalse(CommonUtils.isVersionNewer(null, "1.1"));
	}

	@Test
	public void savedWelcomeImageIsKeptWhenTheServersIsNotNewer() throws Exception {
		Screens screens = new Screens();
		foreignPortal(screens);
		String url = screens.server.user.setBootImage(3);
		// The time is taken from the digits between the last '_' and ".png" in the url; a saved
		// file named with time + 1 counts as newer.
		long time = Long.parseLong(url.replaceAll(".*_|\\.png", ""));
		File newer = new File(Environment.getExternalStorageDirectory(), "AlsaRio/Durian/welcome_" + (time + 1) + ".jpg");
		Files.write(newer.toPath(), new byte[] { 1 });
		toMain(screens);
		// The server's image is still requested, but the newer saved file stays the welcome image.
		assertTrue(screens.server.log.toString().contains("AdGetBootImg"));
		assertEquals(newer.getPath(), FaceImageUtils.findWelcomeImage(screens.app));
	}
}

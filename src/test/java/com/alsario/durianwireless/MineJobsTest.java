/*
 * Runs the Mine tab and the personal settings screen as a user would, with Robolectric and an
 * application whose storage is mounted. setUp creates one account and wraps the server's
 * UpdateUserInfo handler, so every request body lands in updates before the original handler
 * replies. Most tests start with loginToMine, which logs in through the login screen and waits for
 * the GetUserInfo reply. They then tap views, feed activity results for camera, gallery and crop,
 * and check the texts shown, the stored preferences and user rows, and the server's log. Several
 * checks rely on the account getting id 10001, as in the user_head_portrait_10001 key and the
 * upload path.
 */
package com.alsario.durianwireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsario.durianwireless.content.SessionInfo;
import com.alsario.durianwireless.content.SignInUtils;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.provider.UserAccount;
import com.alsario.durianwireless.task.FaceImageUtils;
import com.alsario.durianwireless.view.DurianEditText;
import com.alsario.durianwireless.view.DurianImprovedEditText;
import com.alsario.durianwireless.view.DurianRectArrowView;
import com.rey.material.widget.EditText;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Downloads;
import standin.Screens;
import standin.StandInServer.Handler;
import standin.StandInServer.Reply;

/** The Mine tab and the personal settings, run as a user would, logged in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Downloads.MountedStorageApp.class)
public class MineJobsTest {
	/**
	 * Used as the login, as the folder that holds the face file, and as a value every
	 * UpdateUserInfo body must carry.
	 */
	private static final String PHONE = "13800000001";
	private Screens screens;
	private Activity main;
	/** The bodies of the UpdateUserInfo requests. */
	private final List<String> updates = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		screens = new Screens();
		screens.server.user.addAccount(PHONE, "secret1");
		// The original handler is fetched before put replaces it; the wrapper records the body and
		// then delegates, so the reply stays unchanged.
		Handler update = screens.server.actions.get("UpdateUserInfo");
		screens.server.actions.put("UpdateUserInfo", call -> {
			updates.add(call.bodyText());
			return update.handle(call);
		});
	}

	@After
	public void tearDown() {
		screens.server.stop();
	}

	/** Launches the app, taps the Mine tab, logs in on the login screen and comes back to Mine. */
	private void loginToMine() {
		// The main screen must be kept in main; openSettings, backToMain and the Mine checks read
		// it.
		main = screens.toMain();
		screens.pass(1000);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabHost);
		// Tab 1 while logged out opens the login screen instead of Mine.
		tabs.getChildAt(1).performClick();
		screens.idle();
		Activity login = screens.next();
		((DurianImprovedEditText) login.findViewById(R.id.edit_input_phone)).getCurEditor().setText(PHONE);
		((DurianImprovedEditText) login.findViewById(R.id.edit_input_password)).getCurEditor().setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		await(() -> login.isFinishing());
		// Takes the screen the app starts after login, so the next tap works on a started main
		// screen.
		screens.next();
		// The Mine tab is tapped again now that the user is logged in, which loads the user info.
		tabs.getChildAt(1).performClick();
		await(() -> reply("GetUserInfo") != null);
		screens.pass(1000);
	}

	/** Lets the screens run until the condition holds, for up to about ten seconds of replies. */
	private void await(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) screens.pass(100);
		assertTrue(condition.getAsBoolean());
	}

	/** The stand-in's last reply to an action, or null. */
	private String reply(String action) {
		String last = null;
		// Holds the log's lock while iterating, since the server appends to it from its own
		// thread.
		synchronized (screens.server.log) {
			for (String line : screens.server.log) {
				if (line.startsWith(action + " ")) last = line;
			}
		}
		return last;
	}

	private Activity openSettings() {
		main.findViewById(R.id.durian_settings_icon).performClick();
		screens.idle();
		Activity settings = screens.next();
		// Gives the settings screen time to fill its views before the test reads them.
		screens.pass(500);
		return settings;
	}

	/** The host brings the main screen back to the front once the screen above it has finished. */
	private void backToMain(Activity closed) {
		// Only a finished screen may hand the front back to main.
		assertTrue(closed.isFinishing());
		for (ActivityController<? extends Activity> c : screens.started) {
			// Pausing and resuming main's controller runs its resume step again, where Mine
			// refreshes what it shows.
			if (c.get() == main) c.pause().resume();
		}
		screens.pass(500);
	}

	/**
	 * Writes a 40x40 JPEG of one color at quality 90, creating parent folders; used for the
	 * gallery pick, the camera shot and the server face.
	 */
	private static File jpeg(File file, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private static byte[] bytes(File file) throws Exception {
		return java.nio.file.Files.readAllBytes(file.toPath());
	}

	private String headPortrait() {
		// The key carries the user id 10001 that setUp's account gets.
		return main.getSharedPreferences("commercial_client_pref", 0).getString("user_head_portrait_10001", null);
	}

	private static boolean showsBitmap(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable;
	}

	/** Picks the avatar source (0 camera, 1 gallery) in the PopupDialog that the header opens. */
	private Intent chooseSource(Activity activity, int row) {
		activity.findViewById(R.id.header_portrait).performClick();
		screens.idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		((ListView) popup.findViewById(R.id.dialog_list_view)).performItemClick(null, row, row);
		screens.idle();
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void userInfoFillsMineAndTheStore() {
		// Profile values are nick, level, experience and a flag; 100 experience on L2 fixes the
		// progress check below.
		screens.server.user.setProfile(PHONE, "Durian", "2", 100, false);
		loginToMine();
		assertTrue(Screens.texts(main).contains("Durian"));
		assertEquals("2级", ((DurianRectArrowView) main.findViewById(R.id.durian_rect_arrow_view)).getRectTextStr());
		// L2 runs from 50 to 150: 100 is half way.
		assertEquals(0.5f, ((ProgressView) main.findViewById(R.id.durian_exp_progress_bar)).getProgress(), 0.01f);
		// GetUserInfo also writes the user row, which the fallback in serverFailureShowsTheStore
		// reads.
		UserAccount stored = UserDeviceDao.findUserById(main, "10001");
		assertEquals("Durian", stored.nick);
		assertEquals("L2", stored.userLevel);
		assertEquals("100", stored.totalExp);
	}

	@Test
	public void serverFailureShowsTheStore() {
		// A stored user on L3, from 150 to 300 with 180 experience, is what Mine must show when
		// the server fails.
		UserAccount stored = new UserAccount();
		stored.userId = "10001";
		stored.nick = "Stored";
		stored.userLevel = "L3";
		stored.levelMinExp = "150";
		stored.levelMaxExp = "300";
		stored.totalExp = "180";
		UserDeviceDao.insertUser(screens.app, stored);
		// Every GetUserInfo answers 503, so only the stored row can fill the page; the tooltip
		// becomes visible as well.
		screens.server.actions.put("GetUserInfo", call -> Reply.text(503, "text/plain", "down"));
		loginToMine();
		assertTrue(Screens.texts(main).contains("Stored"));
		assertEquals("3级", ((DurianRectArrowView) main.findViewById(R.id.durian_rect_arrow_view)).getRectTextStr());
		assertEquals(View.VISIBLE, main.findViewById(R.id.wifi_mine_page_notify_tooltip).getVisibility());
	}

	@Test
	public void dailySignInAddsExperienceOnce() {
		loginToMine();
		main.findViewById(R.id.durian_mine_sign_in).performClick();
		// Sign-in adds 5 experience and the refreshed GetUserInfo reply must carry total_exp 5.
		await(() -> reply("GetUserInfo").contains("\"total_exp\":\"5\""));
		screens.pass(500);
		List<String> texts = Screens.texts(main);
		assertTrue(texts.contains("已签到"));
		assertTrue(texts.contains("+5经验"));
		// The day is marked, so a second sign-in today is blocked locally.
		assertFalse(SignInUtils.canSignInToday(main, "10001"));
	}

	@Test
	public void secondSignInTheSameDayIsRefused() {
		// The last argument marks the account as already signed in today, so AddUserExp answers
		// 2008.
		screens.server.user.setProfile(PHONE, null, null, 5, true);
		loginToMine();
		main.findViewById(R.id.durian_mine_sign_in).performClick();
		await(() -> reply("AddUserExp") != null);
		screens.pass(300);
		assertTrue(reply("AddUserExp").contains("2008"));
		assertEquals("今日已经签过到", ShadowToast.getTextOfLatestToast());
		// Even refused, the button reads as signed in.
		assertTrue(Screens.texts(main).contains("已签到"));
	}

	/**
	 * On the three-tab screen Mine's view goes when the user goes back to the first tab, and the whole
	 * screen goes when the user leaves it: replies that come after that still count.
	 */
	@Test
	public void repliesAfterMineIsGoneStillCount() {
		screens.server.user.setProfile(PHONE, "Durian", "2", 100, false);
		// Login is stored directly, so the tab screen starts logged in without the login screen.
		screens.app.getSharedPreferences("commercial_client_pref", 0).edit().putString("login_username", PHONE)
				.putInt("login_userid", 10001).commit();
		Activity tabs = screens.start(new Intent().setClassName(screens.app, "com.alsario.durianwireless.activity.AlsaRioClientTabActivity"));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// Going to tab 2 and back to 0 builds Mine's view and then removes it, before the
		// GetUserInfo reply is handled.
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		await(() -> reply("GetUserInfo") != null);
		screens.pass(500);
		// The reply still reaches SessionInfo although Mine's view was gone.
		assertEquals("Durian", SessionInfo.getInstance().nickname);
		pager.setCurrentItem(2, false);
		tabs.findViewById(R.id.durian_mine_sign_in).performClick();
		// The tab screen is destroyed right after the tap; the sign-in must still complete: 100
		// plus 5 gives total_exp 105.
		screens.started.get(screens.started.size() - 1).pause().stop().destroy();
		await(() -> reply("GetUserInfo").contains("\"total_exp\":\"105\""));
		screens.pass(500);
		// The day is marked even though no screen was left to show it.
		assertFalse(SignInUtils.canSignInToday(screens.app, "10001"));
	}

	@Test
	public void avatarFromGalleryIsSavedShownAndUploaded() throws Exception {
		loginToMine();
		// Row 1 is the gallery, which must ask with ACTION_PICK.
		Intent pick = chooseSource(main, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = jpeg(new File(main.getCacheDir(), "picked.jpg"), 0xFF3366CC);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The saved path first holds a notupload name; the wait ends once upload renamed it.
		await(() -> headPortrait() != null && !headPortrait().contains("notupload"));
		assertTrue(showsBitmap((ImageView) main.findViewById(R.id.header_portrait)));
		String reply = reply("ChangeFaceInfo");
		assertTrue(reply, reply.startsWith("ChangeFaceInfo {\"Result-Code\":\"0\""));
		// The face file now carries the name the server gave it, under the user's phone.
		String name = reply.replaceAll(".*\"fileName\":\"([^\"]+)\".*", "$1");
		File face = new File(headPortrait());
		assertEquals(name, face.getName());
		assertEquals(PHONE, face.getParentFile().getName());
		assertTrue(face.length() > 0);
		// The server keeps the upload under the user id 10001 and the returned name.
		assertNotNull(screens.server.pages.get("sdk.example/upload/face/10001/" + name));
	}

	@Test
	public void newerServerFaceIsDownloaded() throws Exception {
		// setFace returns the face's address; its last path part is the name the downloaded file
		// must carry.
		String url = screens.server.user.setFace(PHONE, bytes(jpeg(new File(screens.app.getCacheDir(), "f.jpg"), 0xFF00AA00)));
		loginToMine();
		await(() -> headPortrait() != null);
		File face = new File(headPortrait());
		assertEquals(url.substring(url.lastIndexOf('/') + 1), face.getName());
		assertEquals(PHONE, face.getParentFile().getName());
		assertTrue(face.length() > 0);
		assertTrue(showsBitmap((ImageView) main.findViewById(R.id.header_portrait)));
	}

	@Test
	public void avatarFromCameraInSettings() throws Exception {
		loginToMine();
		Activity settings = openSettings();
		// Row 0 is the camera; its intent carries the output Uri where the shot must be written
		// before the result arrives.
		Intent camera = chooseSource(settings, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(output.getPath()), 0xFFCC3333);
		shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
		screens.idle();
		// A camera result leads to a crop request before any upload.
		Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
		// A dialog shows during the upload and is gone once it ends.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(() -> reply("ChangeFaceInfo") != null && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(showsBitmap((ImageView) settings.findViewById(R.id.header_portrait)));
		assertTrue(reply("ChangeFaceInfo").startsWith("ChangeFaceInfo {\"Result-Code\":\"0\""));
		// After this camera upload the saved path still has the notupload prefix, unlike the
		// gallery path.
		assertTrue(new File(headPortrait()).getName().startsWith("face_notupload_"));
		settings.findViewById(R.id.app_page_back).performClick();
		backToMain(settings);
		assertTrue(showsBitmap((ImageView) main.findViewById(R.id.header_portrait)));
	}

	@Test
	public void cameraShotReachesSettingsRecreatedMeanwhile() throws Exception {
		loginToMine();
		openSettings();
		// The last started controller is the settings screen opened just before.
		ActivityController<? extends Activity> controller = screens.started.get(screens.started.size() - 1);
		Intent camera = chooseSource(controller.get(), 0);
		// The host recreates the screen while the camera is in front; the camera then writes its shot.
		Activity settings = controller.recreate().get();
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xFFCC3333);
		// The recreated activity had no request pending, so the result is delivered directly with
		// request code 128.
		shadowOf(settings).callOnActivityResult(128, Activity.RESULT_OK, null);
		await(() -> reply("ChangeFaceInfo") != null);
		assertTrue(reply("ChangeFaceInfo").startsWith("ChangeFaceInfo {\"Result-Code\":\"0\""));
	}

	@Test
	public void nicknameNeedsTwoCharactersWithoutEmoji() {
		loginToMine();
		Activity settings = openSettings();
		settings.findViewById(R.id.rl_setting_edit_nickname).performClick();
		screens.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.input_nickname);
		// The input holds a surrogate pair; the field refuses the whole text, leaving it empty.
		input.setText("Du\uD83D\uDE00");
		assertEquals("", input.getText().toString());
		// An emoji typed over a selection is refused too.
		input.setText("Durian");
		// Replacing the selected text with an emoji is refused as well, so the old text stays.
		input.setSelection(0, 6);
		input.getText().replace(0, 6, "\uD83D\uDE00");
		assertEquals("Durian", input.getText().toString());
		// One character is below the minimum of 2: a toast, the dialog stays open and no update is
		// sent.
		input.setText("D");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("昵称不能少于2个字符", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertTrue(updates.isEmpty());
		// Two or more characters without emoji pass, so the update is sent and the dialog closes.
		input.setText("Durian");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> reply("UpdateUserInfo") != null);
		screens.pass(300);
		assertFalse(dialog.isShowing());
		assertTrue(updates.get(0), updates.get(0).contains("Durian") && updates.get(0).contains(PHONE));
		assertTrue(Screens.texts(settings).contains("Durian"));
		settings.findViewById(R.id.app_page_back).performClick();
		backToMain(settings);
		// Mine shows the new nick only after backToMain has resumed it.
		await(() -> Screens.texts(main).contains("Durian"));
	}

	@Test
	public void genderIsSetFromTheList() {
		loginToMine();
		Activity settings = openSettings();
		settings.findViewById(R.id.rl_setting_edit_user_genders).performClick();
		screens.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		await(() -> reply("UpdateUserInfo") != null);
		screens.pass(300);
		// The server gets its own value for 女, and the phone stays the login phone.
		assertTrue(updates.get(0), updates.get(0).contains("\"sex\":\"2\"") && updates.get(0).contains(PHONE));
		assertTrue(Screens.texts(settings).contains("女"));
	}

	@Test
	public void medalsOpenAndClose() {
		loginToMine();
		main.findViewById(R.id.durian_honor_medal_rl).performClick();
		Activity medals = screens.next();
		List<String> texts = Screens.texts(medals);
		// Each medal title must appear on the medals page.
		for (String medal : new String[] { "先发夺人", "初级达人", "一呼百应", "真棒！" }) {
			assertTrue(medal, texts.contains(medal));
		}
		medals.findViewById(R.id.title_left_action_btn).performClick();
		assertTrue(medals.isFinishing());
	}

	@Test
	public void shareBoardOffersThePlatforms() {
		loginToMine();
		main.findViewById(R.id.durian_mine_share).performClick();
		screens.idle();
		android.app.AlertDialog board = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The board lists six platforms; choosing one closes it.
		assertEquals(6, board.getListView().getCount());
		assertEquals("WEIXIN", board.getListView().getItemAtPosition(0));
		board.getListView().performItemClick(null, 0, 0);
		screens.idle();
		assertFalse(board.isShowing());
	}

	@Test
	public void aboutPageLoadsAndBackReturnsToSettings() throws Exception {
		loginToMine();
		Activity settings = openSettings();
		settings.findViewById(R.id.rl_setting_about_layout).performClick();
		screens.pass(500);
		String url = shadowOf((WebView) settings.findViewById(R.id.durian_webview)).getLastLoadedUrl();
		assertEquals("http://sdk.example/statics/about/about.html", url);
		// Fetches the address itself with URL.openStream; the delimiter \A makes next() return the
		// whole body.
		Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("About"));
		settings.findViewById(R.id.durian_webview_back).performClick();
		screens.pass(500);
		// Back from the web view restores the settings content, not the previous screen.
		assertTrue(Screens.texts(settings).contains("个人设置"));
	}

	@Test
	public void signInDayCheckAndLevels() {
		// An id that never signed in may sign in.
		assertTrue(SignInUtils.canSignInToday(screens.app, "7"));
		SignInUtils.markSignedIn(screens.app, "7");
		assertFalse(SignInUtils.canSignInToday(screens.app, "7"));
		// A timestamp one day back allows sign-in again, so the check compares days, not just the
		// presence of a mark.
		screens.app.getSharedPreferences("commercial_client_pref", 0).edit()
				.putLong("signin_timestamp_7", System.currentTimeMillis() - 24 * 3600 * 1000L).commit();
		assertTrue(SignInUtils.canSignInToday(screens.app, "7"));
		// The id -1 may never sign in.
		assertFalse(SignInUtils.canSignInToday(screens.app, "-1"));
		// parseLevel needs an L prefix and digits, and gives -1 otherwise, on null too.
		assertEquals(12, SignInUtils.parseLevel("L12"));
		assertEquals(-1, SignInUtils.parseLevel("12"));
		assertEquals(-1, SignInUtils.parseLevel("Lx"));
		assertEquals(-1, SignInUtils.parseLevel(null));
		// A level up needs a higher level; equal levels or a null old level do not count.
		assertTrue(SignInUtils.isLevelUp("L1", "L2"));
		assertFalse(SignInUtils.isLevelUp("L2", "L2"));
		assertFalse(SignInUtils.isLevelUp(null, "L2"));
	}

	@Test
	public void emojiAreIllegalInNicknames() {
		// Chinese and Latin letters and a space are allowed.
		assertFalse(DurianEditText.containsIllegalChar("榴莲 Durian"));
		assertTrue(DurianEditText.containsIllegalChar("Du\uD83D\uDE00"));
	}

	@Test
	public void faceFileChoiceByTimestamp() {
		// 1: the server's face is newer and is downloaded; -1: the local one is newer and is uploaded.
		assertEquals(1, FaceImageUtils.compareFileTimestamps("face_200.jpg", "face_notupload_100.jpg"));
		assertEquals(-1, FaceImageUtils.compareFileTimestamps("face_100.jpg", "face_notupload_200.jpg"));
		assertEquals(0, FaceImageUtils.compareFileTimestamps("face_100.jpg", "face_100.jpg"));
		// With no local file the server's face wins.
		assertEquals(1, FaceImageUtils.compareFileTimestamps("face_100.jpg", null));
		// A server name without a number loses to the local file.
		assertEquals(-1, FaceImageUtils.compareFileTimestamps("face_x.jpg", "face_notupload_1.jpg"));
	}
}

/*
 * Drives the app's account flows (register, log in, find back the password, change it, log out,
 * and the remembered login at start) through its real screens under Robolectric, against the
 * server that Screens runs. Each test gets a new Screens in setUp, and tearDown stops its server.
 * The helpers build on each other: loginScreen reaches the login page, logIn and askCode type into
 * it and wait on the server or the UI, and readSnack clears each message so that the next case
 * waits for its own. Results are checked in four places: the server's log through serverSays,
 * SessionInfo, the user row in UserDeviceDao and the "commercial_client_pref" preferences. type,
 * snack and waitFor are shared with StartJobsTest.
 */
package com.alsario.durianwireless;

import static com.alsario.durianwireless.StartJobsTest.snack;
import static com.alsario.durianwireless.StartJobsTest.type;
import static com.alsario.durianwireless.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity;
import com.alsario.durianwireless.activity.AlsaRioUserLoginActivity;
import com.alsario.durianwireless.activity.AlsaRioUserPersonalSettingsActivity;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.SessionInfo;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.fragment.WiFiMineFragment;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.DurianImprovedEditText;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import standin.Screens;
import standin.StandInServer.Handler;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Eleven digits starting with 138, a form that phoneAndPasswordRules shows isPhoneNumber
	 * accepts; most tests register this number or add it to the server first.
	 */
	private static final String PHONE = "13800000001";
	private Screens screens;
	/**
	 * The tests read login_userid and login_username here, and seed login_latest_time,
	 * logoff_last_time and auto_login_interval; a login_userid of -1, the default the tests pass,
	 * means nobody is logged in.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// A new Screens for each test, so no test sees another's app state, started screens or
		// server accounts.
		screens = new Screens();
		prefs = screens.app.getSharedPreferences("commercial_client_pref", 0);
	}

	@After
	public void tearDown() {
		// Stops the server that this test's Screens started.
		screens.server.stop();
	}

	/** From the main screen, the Mine tab while nobody is logged in: the login screen. */
	private Activity loginScreen(Activity main) {
		((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(1).performClick();
		// With no session the Mine tab does not show Mine; the activity it starts is the login
		// screen that the callers go on to use.
		return screens.next();
	}

	/**
	 * Returns the next started activity: the main screen after a successful login, and null after
	 * a refusal, which the tests assert.
	 */
	private Activity logIn(Activity login, String phone, String password) {
		type(login, R.id.edit_input_phone, phone);
		type(login, R.id.edit_input_password, password);
		login.findViewById(R.id.btn_login).performClick();
		// Waiting on either outcome means a refused login ends the wait as soon as its snack bar
		// shows, instead of waiting the whole limit on a screen that never finishes.
		waitFor(screens, () -> login.isFinishing() || snack(login) != null);
		return screens.next();
	}

	/** Taps for an SMS code and returns the code that the stand-in sent. */
	private String askCode(Activity host, String phone) {
		// Idling first lets the page that the previous click switched to (register or find back)
		// set up its phone field before typing into it.
		screens.idle();
		type(host, R.id.phone_num_input, phone);
		host.findViewById(R.id.btn_identifycode).performClick();
		// The code is read back from the server's user record, not from the screen, so this wait
		// also proves that the request reached the server.
		waitFor(screens, () -> screens.server.user.lastSmsCode(phone) != null);
		return screens.server.user.lastSmsCode(phone);
	}

	/** Reads the snack bar's text and dismisses it, as its CLOSE does. */
	private String readSnack(Activity host) {
		// Dismissing and then passing 500 ms leaves no snack bar behind, so the next case's wait
		// on snack != null can only end on that case's own message.
		String text = snack(host);
		((FragmentHostActivity) host).getSnackBar().dismiss();
		screens.pass(500);
		return text;
	}

	private boolean serverSays(String action, String text) {
		// The log is read under its own lock because replies can still be appended while the test
		// streams over it.
		synchronized (screens.server.log) {
			// A line matches when it starts with the action name and contains the text anywhere;
			// for example, a "UserRegister" line whose reply holds "user_id".
			return screens.server.log.stream().anyMatch(l -> l.startsWith(action) && l.contains(text));
		}
	}

	@Test
	public void registerMakesTheAccountAndOpensTheMainScreen() {
		Activity main = StartJobsTest.toMain(screens);
		Activity login = loginScreen(main);
		login.findViewById(R.id.btn_register_newer).performClick();
		String code = askCode(login, PHONE);
		screens.idle();
		TextView codeButton = (TextView) login.findViewById(R.id.btn_identifycode);
		// Once a code is sent, the button stays disabled and shows a countdown whose text contains
		// 60.
		assertFalse(codeButton.isEnabled());
		assertTrue(codeButton.getText().toString(), codeButton.getText().toString().contains("60"));
		type(login, R.id.identifycode_input, code);
		type(login, R.id.password_input, "secret1");
		login.findViewById(R.id.btn_register).performClick();
		// The server logs a UserRegister line with user_id only on success; the 600 ms pass then
		// lets the app go on to the main screen.
		waitFor(screens, () -> serverSays("UserRegister", "user_id"));
		screens.pass(600);
		assertTrue(screens.next() instanceof AlsaRioClientTabManagerActivity);
		// The id that the app keeps in SessionInfo must be the very user_id that the server sent
		// back, and the phone must reach the session, the stored user row and the saved username.
		String id = String.valueOf(SessionInfo.getInstance().userId);
		assertTrue(serverSays("UserRegister", "\"user_id\":\"" + id + "\""));
		assertEquals(PHONE, SessionInfo.getInstance().phone);
		assertEquals(PHONE, UserDeviceDao.findUserById(screens.app, id).telphone);
		assertEquals(PHONE, prefs.getString("login_username", null));
		assertEquals(Integer.parseInt(id), prefs.getInt("login_userid", -1));
	}

	@Test
	public void registerRefusesEachWithItsMessage() {
		screens.server.user.addAccount("13900000009", "secret9");
		Activity main = StartJobsTest.toMain(screens);
		Activity login = loginScreen(main);
		login.findViewById(R.id.btn_register_newer).performClick();
		// A registered number gets no code, and the button is at once usable again.
		askCode(login, "13900000009");
		// For an already registered number, the test expects only a toast, with no code and no
		// countdown.
		waitFor(screens, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号码已经注册", ShadowToast.getTextOfLatestToast());
		assertNull(screens.server.user.lastSmsCode("13900000009"));
		assertTrue(login.findViewById(R.id.btn_identifycode).isEnabled());
		String code = askCode(login, PHONE);
		// Each row holds phone, code, password and the expected snack text, in the order of the
		// checks: empty phone, 10 digits, empty code, 5-digit code, 5-character password. The last
		// row is well formed, so the server checks it; it uses whichever of 000000 or 111111
		// differs from the real code, so it is always wrong.
		String[][] cases = { { "", code, "secret1", main.getString(R.string.durian_mark_phonenum_cannot_null) },
				{ "1380000000", code, "secret1", main.getString(R.string.durian_mark_phonenum_incorrect) },
				{ PHONE, "", "secret1", main.getString(R.string.durian_mark_authencode_cannot_null) },
				{ PHONE, "12345", "secret1", main.getString(R.string.durian_mark_verified_code_incorrect) },
				{ PHONE, code, "12345", main.getString(R.string.durian_mark_password_length_not_enough) },
				{ PHONE, code.equals("000000") ? "111111" : "000000", "secret1", "验证码错误，请重新获取验证码" } };
		for (String[] c : cases) {
			// All three fields are typed each round, so no value from the previous case is left
			// behind.
			type(login, R.id.phone_num_input, c[0]);
			type(login, R.id.identifycode_input, c[1]);
			type(login, R.id.password_input, c[2]);
			login.findViewById(R.id.btn_register).performClick();
			waitFor(screens, () -> snack(login) != null);
			assertEquals(c[3], readSnack(login));
		}
		// null means that no refused case opened another screen.
		assertNull(screens.next());
	}

	@Test
	public void logInOpensTheMainScreenAndMineShowsTheUser() {
		String id = screens.server.user.addAccount(PHONE, "secret1");
		Activity main = StartJobsTest.toMain(screens);
		Activity login = loginScreen(main);
		// A successful login finishes the login screen, so the next screen is the same main screen
		// that opened it.
		assertEquals(main, logIn(login, PHONE, "secret1"));
		assertTrue(login.isFinishing());
		assertEquals(Integer.parseInt(id), prefs.getInt("login_userid", -1));
		((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(1).performClick();
		// Mine asks the server for the user's info once the user is logged in; the phone shows up
		// in that request.
		waitFor(screens, () -> serverSays("GetUserInfo", PHONE));
		assertTrue("Mine asks for the user's info", serverSays("GetUserInfo", "\"phone\":\"" + PHONE));
		assertTrue(((FragmentHostActivity) main).getCurrentFragment() instanceof WiFiMineFragment);
		// Mine shows the user and does not open another login.
		assertNull("no login asked", screens.next());
		assertEquals(Integer.parseInt(id), SessionInfo.getInstance().userId);
		// Each lookup of the user and the device closed its cursor.
		assertFalse(ShadowCloseGuard.getErrors().stream().anyMatch(e -> e.getMessage().contains("Cursor")
				&& Arrays.toString(e.getStackTrace()).contains("UserDeviceDao")));
	}

	@Test
	public void aWrongPasswordShowsTheServersText() {
		screens.server.user.addAccount(PHONE, "secret1");
		Activity login = loginScreen(StartJobsTest.toMain(screens));
		// A refused login returns null, shows the server's text, keeps the login screen open and
		// leaves login_userid unset.
		assertNull(logIn(login, PHONE, "secret2"));
		assertEquals("密码错误", snack(login));
		assertFalse(login.isFinishing());
		assertEquals(-1, prefs.getInt("login_userid", -1));
	}

	@Test
	public void emojiPastedOverASelectionIsRefused() {
		Activity login = loginScreen(StartJobsTest.toMain(screens));
		// The text is edited on the inner editor that getCurEditor returns, where the emoji filter
		// applies.
		EditText password = ((DurianImprovedEditText) login.findViewById(R.id.edit_input_password)).getCurEditor();
		password.setText("secret1");
		password.setSelection(0, 7);
		// This replaces the whole 0..7 selection with text that holds a surrogate pair. The test
		// expects the whole edit to be refused, so "secret1" stays, and a toast to be shown.
		password.getText().replace(0, 7, "se\uD83D\uDE00et1");
		assertEquals("secret1", password.getText().toString());
		assertEquals("不支持输入Emoji表情符号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void findBackResetsThePassword() {
		String id = screens.server.user.addAccount(PHONE, "secret1");
		Activity login = loginScreen(StartJobsTest.toMain(screens));
		// The same button id first opens the find-back page and then, at the later click, submits
		// it.
		login.findViewById(R.id.btn_findback_psw).performClick();
		String code = askCode(login, PHONE);
		type(login, R.id.identifycode_input, code);
		type(login, R.id.password_input, "secret2");
		login.findViewById(R.id.btn_findback_psw).performClick();
		waitFor(screens, () -> serverSays("ForgotPassword", "user_id"));
		screens.pass(600);
		assertTrue(screens.next() instanceof AlsaRioClientTabManagerActivity);
		assertEquals(Integer.parseInt(id), prefs.getInt("login_userid", -1));
		// The new password logs in, the old one no longer does.
		Activity settings = logOut();
		// After logout, the next screen is the login screen, where both passwords are tried.
		Activity again = screens.next();
		assertNull(logIn(again, PHONE, "secret1"));
		// readSnack clears the refusal, so the next logIn's wait ends on its own result and not on
		// this old snack bar.
		assertEquals("密码错误", readSnack(again));
		assertTrue(logIn(again, PHONE, "secret2") instanceof AlsaRioClientTabManagerActivity);
		assertTrue(settings.isFinishing());
	}

	/** Holds the stand-in's replies to the action until the returned gate opens. */
	private CountDownLatch hold(String action) {
		// Calls to this action block until countDown; it must be set before the click that sends
		// the request.
		CountDownLatch gate = new CountDownLatch(1);
		// The current handler is taken before it is replaced, so the held call still gets the
		// server's normal reply.
		Handler handler = screens.server.actions.get(action);
		screens.server.actions.put(action, call -> {
			gate.await();
			return handler.handle(call);
		});
		return gate;
	}

	/** Find back, register and log in, each left before its reply has come: the reply still logs the user in. */
	@Test
	public void repliesAfterTheUserLeftThePageStillLogIn() {
		// Each step keeps its reply back with hold until after onBackPressed and a 1 s pass, then
		// waits for login_userid to appear. So the login is saved after the page is gone.
		String id = screens.server.user.addAccount(PHONE, "secret1");
		Activity login = loginScreen(StartJobsTest.toMain(screens));
		login.findViewById(R.id.btn_findback_psw).performClick();
		type(login, R.id.identifycode_input, askCode(login, PHONE));
		type(login, R.id.password_input, "secret2");
		CountDownLatch gate = hold("ForgotPassword");
		login.findViewById(R.id.btn_findback_psw).performClick();
		login.onBackPressed();
		screens.pass(1000);
		gate.countDown();
		waitFor(screens, () -> prefs.getInt("login_userid", -1) != -1);
		assertEquals(id, String.valueOf(prefs.getInt("login_userid", -1)));

		// Clearing prefs makes the next wait end only on the register reply's own write.
		prefs.edit().clear().commit();
		login.findViewById(R.id.btn_register_newer).performClick();
		// A second number, because registering PHONE, which already has an account, would be
		// refused.
		type(login, R.id.identifycode_input, askCode(login, "13800000002"));
		type(login, R.id.password_input, "secret1");
		gate = hold("UserRegister");
		login.findViewById(R.id.btn_register).performClick();
		login.onBackPressed();
		screens.pass(1000);
		gate.countDown();
		waitFor(screens, () -> prefs.getInt("login_userid", -1) != -1);
		assertEquals("13800000002", prefs.getString("login_username", null));

		prefs.edit().clear().commit();
		type(login, R.id.edit_input_phone, PHONE);
		type(login, R.id.edit_input_password, "secret2");
		login.findViewById(R.id.btn_login).performClick();
		login.onBackPressed();
		// For login there is no hold: the last started activity is destroyed at once, so the reply
		// arrives after its screen is gone.
		screens.started.get(screens.started.size() - 1).pause().stop().destroy();
		waitFor(screens, () -> prefs.getInt("login_userid", -1) != -1);
		assertEquals(id, String.valueOf(prefs.getInt("login_userid", -1)));
	}

	/** Mine → settings; returns the settings screen. */
	private Activity settings() {
		// Of all the started main screens, reduce keeps the last, that is, the newest one.
		Activity main = screens.started.stream().map(c -> c.get()).filter(a -> a instanceof AlsaRioClientTabManagerActivity)
				.reduce((a, b) -> b).get();
		((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(1).performClick();
		screens.idle();
		// The settings icon appears once Mine shows a logged-in user.
		main.findViewById(R.id.durian_settings_icon).performClick();
		return screens.next();
	}

	/** Settings → logout; returns the settings screen, which the login screen follows. */
	private Activity logOut() {
		// Tapping logout finishes settings and opens the login screen, which callers take with
		// screens.next.
		Activity settings = settings();
		settings.findViewById(R.id.rl_logout_layout).performClick();
		return settings;
	}

	@Test
	public void changePasswordChecksThenChangesIt() {
		screens.server.user.addAccount(PHONE, "secret1");
		logIn(loginScreen(StartJobsTest.toMain(screens)), PHONE, "secret1");
		Activity settings = settings();
		assertTrue(settings instanceof AlsaRioUserPersonalSettingsActivity);
		settings.findViewById(R.id.rl_setting_enter_modify_psw).performClick();
		screens.idle();
		// Each row holds old password, new password and expected snack text. Empty old, empty new
		// and an unchanged password are caught on the screen. "secret9" is refused by the server
		// with its own text, and the last row succeeds.
		String[][] cases = { { "", "secret2", settings.getString(R.string.durian_mark_originpassword_cannot_null) },
				{ "secret1", "", settings.getString(R.string.durian_mark_newpassword_cannot_null) },
				{ "secret1", "secret1", settings.getString(R.string.durian_mark_password_must_different) },
				{ "secret9", "secret2", "原密码错误" },
				{ "secret1", "secret2", settings.getString(R.string.durian_modifypsw_page_modify_succ) } };
		for (String[] c : cases) {
			type(settings, R.id.old_password_input, c[0]);
			type(settings, R.id.new_password_input, c[1]);
			settings.findViewById(R.id.btn_modify_psw).performClick();
			waitFor(screens, () -> snack(settings) != null);
			assertEquals(c[2], readSnack(settings));
		}
		// Only the successful change gives a ChangePassword reply with Result-Code 0.
		assertTrue(serverSays("ChangePassword", "\"Result-Code\":\"0\""));
	}

	@Test
	public void logOutClearsTheSessionAndMineAsksForALoginAgain() {
		screens.server.user.addAccount(PHONE, "secret1");
		Activity main = StartJobsTest.toMain(screens);
		logIn(loginScreen(main), PHONE, "secret1");
		Activity settings = logOut();
		Activity login = screens.next();
		assertTrue(login instanceof AlsaRioUserLoginActivity);
		assertTrue(settings.isFinishing());
		// Logout resets the session id and the saved id to -1.
		assertEquals(-1, SessionInfo.getInstance().userId);
		assertEquals(-1, prefs.getInt("login_userid", -1));
		// Backing out of the login screen returns to the main screen, and Mine then asks for a
		// login again.
		login.onBackPressed();
		assertEquals(main, screens.next());
		assertTrue(loginScreen(main) instanceof AlsaRioUserLoginActivity);
	}

	/** Logs in on the login screen that the app opens by itself (cache_action 100), then starts the main screen anew. */
	private int rememberedLoginThenRestart(Runnable between) {
		// The password is "123456", which the remembered-login test then expects as the session
		// token.
		String id = screens.server.user.addAccount(PHONE, "123456");
		StartJobsTest.toMain(screens);
		// With no account logged in, the last started activity is the login screen that the app
		// opened by itself, marked by cache_action 100.
		Activity login = screens.started.get(screens.started.size() - 1).get();
		assertEquals(100, login.getIntent().getIntExtra("cache_action", 0));
		Activity main = logIn(login, PHONE, "123456");
		assertEquals(Integer.parseInt(id), prefs.getInt("login_userid", -1));
		// between runs after the login and before the restart, so a test can change the saved
		// login time or log out.
		between.run();
		// Resetting the session and clearing the log makes any UserLogin line come from the
		// restarted main screen only.
		SessionInfo.getInstance().reset();
		screens.server.log.clear();
		screens.start(new Intent().setClassName(screens.app, main.getClass().getName()));
		// noRememberedLoginPastTheIntervalOrAfterALogout asserts that no such line is present
		// after this same wait.
		waitFor(screens, () -> serverSays("UserLogin", "user_id"));
		return Integer.parseInt(id);
	}

	@Test
	public void aRememberedLoginLogsInAgainWhenTheMainScreenStarts() {
		// The flag is set before the login, so this test shows that the later login overrides an
		// earlier logout's flag.
		prefs.edit().putBoolean("logoff_last_time", true).commit(); // as an earlier logout left it
		int id = rememberedLoginThenRestart(() -> {});
		assertTrue(serverSays("UserLogin", "user_id"));
		assertEquals(id, SessionInfo.getInstance().userId);
		// The session token is the password, while the preferences hold only the id.
		assertEquals("123456", SessionInfo.getInstance().token);
		assertEquals("the id, not the password", id, prefs.getInt("login_userid", -1));
	}

	@Test
	public void noRememberedLoginPastTheIntervalOrAfterALogout() {
		// Eight days ago is past the default interval of 7 days, so the restart must send no
		// UserLogin.
		rememberedLoginThenRestart(() -> prefs.edit().putString("login_latest_time", daysAgo(8)).commit());
		assertFalse(serverSays("UserLogin", ""));
		assertEquals(-1, SessionInfo.getInstance().userId);
		screens.server.log.clear();
		// One day ago is within the interval, but the logout that follows still stops the
		// remembered login.
		prefs.edit().putString("login_latest_time", daysAgo(1)).commit();
		logOut();
		screens.start(new Intent().setClassName(screens.app, AlsaRioClientTabManagerActivity.class.getName()));
		waitFor(screens, () -> serverSays("UserLogin", ""));
		assertFalse(serverSays("UserLogin", ""));
	}

	private static String daysAgo(double days) {
		// The format must match the one the app parses from login_latest_time. Days become
		// milliseconds: 1.5 days is 129600000 ms, and a negative value gives a time in the future.
		return new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss").format(new Date(System.currentTimeMillis() - (long) (days * 86400000L)));
	}

	/** The auto-login interval: 7 days by default, or auto_login_interval days; none after a logout. */
	@Test
	public void autoLoginIsValidOnlyWithinTheInterval() {
		BaseActivity activity = (BaseActivity) screens.start(new Intent().setClassName(screens.app, AlsaRioUserLoginActivity.class.getName()));
		prefs.edit().putString("login_username", PHONE).commit();
		// A saved username with no login time is not valid.
		assertFalse("no login time", activity.isAutoLoginValid());
		// Each row is days ago and expected validity (1 valid, 0 not): 6.99 is inside 7 days, 7.01
		// is past them, and -0.01, a time just ahead of now, is refused.
		double[][] cases = { { 6.99, 1 }, { 7.01, 0 }, { -0.01, 0 } };
		for (double[] c : cases) {
			prefs.edit().putString("login_latest_time", daysAgo(c[0])).commit();
			assertEquals("days ago " + c[0], c[1] == 1, activity.isAutoLoginValid());
		}
		// auto_login_interval is kept as a String; "1" shortens the interval to one day, so 1.5
		// days ago fails.
		prefs.edit().putString("login_latest_time", daysAgo(1.5)).putString("auto_login_interval", "1").commit();
		assertFalse(activity.isAutoLoginValid());
		// 0.5 days is inside that one day, yet the logoff flag alone makes it invalid.
		prefs.edit().putString("login_latest_time", daysAgo(0.5)).putBoolean("logoff_last_time", true).commit();
		assertFalse(activity.isAutoLoginValid());
	}

	@Test
	public void phoneAndPasswordRules() {
		// A phone number is exactly 11 digits; the cases accept prefixes 13 and 18 and refuse 12
		// and 19, 10 or 12 digits, and a letter.
		assertTrue(CommonUtils.isPhoneNumber("13800000000"));
		assertTrue(CommonUtils.isPhoneNumber("18999999999"));
		assertFalse(CommonUtils.isPhoneNumber("12800000000"));
		assertFalse(CommonUtils.isPhoneNumber("19800000000"));
		assertFalse(CommonUtils.isPhoneNumber("1380000000"));
		assertFalse(CommonUtils.isPhoneNumber("138000000001"));
		assertFalse(CommonUtils.isPhoneNumber("1380000000a"));
		// A password is valid from 6 to 50 characters; the two strings below are 50 and 51 'a's,
		// made by replacing the '\0' chars of a new array.
		assertFalse(CommonUtils.isValidPassword("12345"));
		assertTrue(CommonUtils.isValidPassword("123456"));
		assertTrue(CommonUtils.isValidPassword(new String(new char[50]).replace('\0', 'a')));
		assertFalse(CommonUtils.isValidPassword(new String(new char[51]).replace('\0', 'a')));
	}
}

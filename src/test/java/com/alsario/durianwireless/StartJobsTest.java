/*
 * Tests the start flow under Robolectric, driving time and started activities through Screens. The
 * welcome activity shows the guide on a first run or when the stored client_version differs, and
 * otherwise the ad page with a countdown; both lead to the main screen with its two tabs. The
 * static helpers toMain, type, waitFor and snack take Screens as a parameter instead of using the
 * field, so they work from other test classes. The last tests press back on the main screen, where
 * two presses within the window close it.
 */
package com.alsario.durianwireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity;
import com.alsario.durianwireless.activity.AlsaRioUserLoginActivity;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.fragment.WiFiGuidePageFragment;
import com.alsario.durianwireless.fragment.WiFiHomePageFragment;
import com.alsario.durianwireless.fragment.WiFiUserLoginFragment;
import com.alsario.durianwireless.fragment.WiFiWelcomeADPageFragment;
import com.alsario.durianwireless.view.DurianImprovedEditText;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Screens;

/**
 * Each test gets its own Screens in setUp, and tearDown stops that test's server, so no server
 * outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	private Screens screens;

	@Before
	public void setUp() throws Exception {
		screens = new Screens();
	}

	@After
	public void tearDown() {
		screens.server.stop();
	}

	// ---- host-playing helpers, shared with AccountJobsTest ----

	/**
	 * A first start: welcome, guide (to its last page, then its enter button), main screen, and the
	 * login screen that the app opens over it (the newest started).
	 */
	static Activity toMain(Screens screens) {
		Activity welcome = screens.launch();
		screens.pass(1000);
		((ViewPager) welcome.findViewById(R.id.alsario_guide_viewpager)).setCurrentItem(1);
		welcome.findViewById(R.id.alsario_guide_enter_btn).performClick();
		Activity main = screens.next();
		screens.pass(500);
		// On this access point the portal is found, and the app opens the login screen by itself.
		waitFor(screens, () -> shadowOf(screens.app).peekNextStartedActivity() != null);
		screens.next();
		return main;
	}

	/**
	 * Text goes into the inner editor returned by getCurEditor, not into the
	 * DurianImprovedEditText itself.
	 */
	static void type(Activity activity, int id, String text) {
		((DurianImprovedEditText) activity.findViewById(id)).getCurEditor().setText(text);
	}

	/** Lets the stand-in's replies arrive until the condition holds (5 s at most). */
	static void waitFor(Screens screens, BooleanSupplier condition) {
		// Each round is one idle; when the condition still fails after 25 rounds the loop returns
		// without failing, and the caller's next step shows the failure.
		for (int i = 0; i < 25 && !condition.getAsBoolean(); i++) screens.idle();
	}

	/** The text of the host's snack bar, or null when none is shown. */
	static String snack(Activity activity) {
		// A hidden bar gives null without looking at its children; otherwise only direct children
		// are searched and the first TextView wins.
		ViewGroup bar = ((FragmentHostActivity) activity).getSnackBar();
		if (bar.getVisibility() != View.VISIBLE) return null;
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof TextView) return ((TextView) bar.getChildAt(i)).getText().toString();
		}
		return null;
	}

	// ---- jobs ----

	@Test
	public void firstStartLeadsThroughTheGuideToTheMainScreen() {
		Activity welcome = screens.launch();
		// The service start is recorded at launch, before any time passes.
		assertNotNull("the service is started", shadowOf(screens.app).getNextStartedService());
		screens.pass(1000);
		assertTrue(((FragmentHostActivity) welcome).getCurrentFragment() instanceof WiFiGuidePageFragment);
		View enter = welcome.findViewById(R.id.alsario_guide_enter_btn);
		((ViewPager) welcome.findViewById(R.id.alsario_guide_viewpager)).setCurrentItem(1);
		assertEquals("shown on the last page", View.VISIBLE, enter.getVisibility());
		enter.performClick();
		Activity main = screens.next();
		assertTrue(main instanceof AlsaRioClientTabManagerActivity);
		// The tab host holds two tabs; later tests use index 0 as home and index 1 as mine.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.tabHost)).getChildCount());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aSwipePastTheLastGuidePageOpensTheMainScreen() {
		Activity welcome = screens.launch();
		screens.pass(1000);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.alsario_guide_viewpager);
		// Jumping to the last page without animation opens nothing by itself, as the null from
		// next shows.
		pager.setCurrentItem(1, false);
		assertNull(screens.next());
		pager.beginFakeDrag();
		// A fake drag of -200 px moves the pages left, toward a page past the last one; the main
		// screen opens once the drag ends and pending work runs.
		pager.fakeDragBy(-200);
		pager.endFakeDrag();
		screens.idle();
		assertTrue(screens.next() instanceof AlsaRioClientTabManagerActivity);
	}

	@Test
	public void laterStartCountsDownTheAdPageToTheMainScreen() {
		// Not a first run and the same version 1.0, so the ad page shows; its countdown pref is
		// the string 2.
		screens.app.getSharedPreferences("commercial_client_pref", 0).edit().putBoolean("symbol_first_time_running", false)
				.putString("client_version", "1.0").putString("welcome_countdown_second", "2").commit();
		Activity welcome = screens.launch();
		screens.pass(1000);
		assertTrue(((FragmentHostActivity) welcome).getCurrentFragment() instanceof WiFiWelcomeADPageFragment);
		// At 2.5 s after launch nothing has opened yet; at 3.5 s the main screen has, so the
		// countdown ends between the two.
		screens.pass(1500);
		assertNull("still counting down", screens.next());
		screens.pass(1000);
		assertTrue(screens.next() instanceof AlsaRioClientTabManagerActivity);
		assertTrue(welcome.isFinishing());
	}

	/** With no countdown pref the ad page stays 3 s; skip leaves it at once. */
	@Test
	public void skipOnTheAdPageOpensTheMainScreenAtOnce() {
		screens.app.getSharedPreferences("commercial_client_pref", 0).edit().putBoolean("symbol_first_time_running", false)
				.putString("client_version", "1.0").commit();
		Activity welcome = screens.launch();
		screens.pass(3000);
		assertNull("the default countdown is 3 s", screens.next());
		// No time passes before the click, so the main screen comes from skip alone.
		welcome.findViewById(R.id.alsario_skip_welcome_page).performClick();
		assertTrue(screens.next() instanceof AlsaRioClientTabManagerActivity);
	}

	/** The launch mode: a first run and an upgrade show the guide, a later run the ad page. */
	@Test
	public void launchModeFollowsTheFirstRunFlagAndTheVersion() {
		// Prefs carry over between the three launches: the first run, with no stored version,
		// leaves client_version at 1.0; a stored 0.9 counts as an upgrade, and only a stored 1.0
		// without the first-run flag gives the ad page.
		assertEquals(WiFiGuidePageFragment.class, afterWelcome(true, null));
		assertEquals("1.0", screens.app.getSharedPreferences("commercial_client_pref", 0).getString("client_version", null));
		assertEquals(WiFiGuidePageFragment.class, afterWelcome(false, "0.9"));
		assertEquals(WiFiWelcomeADPageFragment.class, afterWelcome(false, "1.0"));
	}

	private Class<?> afterWelcome(boolean firstRun, String version) {
		screens.app.getSharedPreferences("commercial_client_pref", 0).edit().putBoolean("symbol_first_time_running", firstRun)
				.putString("client_version", version).commit();
		Activity welcome = screens.launch();
		screens.pass(1000);
		Class<?> shown = ((FragmentHostActivity) welcome).getCurrentFragment().getClass();
		// The welcome screen is destroyed so the next launch in the same test starts from a new
		// activity.
		screens.started.get(screens.started.size() - 1).pause().stop().destroy();
		return shown;
	}

	@Test
	public void mineWithoutLoginOpensTheLoginScreenAndHomeStaysSelected() {
		Activity main = toMain(screens);
		WiFiHomePageFragment home = (WiFiHomePageFragment) ((FragmentHostActivity) main).getCurrentFragment();
		assertTrue(home.isVisible());
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabHost);
		// Tab index 1 opens the login screen when no user is signed in, yet tab 0 stays selected
		// and the home fragment stays visible.
		tabs.getChildAt(1).performClick();
		Activity login = screens.next();
		assertTrue(login instanceof AlsaRioUserLoginActivity);
		assertTrue(((FragmentHostActivity) login).getCurrentFragment() instanceof WiFiUserLoginFragment);
		assertTrue(tabs.getChildAt(0).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());
		assertTrue(home.isVisible());
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesTheMainScreen() {
		Activity main = toMain(screens);
		// The first press shows the press-again toast and leaves the screen open.
		back(main);
		assertEquals(main.getString(R.string.durian_mark_press_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	/** A second press after the 2 s window (of the clock) shows the toast again and restarts the window. */
	@Test
	public void backAfterTheWindowOnlyShowsTheToastAgain() throws Exception {
		Activity main = toMain(screens);
		back(main);
		// A real sleep, because the window follows the clock rather than the scheduler; 2,100 ms
		// passes the 2,000 ms window by 100.
		Thread.sleep(2100);
		// Resetting the toasts makes the next check see only a toast shown by this second press.
		ShadowToast.reset();
		back(main);
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.durian_mark_press_again_to_exit), ShadowToast.getTextOfLatestToast());
		back(main);
		assertTrue(main.isFinishing());
	}

	private static void back(Activity activity) {
		// Only ACTION_DOWN is sent, with no ACTION_UP, and that is enough for the screen to react,
		// as the checks after each call show.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}

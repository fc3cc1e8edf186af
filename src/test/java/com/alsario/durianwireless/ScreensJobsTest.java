/*
 * Drives the three-tab screen, Discovery, the integral mall, the guide pages and the web page
 * activity under Robolectric, starting each activity by class name through screens.start. swipe
 * and frames imitate a drag and let frames pass until page changes settle. started reads the
 * intents the app asked for, and render plays a page load through the WebView client. Tests check
 * the page shown, selected tabs and dots, toasts, finishing and back history. tearDown stops the
 * server after each test.
 */
package com.alsario.durianwireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsario.durianwireless.view.DurianDefaultSwitchView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.Screens;

/** The three-tab screen, Discovery, the integral mall, the guide activity and web pages. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
	/**
	 * Prefix joined with a simple class name in open and started.
	 */
	private static final String ACTIVITY = "com.alsario.durianwireless.activity.";
	private Screens screens;

	@Before
	public void setUp() throws Exception {
		screens = new Screens();
	}

	@After
	public void tearDown() {
		screens.server.stop();
	}

	private Activity open(String name) {
		return screens.start(new Intent().setClassName(screens.app, ACTIVITY + name));
	}

	/**
	 * Ten fake-drag steps of dx/10; a positive dx drags right toward the previous page and a
	 * negative one toward the next, 0.6 of the width being enough to settle there.
	 */
	private static void swipe(ViewPager pager, float dx) {
		pager.beginFakeDrag();
		for (int i = 1; i <= 10; i++) pager.fakeDragBy(dx / 10);
		pager.endFakeDrag();
	}

	/** The host draws the window's frames for half a second, so scrolls run to their end. */
	private void frames(Activity activity) {
		// The window must be laid out, since its width and height size the bitmap.
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// 30 frames of 16 ms, about 480 ms; drawing the decor each frame lets scrolls that advance
		// on draw reach their end.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
		screens.idle();
	}

	/**
	 * The intent of the activity that the app asked for by that name, or null; the others asked for are
	 * dropped, as is the login that the portal's own auto login asks for (it carries cache_action).
	 */
	private Intent started(String name) {
		// Each intent read is removed, so a later call only sees intents started after this match.
		for (Intent i; (i = shadowOf(screens.app).getNextStartedActivity()) != null;) {
			if (i.getComponent().getClassName().equals(ACTIVITY + name) && !i.hasExtra("cache_action")) return i;
		}
		return null;
	}

	/** The host renders the page that the WebView was asked for: start, title, finish, history. */
	private static void render(WebView web) {
		ShadowWebView shadow = shadowOf(web);
		// The history entry lets the client and goBack see a page to step back to.
		shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
		// The client gets start and finish for the loaded address, which sets the page's title.
		shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
	}

	@Test
	public void tabScreenSwitchesPagesByTabOrSwipeAndMineAsksLogin() {
		Activity tab = open("AlsaRioClientTabActivity");
		ViewPager pager = (ViewPager) tab.findViewById(R.id.pager);
		ViewGroup tabHost = (ViewGroup) tab.findViewById(R.id.tabHost);
		assertEquals(3, pager.getAdapter().getCount());
		// The content starts below the status bar's tint, the window's last view.
		ViewGroup decor = (ViewGroup) tab.getWindow().getDecorView();
		int[] at = new int[2];
		tab.findViewById(android.R.id.content).getLocationInWindow(at);
		assertEquals(decor.getChildAt(decor.getChildCount() - 1).getHeight(), at[1]);
		assertTrue(at[1] > 0);
		assertTrue(Screens.texts(tab).containsAll(java.util.Arrays.asList("榴莲", "发现", "我的")));
		// No login is asked before Mine is chosen.
		assertNull(started("AlsaRioUserLoginActivity"));

		// Tab 2 is Mine; while logged out it asks for the login screen.
		tabHost.getChildAt(2).performClick();
		frames(tab);
		assertEquals(2, pager.getCurrentItem());
		assertNotNull(started("AlsaRioUserLoginActivity"));

		// Dragging 0.6 of the width to the right moves from page 2 to page 1, whose tab becomes
		// selected.
		swipe(pager, pager.getWidth() * 0.6f);
		frames(tab);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabHost.getChildAt(1).isSelected());
		assertTrue(Screens.texts(tab).contains("积分商城"));
	}

	@Test
	public void tabScreenBackHidesWifiListThenClosesOnSecondPress() {
		Activity tab = open("AlsaRioClientTabActivity");
		tab.findViewById(R.id.wifi_conn_list_enterance).performClick();
		frames(tab);
		// The same key event is sent three times: the first hides the open list without a toast,
		// the second shows the exit toast, the third finishes.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tab.dispatchKeyEvent(back);
		assertNull(ShadowToast.getTextOfLatestToast());
		tab.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tab.isFinishing());
		tab.dispatchKeyEvent(back);
		assertTrue(tab.isFinishing());
	}

	/** The system recreates the screens, e.g. on rotation: the list still opens, the page keeps its address and title. */
	@Test
	public void recreatedScreensStillWork() {
		open("AlsaRioClientTabActivity");
		// After recreate the activity is read from the controller again.
		screens.started.get(0).recreate();
		Activity tab = screens.started.get(0).get();
		tab.findViewById(R.id.wifi_conn_list_enterance).performClick();
		frames(tab);
		// The tab bar moves down while the list is open.
		assertTrue(tab.findViewById(R.id.tabHost).getTranslationY() > 0);
		tab.findViewById(R.id.app_home_durian_school).performClick();
		// The web page is started from the intent the tile asked for, then recreated in turn.
		screens.start(started("AlsaRioWebViewActivity"));
		screens.started.get(1).recreate();
		Activity page = screens.started.get(1).get();
		assertEquals("http://sdk.example/statics/durianSchool/school.html",
				shadowOf((WebView) page.findViewById(R.id.durian_webview)).getLastLoadedUrl());
		assertTrue(Screens.texts(page).contains("榴莲学堂"));
	}

	@Test
	public void tabScreenHearsWifiBroadcasts() {
		Activity tab = open("AlsaRioClientTabActivity");
		DurianDefaultSwitchView wifiSwitch = (DurianDefaultSwitchView) tab.findViewById(R.id.wifin_onoff_switch);
		// The switch starts checked; a disabled broadcast must uncheck it.
		assertTrue(wifiSwitch.isChecked());
		tab.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		screens.idle();
		assertFalse(wifiSwitch.isChecked());
	}

	@Test
	public void tabScreenShowsThePortalSignInResult() {
		String id = screens.server.user.addAccount("13800138000", "secret1");
		// The stored login makes the portal's own sign-in run; its result appears once the list
		// opens.
		screens.app.getSharedPreferences("commercial_client_pref", 0).edit().putString("login_username", "13800138000")
				.putInt("login_userid", Integer.parseInt(id)).commit();
		Activity tab = open("AlsaRioClientTabActivity");
		screens.pass(1000);
		tab.findViewById(R.id.wifi_conn_list_enterance).performClick();
		frames(tab);
		assertEquals("连接成功", ((TextView) tab.findViewById(R.id.durian_wifi_conn_status_text)).getText().toString());
	}

	@Test
	public void discoveryMenuOpensMallOrSaysComingSoon() {
		Activity tab = open("AlsaRioClientTabActivity");
		((ViewGroup) tab.findViewById(R.id.tabHost)).getChildAt(1).performClick();
		frames(tab);
		RecyclerView menu = (RecyclerView) tab.findViewById(R.id.durian_discovery_menu);
		// Row 0 only shows a toast; row 1 asks for the mall.
		menu.getChildAt(0).performClick();
		assertEquals("尽请期待！", ShadowToast.getTextOfLatestToast());
		menu.getChildAt(1).performClick();
		screens.idle();
		assertNotNull(started("AlsaRioIntegralMallActivity"));
	}

	@Test
	public void integralMallLoadsShopStepsBackThenCloses() {
		Activity mall = open("AlsaRioIntegralMallActivity");
		WebView web = (WebView) mall.findViewById(R.id.durian_integral_mall_webview);
		TextView title = (TextView) mall.findViewById(R.id.durian_integral_mall_webview_title);
		assertEquals("http://sdk.example/statics/merchant/shop.html", shadowOf(web).getLastLoadedUrl());
		render(web);
		assertEquals("榴莲商城", title.getText().toString());
		assertEquals(View.VISIBLE, web.getVisibility());

		// The user follows a link on the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sdk.example/statics/merchant/detail.html");
		render(web);
		assertEquals("礼品详情", title.getText().toString());

		mall.findViewById(R.id.durian_integral_mall_gift).performClick();
		assertEquals("尽请期待", ShadowToast.getTextOfLatestToast());

		View back = mall.findViewById(R.id.durian_integral_mall_back);
		// The first back steps the page's history back and keeps the mall; the second, with no
		// history left, finishes it.
		back.performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(mall.isFinishing());
		back.performClick();
		assertTrue(mall.isFinishing());
	}

	@Test
	public void guideIndicatorFollowsPageAndEnterOpensMain() {
		Activity guide = open("AlsaRioGuidePageActivity");
		ViewPager pager = (ViewPager) guide.findViewById(R.id.alsario_guide_viewpager);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.alsario_guide_indicator);
		// Two guide pages; the first dot starts selected.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// A leftward drag of 0.6 width moves to the last page, whose enter button shows.
		swipe(pager, -pager.getWidth() * 0.6f);
		frames(guide);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dots.getChildAt(1).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		// Selected and unselected dots must draw in different colors.
		assertFalse(dotColor(dots.getChildAt(0)) == dotColor(dots.getChildAt(1)));
		View enter = guide.findViewById(R.id.alsario_guide_enter_btn);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertNotNull(started("AlsaRioClientTabManagerActivity"));
		assertTrue(guide.isFinishing());
	}

	private static int dotColor(View dot) {
		// Reads the color of the dot's current state drawable, which must be a GradientDrawable.
		return ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) dot).getDrawable().getCurrent()).getColor().getDefaultColor();
	}

	@Test
	public void guideSwipePastLastPageOpensMain() {
		Activity guide = open("AlsaRioGuidePageActivity");
		ViewPager pager = (ViewPager) guide.findViewById(R.id.alsario_guide_viewpager);
		// Starts on the last page, so a leftward swipe goes past the end and opens main.
		pager.setCurrentItem(1, false);
		screens.idle();
		swipe(pager, -pager.getWidth() * 0.6f);
		screens.idle();
		assertNotNull(started("AlsaRioClientTabManagerActivity"));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void schoolTileOpensWebPageThatStepsBackThenCloses() {
		Activity tab = open("AlsaRioClientTabActivity");
		tab.findViewById(R.id.app_home_durian_school).performClick();
		// The tile asks for the web activity; screens.start starts it from that intent.
		Activity page = screens.start(started("AlsaRioWebViewActivity"));
		WebView web = (WebView) page.findViewById(R.id.durian_webview);
		assertEquals("http://sdk.example/statics/durianSchool/school.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(Screens.texts(page).contains("榴莲学堂"));
		render(web);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sdk.example/statics/about/about.html");
		render(web);
		// One back steps the history back once; the next, with no history left, finishes the page.
		page.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}
}

/*
 * Tests the home page's Wi-Fi jobs under Robolectric: the on/off switch, the hotspot list and its
 * refresh, joining networks, the options of the current connection, portal sign-in and the
 * merchant card. setUp fills the shadow WifiManager with a fixed scan; main opens the main screen,
 * reports a connected Wi-Fi network, and stores the activity in the main field that view and text
 * read from. Network and radio changes reach the app only through the broadcasts that network and
 * wifiState send, each followed by idle. Sign-in answers come from the server in Screens, whose
 * AlsarioAuth handler some tests swap and restore.
 */
package com.alsario.durianwireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.durianwireless.view.material.refresh.MaterialRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import standin.Screens;
import standin.SdkSide;
import standin.UserSide;

/** The Wi-Fi jobs of the home page, with the radio played as the host would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiJobsTest {
	/**
	 * Login name stored by loggedIn and checked later as the user_number the portal receives.
	 */
	private static final String PHONE = "13800138000";
	private Screens screens;
	private WifiManager wifi;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		// Four scan entries: DurianFree at -50 dBm, Home at -80 and -60 under two BSSIDs, and Cafe
		// at -75; the list test reads its dedup and order from these levels.
		screens = new Screens();
		wifi = (WifiManager) screens.app.getSystemService(Context.WIFI_SERVICE);
		// The access point of the run (DurianFree, connected), a secured one seen twice, an open one.
		shadowOf(wifi).setScanResults(Arrays.asList(hotspot("DurianFree", "02:00:00:00:00:01", "[ESS]", -50),
				hotspot("Home", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -80),
				hotspot("Cafe", "02:00:00:00:00:04", "[ESS]", -75), hotspot("Home", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -60)));
	}

	@After
	public void tearDown() {
		// Ends each test's server so it cannot answer into the next test.
		screens.server.stop();
	}

	static ScanResult hotspot(String ssid, String bssid, String caps, int level) {
		// Every entry uses 2412 MHz, the first 2.4 GHz channel.
		return ShadowScanResult.newInstance(ssid, bssid, caps, level, 2412);
	}

	/** A user who signed in earlier, as the login screen leaves it. */
	private void loggedIn() {
		// The account id comes back as a string and is stored as an int, so it must be numeric or
		// parseInt throws.
		String id = screens.server.user.addAccount(PHONE, "secret1");
		screens.app.getSharedPreferences("commercial_client_pref", 0).edit().putString("login_username", PHONE)
				.putInt("login_userid", Integer.parseInt(id)).commit();
	}

	/** The portal refuses every sign-in; returns the stand-in's own handler, to put back. */
	private standin.StandInServer.Handler refuseSignIn() {
		// Keeps the current AlsarioAuth handler for the caller to restore, then answers every
		// sign-in with Result-Code 3002.
		standin.StandInServer.Handler auth = screens.server.actions.get("AlsarioAuth");
		screens.server.actions.put("AlsarioAuth", call -> standin.StandInServer.Reply.text(200, "application/json",
				"{\"Result-Code\":\"3002\",\"message\":\"refused\"}"));
		return auth;
	}

	/** Welcome, guide, main screen; the system then tells of the connection, and scans. */
	private Activity main() {
		main = screens.toMain();
		// Reports a connected Wi-Fi network, then gives the app a second of scheduler time to act
		// on it.
		network(NetworkInfo.DetailedState.CONNECTED);
		screens.pass(1000);
		return main;
	}

	private void network(NetworkInfo.DetailedState state) {
		// Maps the detailed state to the coarse one: CONNECTED and CONNECTING keep their own,
		// every other state becomes DISCONNECTED; the same info is set as active and sent in the
		// broadcast, so both agree.
		NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
				state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
						: state == NetworkInfo.DetailedState.CONNECTING ? NetworkInfo.State.CONNECTING : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) screens.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		screens.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		screens.idle();
	}

	private void wifiState(int state) {
		// Only the broadcast is sent; the WifiManager's own enabled flag is left as it is.
		screens.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		screens.idle();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void openList() {
		view(R.id.wifi_conn_list_enterance).performClick();
		screens.pass(500);
	}

	private List<String> rows() {
		RecyclerView list = (RecyclerView) view(R.id.wifi_conn_list_view);
		// The RecyclerView is measured and laid out at 720 × 2000 px so it binds rows into child
		// views; only rows that fit are read, each as its SSID with locked added when the security
		// icon shows.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			out.add(((TextView) row.findViewById(R.id.item_tv_wifi_ssid)).getText()
					+ (row.findViewById(R.id.item_img_network_security).getVisibility() == View.VISIBLE ? " locked" : ""));
		}
		return out;
	}

	private void tapRow(String ssid) {
		RecyclerView list = (RecyclerView) view(R.id.wifi_conn_list_view);
		// rows lays the list out first; then each row with a matching SSID is clicked.
		rows();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (ssid.equals(((TextView) row.findViewById(R.id.item_tv_wifi_ssid)).getText().toString())) row.performClick();
		}
		screens.idle();
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Depth first, a view's own text before its children's; any TextView subclass counts.
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	private void touch(View v) {
		// A down and an up 50 ms apart at (5, 5) go through the view's own touch handling rather
		// than performClick.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		screens.idle();
	}

	private String option(int tile) {
		// Opens the options of the current connection, checks the tile is enabled with its label
		// as the failure message, and taps it; the returned label lets the caller check which tile
		// it got.
		view(R.id.wifi_conn_item_info_layout).performClick();
		screens.pass(500);
		View v = view(tile);
		String label = ((TextView) v.findViewById(R.id.wifi_item_opt_text)).getText().toString();
		assertTrue(label, v.isEnabled());
		v.performClick();
		screens.pass(500);
		return label;
	}

	@Test
	public void switchTurnsWifiOffAndOnAndFollowsTheBroadcasts() {
		main();
		openList();
		// Touching the switch changes the WifiManager flag at once, while the hint text follows
		// only the state broadcasts the test sends after it.
		touch(view(R.id.wifin_onoff_switch));
		assertFalse(wifi.isWifiEnabled());
		wifiState(WifiManager.WIFI_STATE_DISABLING);
		assertEquals("正在关闭WiFi…", text(R.id.hint_text));
		wifiState(WifiManager.WIFI_STATE_DISABLED);
		assertEquals("WiFi已关闭，请先打开WiFi", text(R.id.hint_text));
		assertEquals(View.GONE, view(R.id.wifi_conn_list_view).getVisibility());
		touch(view(R.id.wifin_onoff_switch));
		assertTrue(wifi.isWifiEnabled());
		wifiState(WifiManager.WIFI_STATE_ENABLING);
		assertEquals("正在打开WiFi…", text(R.id.hint_text));
		wifiState(WifiManager.WIFI_STATE_ENABLED);
		assertTrue(((com.alsario.durianwireless.view.DurianDefaultSwitchView) view(R.id.wifin_onoff_switch)).isChecked());
		assertEquals(View.VISIBLE, view(R.id.wifi_conn_list_view).getVisibility());
	}

	@Test
	public void hotspotListShowsTheScanAndRefreshesOnPull() {
		main();
		View panel = view(R.id.durian_wifi_conn_list);
		assertEquals(View.GONE, panel.getVisibility());
		openList();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// No duplicate SSID, strongest first; the connected network is the current row.
		assertEquals(Arrays.asList("Home locked", "Cafe"), rows());
		assertEquals("DurianFree", ((TextView) view(R.id.durian_wifi_selected_item).findViewById(R.id.item_tv_wifi_ssid)).getText());
		// Pulling scans; the results end the spinner.
		MaterialRefreshLayout refresh = (MaterialRefreshLayout) view(R.id.refresh);
		// The spinner is started and onRefresh called by hand, as a pull would, before the scan is
		// answered.
		refresh.setRefreshing(true);
		refresh.onRefresh();
		screens.idle();
		assertFalse(refresh.isRefreshing());
		// With nothing found, the spinner ends after 15 s.
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
		refresh.setRefreshing(true);
		refresh.onRefresh();
		// 14,000 ms leaves the spinner on; another 1,200 ms, 15,200 in all, passes the limit.
		screens.pass(14000);
		assertTrue(refresh.isRefreshing());
		screens.pass(1200);
		assertFalse(refresh.isRefreshing());
		// Back hides the panel, and so does the back icon.
		main.onBackPressed();
		screens.pass(500);
		// Once hidden, the panel is INVISIBLE, not GONE as it was before first being opened.
		assertEquals(View.INVISIBLE, panel.getVisibility());
		openList();
		view(R.id.app_page_back).performClick();
		screens.pass(500);
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void tappingNetworksJoinsThem() {
		main();
		openList();
		// A secured network asks for its password, which can be shown.
		tapRow("Home");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		com.rey.material.widget.EditText password = (com.rey.material.widget.EditText) dialog.findViewById(R.id.input_pwd);
		password.setText("homepass");
		// The show-password checkbox drops the password transformation, so the typed text is
		// readable.
		dialog.findViewById(R.id.chx_show_psw).performClick();
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		screens.idle();
		// getLastEnabledNetwork().first is the network id; SSID and key are wrapped in double
		// quotes, as WifiConfiguration expects for text values.
		WifiConfiguration joined = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals("\"Home\"", joined.SSID);
		assertEquals("\"homepass\"", joined.preSharedKey);
		assertEquals("正在连接....", text(R.id.item_tv_wifi_conn_status));
		assertEquals("Home", ((TextView) view(R.id.durian_wifi_selected_item).findViewById(R.id.item_tv_wifi_ssid)).getText());
		// While it connects, another tap waits.
		tapRow("Cafe");
		// The latest dialog's texts, gathered from its whole view tree, must include the
		// connecting message.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在连接WiFi,请稍候"));
		// Once the radio has dropped it, an open network is joined as it is.
		network(NetworkInfo.DetailedState.DISCONNECTED);
		tapRow("Cafe");
		joined = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals("\"Cafe\"", joined.SSID);
		// An open network is joined with no pre-shared key.
		assertNull(joined.preSharedKey);
		// A saved network is joined with its saved configuration.
		network(NetworkInfo.DetailedState.DISCONNECTED);
		// Home is saved by now, so no password is typed, yet the joined configuration carries the
		// key entered before.
		tapRow("Home");
		joined = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals("\"homepass\"", joined.preSharedKey);
	}

	@Test
	public void currentConnectionOptionsWork() {
		loggedIn();
		// Network 1 is enabled beforehand so the disconnect tile can be seen to disable it.
		wifi.enableNetwork(1, true);
		assertTrue(shadowOf(wifi).isNetworkEnabled(1));
		main();
		openList();
		assertEquals("连接成功", text(R.id.durian_wifi_conn_status_text));
		assertEquals("测速", option(R.id.durian_wifi_item_opts_speed));
		// The speed tile starts the speed activity; the share tile then leaves a dialog showing.
		assertEquals("AlsaRioSpeedActivity", screens.next().getClass().getSimpleName());
		assertEquals("分享", option(R.id.durian_wifi_item_opts_share));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("断开", option(R.id.durian_wifi_item_opts_disconnect));
		assertFalse(shadowOf(wifi).isNetworkEnabled(1));
		assertEquals("点击连接免费WiFi", text(R.id.wifi_conn_item_no_wifi_text));
	}

	@Test
	public void forgetRemovesTheSavedNetwork() {
		loggedIn();
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"DurianFree\"";
		android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
		// The saved DurianFree configuration gets its id from addNetwork and the connection info
		// points at that id, so forgetting it leaves no configured network.
		shadowOf(info).setNetworkId(wifi.addNetwork(saved));
		shadowOf(wifi).setConnectionInfo(info);
		main();
		openList();
		assertEquals("忘记", option(R.id.durian_wifi_item_opts_forget));
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		assertEquals("点击连接免费WiFi", text(R.id.wifi_conn_item_no_wifi_text));
	}

	@Test
	public void portalSignInWithTheLoginName() {
		loggedIn();
		main();
		openList();
		WifiSessionState session = WifiSessionState.getInstance();
		// The session holds SdkSide.DEV_ID and a token, and the same device id is stored for
		// DurianFree's BSSID.
		assertEquals(SdkSide.DEV_ID, session.devId);
		assertNotNull(session.token);
		assertEquals(SdkSide.DEV_ID, UserDeviceDao.getDeviceId(main, "02:00:00:00:00:01"));
		assertEquals("连接成功", text(R.id.durian_wifi_conn_status_text));
		// The server log must hold an AlsarioAuth request whose body opens with the token as data;
		// the whole log is the failure message.
		assertTrue(screens.server.log.toString(), screens.server.log.toString().contains("AlsarioAuth {\"data\":\"" + session.token));
	}

	@Test
	public void failedPortalSignInShowsFailedAndSignsInAgain() {
		loggedIn();
		standin.StandInServer.Handler auth = refuseSignIn();
		main();
		openList();
		assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
		assertEquals("认证失败", text(R.id.durian_wifi_conn_status_text));
		List<String> users = new ArrayList<String>();
		// Wraps the original handler: it records each request's user_number, then lets the
		// original answer, so the next sign-in succeeds.
		screens.server.actions.put("AlsarioAuth", call -> {
			users.add(new org.json.JSONObject(call.bodyText()).optString("user_number"));
			return auth.handle(call);
		});
		assertEquals("再次认证", option(R.id.durian_wifi_item_opts_reauthen));
		// Exactly one sign-in, sent with the login name.
		assertEquals(Arrays.asList(PHONE), users);
		assertEquals("连接成功", text(R.id.durian_wifi_conn_status_text));
		assertEquals(SdkSide.DEV_ID, UserDeviceDao.getDeviceId(main, "02:00:00:00:00:01"));
	}

	@Test
	public void joiningASecondHotspotChecksItsPortalAndSignsInThere() {
		loggedIn();
		standin.StandInServer.Handler auth = refuseSignIn();
		main();
		openList();
		assertEquals("认证失败", text(R.id.durian_wifi_conn_status_text));
		// The original handler is restored before joining Cafe, so only the first sign-in is
		// refused.
		screens.server.actions.put("AlsarioAuth", auth);
		// The user joins Cafe, behind the same portal, as the radio tells it: connecting, connected, a scan.
		screens.joinAccessPoint("Cafe", "02:00:00:00:00:04");
		network(NetworkInfo.DetailedState.CONNECTING);
		network(NetworkInfo.DetailedState.CONNECTED);
		screens.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		screens.pass(1000);
		// The device id is now stored under Cafe's BSSID as well as the selected row and status
		// switching to Cafe.
		assertEquals(SdkSide.DEV_ID, UserDeviceDao.getDeviceId(main, "02:00:00:00:00:04"));
		assertEquals("Cafe", ((TextView) view(R.id.durian_wifi_selected_item).findViewById(R.id.item_tv_wifi_ssid)).getText());
		assertEquals("连接成功", text(R.id.durian_wifi_conn_status_text));
	}

	@Test
	public void withoutLoginTheLoginScreenOpensWithRememberLogin() {
		main();
		Intent login = null;
		// Drains the started-activity queue and keeps the last intent; if none was started, login
		// stays null and the next line throws.
		for (Intent i; (i = shadowOf(screens.app).getNextStartedActivity()) != null;) login = i;
		assertEquals("com.alsario.durianwireless.activity.AlsaRioUserLoginActivity", login.getComponent().getClassName());
		// cache_action must be 100, and the start must carry FLAG_ACTIVITY_NEW_TASK.
		assertEquals(100, login.getIntExtra("cache_action", 0));
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void merchantLogoIsShownAndOpensTheMerchant() throws Exception {
		screens.server.user.addMerchant(SdkSide.DEV_ID, "Durian Cafe", "4", "1 Road", "02012345678", "10% off");
		main();
		assertEquals("Durian Cafe", text(R.id.durian_merchant_name_textview));
		assertEquals("Durian Cafe", WifiSessionState.getInstance().portalInfo.name);
		Bitmap logo = WifiSessionState.getInstance().merchantLogo;
		// With native graphics the logo's pixels are real: the corner (0, 0) is fully transparent
		// and the center is not.
		assertEquals(0, Color.alpha(logo.getPixel(0, 0)));
		assertTrue(Color.alpha(logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2)) > 0);
		// The image view shows the same Bitmap object the session holds.
		assertSame(logo, ((BitmapDrawable) ((ImageView) view(R.id.durian_merchant_logo_icon)).getDrawable()).getBitmap());
		view(R.id.durian_merchant_logo_icon).performClick();
		assertEquals("AlsaRioMerchantInfoActivity", screens.next().getClass().getSimpleName());
	}

	@Test
	public void mainScreenLeftAndStartedAgainHearsTheRadioOnce() {
		main();
		screens.started.get(screens.started.size() - 1).pause().stop().destroy();
		screens.start(new Intent().setClassName(screens.app, main.getClass().getName()));
		screens.pass(1000);
		// The log is cleared after the restart so only requests that follow the disconnect are
		// counted.
		screens.server.log.clear();
		network(NetworkInfo.DetailedState.DISCONNECTED);
		screens.pass(1000);
		// Exactly one GetMerchantInfo request is allowed; a receiver still held by the destroyed
		// instance would add a second. The log is read under its own lock while the server may
		// still write to it.
		synchronized (screens.server.log) {
			assertEquals(1, screens.server.log.stream().filter(l -> l.startsWith("GetMerchantInfo")).count());
		}
	}

	@Test
	public void schoolTileOpensTheSchoolPage() {
		main();
		// Clears earlier starts, such as the login screen opened without a user, so the next
		// started activity is the school page.
		shadowOf(screens.app).clearNextStartedActivities();
		view(R.id.app_home_durian_school).performClick();
		Intent intent = shadowOf(screens.app).getNextStartedActivity();
		assertEquals("com.alsario.durianwireless.activity.AlsaRioWebViewActivity", intent.getComponent().getClassName());
		// The page URL is UserSide.SERVER followed by the school path, passed as the webview_url
		// extra.
		assertEquals(UserSide.SERVER + "/statics/durianSchool/school.html", intent.getStringExtra("webview_url"));
	}
}

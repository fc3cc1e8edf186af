/*
 * Checks WifiController against Robolectric's shadow Wi-Fi and connectivity services, and checks
 * how the application turns portal-URL results into estimate codes. Each test feeds scan results
 * through scan(), which sets the shadow's results before notifying the controller. It may first
 * mark a network connected through connectedTo(). It then reads the controller's choices back
 * through list() or connectAvailableNetwork. The estimate test goes through
 * AlsaRioClientApplication.SDKExcuteResult and reads the WifiSessionState singleton.
 */
package com.alsario.durianwireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alsario.durianwireless.app.AlsaRioClientApplication;
import com.alsario.durianwireless.content.WifiController;
import com.alsario.durianwireless.content.WifiNetwork;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.sdk.manager.SDKManagerAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/** The rules the Wi-Fi jobs rest on: the list the radio's scan gives, the network joined unasked, the estimate codes. */
@RunWith(RobolectricTestRunner.class)
public class WifiRulesTest {
	/**
	 * Rebuilt by setUp before each test, so no controller or shadow state carries over between
	 * tests.
	 */
	private Application app;
	private WifiManager wifi;
	private WifiController controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// The host's radio gives every network half of its strength: level 1 of 0 to 3.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		// Built last, after Wi-Fi is enabled and the signal level is fixed, so the controller
		// starts with the shadow already set up.
		controller = new WifiController(app, null);
	}

	private void scan(ScanResult... results) {
		// The results go into the shadow before the controller is told, so the notification sees
		// this scan and not the previous one.
		shadowOf(wifi).setScanResults(Arrays.asList(results));
		controller.onScanResultsAvailable();
	}

	private void connectedTo(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is wrapped in double quotes, the form WifiInfo reports it in, so "Open" becomes
		// "\"Open\"".
		shadowOf(info).setSSID("\"" + ssid + "\"");
		shadowOf(wifi).setConnectionInfo(info);
		// Both the WifiInfo and the ConnectivityManager's Wi-Fi NetworkInfo are set to connected;
		// the test expects state 0 for the connected network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/**
	 * Flattens each entry to "ssid level security state", e.g. "Home 1 3 -1", so a whole list is
	 * checked with one equals.
	 */
	private List<String> list() {
		List<String> out = new ArrayList<String>();
		for (Object o : controller.buildNetworkList()) {
			WifiNetwork n = (WifiNetwork) o;
			out.add(n.getSsid() + " " + n.getSignalLevel() + " " + n.getSecurity() + " " + n.getState());
		}
		return out;
	}

	@Test
	public void listKeepsTheStrongestOfEachSsidStrongestFirstWithLevelAndSecurity() {
		// "Home" is scanned twice, at -85 and -55, and one entry is kept, ranked at -55 ahead of
		// Open at -70. The expected codes read 0 for "[ESS]", 1 for "[WEP]", 2 for
		// "[WPA-PSK-TKIP]" and 3 for WPA2. Every level is 1 because of the fixed 50 % signal, and
		// state -1 marks a network not connected.
		scan(WifiJobsTest.hotspot("Home", "b1", "[WPA2-PSK-CCMP][ESS]", -85), WifiJobsTest.hotspot("Open", "b2", "[ESS]", -70),
				WifiJobsTest.hotspot("", "b3", "[ESS]", -40), WifiJobsTest.hotspot("Home", "b4", "[WPA-PSK-CCMP][WPA2-PSK-CCMP]", -55),
				WifiJobsTest.hotspot("Old", "b5", "[WEP]", -90), WifiJobsTest.hotspot("Work", "b6", "[WPA-PSK-TKIP]", -100));
		// The hidden SSID is left out.
		assertEquals(Arrays.asList("Home 1 3 -1", "Open 1 0 -1", "Old 1 1 -1", "Work 1 2 -1"), list());
	}

	@Test
	public void connectedNetworkComesFirstAsConnected() {
		connectedTo("Open");
		// Open is at -90 against Home at -40, yet it must come first with state 0.
		scan(WifiJobsTest.hotspot("Home", "b1", "[WPA2-PSK-CCMP]", -40), WifiJobsTest.hotspot("Open", "b2", "[ESS]", -90));
		assertEquals(Arrays.asList("Open 1 0 0", "Home 1 3 -1"), list());
	}

	@Test
	public void savedNetworkInRangeIsJoinedBeforeAStrongerOpenOne() {
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"Home\"";
		// The id returned here is the one the controller must enable later.
		int savedId = wifi.addNetwork(saved);
		scan(WifiJobsTest.hotspot("Free", "b1", "[ESS]", -40), WifiJobsTest.hotspot("Home", "b2", "[WPA2-PSK-CCMP]", -80));
		// Home, saved but at -80, wins over the unsaved open Free at -40.
		assertEquals("Home", controller.connectAvailableNetwork(null).getSsid());
		// The saved network is enabled by its own id, not added again as a copy.
		assertEquals(savedId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals(1, wifi.getConfiguredNetworks().size());
		// Excluded, the saved network gives way to the strongest open one.
		WifiNetwork chosen = controller.connectAvailableNetwork(Arrays.asList("\"Home\""));
		assertEquals("Free", chosen.getSsid());
		// State 1 is expected for a network just chosen to join, against 0 for one already
		// connected.
		assertEquals(1, chosen.getState());
		assertEquals("\"Free\"", shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first).SSID);
	}

	@Test
	public void noNetworkIsJoinedWithoutAScanOrAnOpenNetwork() {
		// Nothing has been scanned yet, so there is nothing to pick from.
		assertNull(controller.connectAvailableNetwork(null));
		scan(WifiJobsTest.hotspot("Home", "b2", "[WPA2-PSK-CCMP]", -80));
		// The only network in range is secured and not saved, so it is not joined either.
		assertNull(controller.connectAvailableNetwork(null));
	}

	@Test
	public void estimateCodes() {
		// The cast needs the runtime application to be AlsaRioClientApplication. This class sets
		// no @Config application, so that is what it gets.
		AlsaRioClientApplication application = (AlsaRioClientApplication) app;
		// Each pair is a result JSON and the estimateResult it must leave. An unknown MessageCode
		// and text that is not JSON both give -1.
		String[][] cases = { { "{\"Result\":0,\"MessageCode\":8544512}", "0" },
				{ "{\"Result\":0,\"MessageCode\":8519680,\"data\":{\"portalURL\":\"http://portal.example/portal?dev_id=D1&ac_name=A1\"}}", "1" },
				{ "{\"Result\":1,\"MessageCode\":8544768}", "2" }, { "{\"Result\":1,\"MessageCode\":8520000}", "-1" }, { "not json", "-1" } };
		for (String[] c : cases) {
			application.SDKExcuteResult(SDKManagerAction.SDK_GET_PORTAL_URL, c[0]);
			// The JSON is the assertion message, so a failure names the case that broke.
			assertEquals(c[0], Integer.parseInt(c[1]), WifiSessionState.getInstance().estimateResult);
		}
	}
}

/*
 * Checks how the app's background service builds and uploads one Wi-Fi record: the record's
 * fields, and which location fills xpos and ypos. The collector uses the Baidu fix when it has one
 * ("baidu_wgs84"). Otherwise it waits about 120 s for a system fix ("google_gps"), and without one
 * sends empty coordinates marked "google_null". setUp turns both location providers off, so a fix
 * exists only where a test turns one on. Main-looper time is moved on with pass, and
 * waitForRecords polls the server's SDK collections until the upload lands.
 */
package com.alsario.durianwireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alsario.durianwireless.collection.WifiInfoCollector;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import standin.Screens;

/** The service's Wi-Fi record collection: where the record's location comes from, and its upload. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
	private Screens screens;
	private ShadowLocationManager location;

	@Before
	public void setUp() throws Exception {
		screens = new Screens();
		location = shadowOf((LocationManager) screens.app.getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	@After
	public void tearDown() {
		screens.server.stop();
	}

	private static Location fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** Lets the main thread's timers run for that long. */
	private static void pass(long millis) {
		// idleFor moves the main looper's clock on, so 120 s timers fire at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the stand-in holds that many records, for at most 20 s; returns the last. */
	private JSONObject waitForRecords(int count) throws Exception {
		// The 20 s limit is real time; idling and sleeping in turn lets the upload, which is not
		// run on the main looper, finish.
		long deadline = System.currentTimeMillis() + 20000;
		while (screens.server.sdk.collections().size() < count) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Exactly count records, so an extra upload fails the test.
		assertEquals(count, screens.server.sdk.collections().size());
		return screens.server.sdk.collections().get(count - 1);
	}

	@Test
	public void serviceStartedByTheAppUploadsTheConnectionWithTheFix() throws Exception {
		// Screens starts the app, which starts this service by its action; the service class is
		// then found through the package manager.
		Intent started = shadowOf(screens.app).getNextStartedService();
		assertEquals("com.alsario.durianwireless.Durian.Service", started.getAction());
		WifiManager wifi = (WifiManager) screens.app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setFrequency(2412);
		shadowOf(wifi).setConnectionInfo(info);
		String name = screens.app.getPackageManager().resolveService(started, 0).serviceInfo.name;
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A GPS fix already present when the service starts gives the record's coordinates.
		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(22.54, 114.06));

		@SuppressWarnings("unchecked")
		Class<? extends Service> service = (Class<? extends Service>) Class.forName(name);
		Robolectric.buildService(service, started).create().startCommand(0, 1);

		JSONObject record = waitForRecords(1);
		assertEquals(wifi.getConnectionInfo().getSSID(), record.getString("ssid"));
		assertEquals("02:00:00:00:00:01", record.getString("mac"));
		assertEquals("2412", record.getString("frequency_range"));
		assertEquals("CONNECTED", record.getString("encryption_type"));
		// xpos is the longitude and ypos the latitude.
		assertEquals("114.06", record.getString("xpos"));
		assertEquals("22.54", record.getString("ypos"));
		assertEquals("baidu_wgs84", record.getString("cords_type"));
	}

	@Test
	public void withoutBaiduFixSystemLocationAfterItsTimerElseGoogleNull() throws Exception {
		WifiInfoCollector collector = new WifiInfoCollector(screens.app);
		WifiManager wifi = (WifiManager) screens.app.getSystemService(Context.WIFI_SERVICE);

		// No provider is on, so no fix can come.
		collector.collectRecord("0", "1", "CONNECTED", "2412", wifi.getConnectionInfo());
		// At 119 s nothing has been sent; the sleep gives a late upload time to show up.
		pass(119000);
		Thread.sleep(200);
		assertEquals(0, screens.server.sdk.collections().size());
		// By 180 s in total the record has gone out with empty coordinates and "google_null".
		pass(61000);
		JSONObject none = waitForRecords(1);
		assertEquals("", none.getString("xpos"));
		assertEquals("", none.getString("ypos"));
		assertEquals("google_null", none.getString("cords_type"));

		collector.collectRecord("0", "2", "CONNECTED", "2412", wifi.getConnectionInfo());
		pass(120000);
		// The GPS fix arrives after the 120 s wait, is used with "google_gps", and the location
		// listener is removed once it is used.
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		location.simulateLocation(fix(22.5, 113.9));
		JSONObject system = waitForRecords(2);
		assertEquals("113.9", system.getString("xpos"));
		assertEquals("google_gps", system.getString("cords_type"));
		assertTrue(location.getLocationUpdateListeners().isEmpty());
	}
}

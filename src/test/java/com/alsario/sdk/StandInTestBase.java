package com.alsario.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alsario.sdk.http.AlsaRioHttpDownloadImageNetwork;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.manager.SDKExcuteResult;
import com.alsario.sdk.manager.SDKManager;
import com.alsario.sdk.manager.SDKManagerAction;
import com.alsario.sdk.manager.base.SDKBaseNetworkOpts;
import com.alsario.sdk.manager.base.authen.DefaultAuthenExcutor;
import com.alsario.sdk.tools.MobileDeviceInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.SdkSide;
import standin.StandInServer;

/**
 * Starts the stand-in server as this JVM's HTTP proxy, and puts the device on its access point:
 * the DHCP gateway is 127.0.0.1, so the gateway requests reach the stand-in at the port it hands out.
 */
public abstract class StandInTestBase {
	protected StandInServer server;
	protected Application context;

	@Before
	public void startStandIn() throws Exception {
		server = new StandInServer(0).start();
		server.useAsProxy();
		context = RuntimeEnvironment.getApplication();

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(SdkSide.SSID);
		shadowOf(wifi).setConnectionInfo(info);

		// The SDK's singletons keep the first Context they get: each test gives them its own.
		for (Class<?> singleton : new Class<?>[] { DefaultAuthenExcutor.class, AlsaRioHttpSyncNetwork.class,
				MobileDeviceInfo.class, SDKBaseNetworkOpts.class, AlsaRioHttpDownloadImageNetwork.class }) {
			java.lang.reflect.Field field = singleton.getDeclaredField("mInstance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	/** Runs an SDKManager job and returns its result JSON, read from the SDKExcuteResult callback. */
	protected JSONObject run(SDKManagerAction action, String... params) throws Exception {
		final AtomicReference<String> result = new AtomicReference<String>();
		final CountDownLatch done = new CountDownLatch(1);
		new SDKManager(context, new SDKExcuteResult() {
			@Override
			public void SDKExcuteResult(SDKManagerAction action, String resultJson) {
				result.set(resultJson);
				done.countDown();
			}
		}).excuteAction(action, params);
		idleUntil(done);
		return new JSONObject(result.get());
	}

	/** Runs work off the main thread, where Volley delivers, and idles the main looper until it ends. */
	protected static <T> T onWorker(final Callable<T> work) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final CountDownLatch done = new CountDownLatch(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					result.set(work.call());
				} catch (Exception e) {
					e.printStackTrace();
				}
				done.countDown();
			}
		}).start();
		idleUntil(done);
		return result.get();
	}

	/** Idles the main looper until done, for at most 30 s. */
	private static void idleUntil(CountDownLatch done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.await(5, TimeUnit.MILLISECONDS)) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

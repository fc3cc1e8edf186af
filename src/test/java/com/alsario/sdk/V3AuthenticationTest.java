package com.alsario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alsario.sdk.manager.SDKManagerAction;
import com.alsario.sdk.manager.base.authen.DefaultAuthenExcutor;

import java.net.InetAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.SdkSide;

/** V3 sign-in and logoff, called on DefaultAuthenExcutor directly, for each type that GetToken names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class V3AuthenticationTest extends StandInTestBase {

	private static final String PHONE = "13800138000";

	/** The device's own address is the one the stand-in sees: the AC and the third platform are told it. */
	@Before
	public void deviceAddress() throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The changed info is handed back to the shadow manager so that later getConnectionInfo
		// calls report the loopback address.
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Signs in as the given type, checks the client is online, and returns the result's data. */
	private JSONObject signIn(String type, int messageCode) throws Exception {
		server.sdk.setAuthType(type);
		// The call runs through onWorker and gives a JSON string; the phone and "1.0" are the same
		// in every test.
		JSONObject result = new JSONObject(onWorker(() -> DefaultAuthenExcutor.getmInstance(context).doAuthentication_V3(PHONE, "1.0")));
		assertEquals(result.toString(), 0, result.getInt("Result"));
		assertEquals(messageCode, result.getInt("MessageCode"));
		JSONObject data = result.getJSONObject("data");
		assertEquals(type, data.getString("authen_type"));
		assertEquals(SdkSide.DEV_ID, data.getString("dev_id"));
		// While a session is up, the portal URL query answers with the literal text "Already
		// onLine" instead of a URL.
		assertEquals("Already onLine", run(SDKManagerAction.SDK_GET_PORTAL_URL).getJSONObject("data").getString("portalURL"));
		return data;
	}

	/** Logs off the session that data describes, and checks the client is held at the portal again. */
	private void logoff(final JSONObject data, int messageCode) throws Exception {
		// optString gives null when the sign-in data has no logoffUrl; only the AAA test checks
		// that one is present.
		JSONObject result = new JSONObject(onWorker(() -> DefaultAuthenExcutor.getmInstance(context).doLogoffRequest_V3(PHONE,
				data.getString("authen_type"), data.optString("logoffUrl", null), data.getString("token"),
				data.getString("dev_id"), data.getString("ac_name"), data.getString("platform_code"), data.getString("portalUrl"))));
		assertEquals(result.toString(), 0, result.getInt("Result"));
		assertEquals(messageCode, result.getInt("MessageCode"));
		assertEquals(data.getString("authen_type"), result.getJSONObject("data").getString("authen_type"));
		String portalURL = run(SDKManagerAction.SDK_GET_PORTAL_URL).getJSONObject("data").getString("portalURL");
		// After a logoff, the portal URL is SdkSide.PORTAL plus a query string, not the "Already
		// onLine" marker.
		assertTrue(portalURL, portalURL.startsWith(SdkSide.PORTAL + "?"));
	}

	@Test
	public void aaaSignsInThroughWisprAndLogsOffAtItsLogoffUrl() throws Exception {
		JSONObject data = signIn("AAA_AUTH", 0);
		assertTrue(data.getString("logoffUrl"), data.getString("logoffUrl").startsWith(SdkSide.WISPR_LOGOFF + "?"));
		logoff(data, 0);
	}

	@Test
	public void apSignsInAtTheGatewayAndLogsOffThere() throws Exception {
		// AP sign-in answers 0x860000 and its logoff answers 0x8f0000; AAA answers 0 for both.
		logoff(signIn("AP_AUTH", 0x860000), 0x8f0000);
	}

	@Test
	public void acSignsInWithACOnlineAndLogsOffWithACOffline() throws Exception {
		JSONObject data = signIn("AC_AUTH", 0x870000);
		assertEquals(SdkSide.AC_NAME, data.getString("ac_name"));
		logoff(data, 0x900000);
	}

	@Test
	public void thirdPlatformSignsInAndLogsOffInTwoRequestsEach() throws Exception {
		JSONObject data = signIn("THIRD_AUTH", 0x8e0000);
		assertEquals(SdkSide.PLATFORM_CODE, data.getString("platform_code"));
		// Only the third platform's sign-in data is checked for a non-empty thirdToken.
		assertTrue(data.getString("thirdToken").length() > 0);
		logoff(data, 0x940000);
	}

	@Test
	public void anUnknownSignInOrLogoffTypeIsAFailure() throws Exception {
		server.sdk.setAuthType("PORTAL_AUTH");
		JSONObject signIn = new JSONObject(onWorker(() -> DefaultAuthenExcutor.getmInstance(context).doAuthentication_V3(PHONE, "1.0")));
		assertEquals(signIn.toString(), -1, signIn.getInt("Result"));
		// The detail text is "Authentication||unknown Authentication type: " followed by the type,
		// so PORTAL_AUTH is refused.
		assertEquals("Authentication||unknown Authentication type: PORTAL_AUTH", signIn.getString("DetailMessage"));
		// An empty logoff type with null fields fails before any field is used, and the message
		// ends with that empty type.
		JSONObject logoff = new JSONObject(onWorker(() -> DefaultAuthenExcutor.getmInstance(context).doLogoffRequest_V3(PHONE,
				"", null, null, null, null, null, null)));
		assertEquals(logoff.toString(), -1, logoff.getInt("Result"));
		assertEquals("unknown Logoff type: ", logoff.getString("DetailMessage"));
	}
}

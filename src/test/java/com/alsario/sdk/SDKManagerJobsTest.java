package com.alsario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.manager.SDKManagerAction;
import com.alsario.sdk.manager.base.SDKBaseNetworkOpts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.SdkSide;
import standin.StandInServer.Reply;

/** Each SDKManager job against the stand-in, behind its access point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKManagerJobsTest extends StandInTestBase {

	/**
	 * The phone number used by every job that takes one.
	 */
	private static final String PHONE = "13800138000";

	@Test
	public void portalUrlBehindThePortalOnlineAndOnAnUnknownPage() throws Exception {
		// Before authentication, the client is held at the portal.
		JSONObject held = run(SDKManagerAction.SDK_GET_PORTAL_URL);
		assertEquals(0, held.getInt("Result"));
		String portalURL = held.getJSONObject("data").getString("portalURL");
		assertTrue(portalURL, portalURL.startsWith(SdkSide.PORTAL + "?"));
		// The gateway port in the URL is the server's, because the base class points the DHCP
		// gateway at it.
		assertTrue(portalURL, portalURL.contains("gw_port=" + server.port()));

		run(SDKManagerAction.SDK_AUTHEN, PHONE, "");
		JSONObject online = run(SDKManagerAction.SDK_GET_PORTAL_URL);
		assertEquals(0, online.getInt("Result"));
		// Once authenticated, the probe reports online with this MessageCode.
		assertEquals(0x826100, online.getInt("MessageCode"));
		assertEquals("Already onLine", online.getJSONObject("data").getString("portalURL"));

		// The probe page is replaced by an unrelated page, which the parser reads as an empty
		// string; the job reports Result -1.
		server.pages.put("www.baidu.com/",
				call -> Reply.text(200, "text/html", "<html><head><title>Lobby</title></head><body>Hello</body></html>"));
		JSONObject unknown = run(SDKManagerAction.SDK_GET_PORTAL_URL);
		assertEquals(-1, unknown.getInt("Result"));
		assertEquals(0x826200, unknown.getInt("MessageCode"));
	}

	@Test
	public void theListsProbeGivesThePortalUrlThatAPortalPageNames() throws Exception {
		final String login = SdkSide.PORTAL + "?dev_id=" + SdkSide.DEV_ID;
		// A lower-case "refresh"/"url" meta tag must still be read.
		server.pages.put("www.baidu.com/", call -> Reply.text(200, "text/html",
				"<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + login + "\"></head></html>"));
		// getAndParsePortalURL is called directly on a worker, and the URL comes back in
		// errorMessage with errorCode 0.
		AlsaRioHttpRspErrInfo info = onWorker(() -> SDKBaseNetworkOpts.getmInstance(context).getAndParsePortalURL());
		assertEquals(0, info.errorCode);
		assertEquals(login, info.errorMessage);
	}

	@Test
	public void authenticationGetsATokenAndTheGatewayLetsTheClientThrough() throws Exception {
		// The empty second parameter is passed as given. dev_id and ac_name in the reply match the
		// server's access-point values.
		JSONObject result = run(SDKManagerAction.SDK_AUTHEN, PHONE, "");
		assertEquals(result.toString(), 0, result.getInt("Result"));
		assertEquals(0x860000, result.getInt("MessageCode"));
		JSONObject data = result.getJSONObject("data");
		assertEquals(SdkSide.DEV_ID, data.getString("dev_id"));
		assertEquals(SdkSide.AC_NAME, data.getString("ac_name"));
		assertEquals("AP_AUTH_V4", data.getString("authen_type"));
		assertTrue(data.getString("token").length() > 0);

		// The gateway now lets the client through, so the probe sees the real page.
		JSONObject probe = run(SDKManagerAction.SDK_GET_PORTAL_URL);
		assertEquals("Already onLine", probe.getJSONObject("data").getString("portalURL"));
	}

	@Test
	public void identifyCodeIsSentAndOnlyTheRightOneIsAccepted() throws Exception {
		JSONObject sent = run(SDKManagerAction.SDK_GET_IDENTIFY_CODE, PHONE);
		assertEquals(sent.toString(), 0, sent.getInt("Result"));
		// The code is read from what the server recorded for this phone.
		String code = server.sdk.lastRegisterCode(PHONE);

		// Picks a code that always differs from the real one.
		String wrong = code.equals("000000") ? "111111" : "000000";
		JSONObject refused = run(SDKManagerAction.SDK_VERIFY_IDENTIFY_CODE, PHONE, wrong);
		assertEquals(-1, refused.getInt("Result"));
		// The expected code is built as the test shows: 0x830000 | 0x4000 | 2002. The parts share
		// no bits, so it equals their sum, 8603602.
		assertEquals(0x830000 | 0x4000 | 2002, refused.getInt("MessageCode"));

		JSONObject verified = run(SDKManagerAction.SDK_VERIFY_IDENTIFY_CODE, PHONE, code);
		assertEquals(verified.toString(), 0, verified.getInt("Result"));
	}

	@Test
	public void ssidListReachesTheCaller() throws Exception {
		JSONObject result = run(SDKManagerAction.SDK_GET_SSIDLIST);
		assertEquals(result.toString(), 0, result.getInt("Result"));
		JSONArray list = result.getJSONObject("data").getJSONArray("ssidList");
		// The first entry's name must be the SSID the device was put on.
		assertEquals(SdkSide.SSID, list.getJSONObject(0).getString("name"));
	}

	@Test
	public void logoffHoldsTheClientAtThePortalAgain() throws Exception {
		// The client must be let through first, so logoff has something to undo.
		run(SDKManagerAction.SDK_AUTHEN, PHONE, "");

		JSONObject logoff = run(SDKManagerAction.SDK_LOGOFF, PHONE);
		assertEquals(logoff.toString(), 0, logoff.getInt("Result"));
		assertEquals(0x970000, logoff.getInt("MessageCode"));

		// After logoff, the probe is held at the portal again and gets a portal URL.
		String portalURL = run(SDKManagerAction.SDK_GET_PORTAL_URL).getJSONObject("data").getString("portalURL");
		assertNotEquals("Already onLine", portalURL);
		assertTrue(portalURL, portalURL.startsWith(SdkSide.PORTAL));
	}
}

/*
 * Checks three parsing helpers directly, with no server or device state.
 * CommonMethodUtils.getNeedParamsFromUrl reads one query value.
 * VariousPortalHTMLParser.parseHTMLForRedirectURL tells the probe page, a portal page and an
 * unknown page apart. CommonMethodUtils.parseAuthenResultJson flattens a result JSON into a string
 * map.
 */
package com.alsario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alsario.sdk.manager.utils.VariousPortalHTMLParser;
import com.alsario.sdk.tools.CommonMethodUtils;

import java.util.Map;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the portal jobs rest on: reading the portal URL, the probe's page and the result JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortalRulesTest {

	@Test
	public void paramsAreReadFromThePortalUrlUpToTheNextAmpersand() {
		// The key passed in ends with "=". The value runs to the next "&", or to the end for the
		// last key, so ac_name gives "ac1". A key that is absent gives null.
		String url = "http://portal.example/portal?gw_id=gw1&gw_port=2060&dev_id=DR01&ac_name=ac1";
		assertEquals("gw1", CommonMethodUtils.getNeedParamsFromUrl(url, "gw_id="));
		assertEquals("2060", CommonMethodUtils.getNeedParamsFromUrl(url, "gw_port="));
		assertEquals("ac1", CommonMethodUtils.getNeedParamsFromUrl(url, "ac_name="));
		assertNull(CommonMethodUtils.getNeedParamsFromUrl(url, "token="));
	}

	@Test
	public void probePageIsOnlineAndAPortalPageGivesItsLoginUrl() {
		// A page carrying the probe site's own title counts as being online.
		assertEquals("Already onLine", VariousPortalHTMLParser.parseHTMLForRedirectURL(
				Jsoup.parse("<html><head><title>百度一下，你就知道</title></head><body></body></html>")));
		// The login URL is taken from a meta Refresh tag, after "URL=".
		assertEquals("http://portal.example/login?dev_id=DR01", VariousPortalHTMLParser.parseHTMLForRedirectURL(
				Jsoup.parse("<html><head><meta http-equiv=\"Refresh\" content=\"0; URL=http://portal.example/login?dev_id=DR01\">"
						+ "</head></html>")));
		// A script assigning window.location.href gives its quoted URL.
		assertEquals("http://portal.example/login", VariousPortalHTMLParser.parseHTMLForRedirectURL(
				Jsoup.parse("<html><body><script>window.location.href = 'http://portal.example/login';</script></body></html>")));
		// An unrelated page gives an empty string, not null.
		assertEquals("", VariousPortalHTMLParser.parseHTMLForRedirectURL(
				Jsoup.parse("<html><head><title>Lobby</title></head><body>Hello</body></html>")));
	}

	@Test
	public void resultJsonGivesItsCodesAndTheEntriesOfData() {
		// Result and MessageCode come back as strings, and the entries under data sit in the same
		// map as the top-level keys.
		Map<String, String> map = CommonMethodUtils.parseAuthenResultJson("{\"Result\":0,\"MessageCode\":8781824,"
				+ "\"DetailMessage\":\"AP_AUTH||Successful\",\"data\":{\"dev_id\":\"DR01\",\"portalURL\":\"http://p/\"}}");
		assertEquals("0", map.get("Result"));
		assertEquals("8781824", map.get("MessageCode"));
		assertEquals("AP_AUTH||Successful", map.get("DetailMessage"));
		assertEquals("DR01", map.get("dev_id"));
		assertEquals("http://p/", map.get("portalURL"));
		// Text that is not JSON gives null rather than an empty map.
		assertNull(CommonMethodUtils.parseAuthenResultJson("not json"));
	}
}

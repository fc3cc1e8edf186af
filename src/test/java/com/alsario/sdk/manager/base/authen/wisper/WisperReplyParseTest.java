/*
 * Checks how WlanWisperProtocolXMLParser reads the WISPr replies. parse wraps one element and its
 * fields in a WISPAccessGatewayParam document and parses it for the stage given. It returns
 * parserResultInfo, which each test casts to that stage's reply class: RedirectReply, AuthenReply
 * or LogoffReply. The tests compare the typed fields with the text they sent.
 */
package com.alsario.sdk.manager.base.authen.wisper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alsario.sdk.manager.base.authen.wisper.WlanWisperProtocolUtils.WipserParseStage;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The WISPr replies that the AAA sign-in and logoff read: the stage's element and its fields. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WisperReplyParseTest {

	private static Object parse(String element, String fields, WipserParseStage stage) {
		// The element is nested directly under WISPAccessGatewayParam, with the XML declaration in
		// front, as a gateway sends it.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><WISPAccessGatewayParam><" + element + ">" + fields
				+ "</" + element + "></WISPAccessGatewayParam>";
		// The fields are plain ASCII, so getBytes gives the same bytes under any default charset.
		return new WlanWisperProtocolXMLParser().xmlParser(new ByteArrayInputStream(xml.getBytes()), stage).parserResultInfo;
	}

	@Test
	public void redirectGivesTheLoginUrl() {
		RedirectReply reply = (RedirectReply) parse("Redirect", "<AccessProcedure>1.0</AccessProcedure>"
				+ "<LocationName>Durian</LocationName><LoginURL>http://portal.example/login?a=1&amp;b=2</LoginURL>"
				+ "<MessageType>100</MessageType><ResponseCode>0</ResponseCode>", WipserParseStage.STAGE_REDIRECT);
		// The parser turns the escaped &amp; in LoginURL into a plain &.
		assertEquals("http://portal.example/login?a=1&b=2", reply.login_url);
		assertEquals(100, reply.messageType);
		assertEquals("Durian", reply.location_name);
		// AccessProcedure "1.0" is read as a float and compared with a tolerance of zero.
		assertEquals(1.0f, reply.accessProcedure, 0f);
	}

	@Test
	public void authenticationReplyGivesItsCodeAndLogoffUrl() {
		AuthenReply reply = (AuthenReply) parse("AuthenticationReply", "<MessageType>120</MessageType>"
				+ "<ResponseCode>50</ResponseCode><ReplyMessage>ok</ReplyMessage>"
				+ "<LogoffURL>http://portal.example/logoff?s=1</LogoffURL>", WipserParseStage.STAGE_AUTHEN);
		// ResponseCode text "50" comes back as the int 50.
		assertEquals(50, reply.responseCode);
		assertEquals("http://portal.example/logoff?s=1", reply.logoff_url);
		assertEquals("ok", reply.reply_message);
	}

	@Test
	public void logoffReplyGivesItsCode() {
		LogoffReply reply = (LogoffReply) parse("LogoffReply", "<MessageType>130</MessageType><ResponseCode>150</ResponseCode>",
				WipserParseStage.STAGE_LOG_OFF);
		assertEquals(130, reply.messageType);
		// The LogoffReply stage reads both MessageType 130 and ResponseCode 150 as ints.
		assertEquals(150, reply.responseCode);
	}
}

/*
 * Pulls one WISPr XML reply through an XmlPullParser in a single pass. The element matching the
 * given stage creates the reply object. Every later start tag is read as a field of that reply by
 * readRedirect, readAuthen or readLogoff. Any parse error or number error discards the whole
 * result.
 */
package com.alsario.sdk.manager.base.authen.wisper;

import android.util.Xml;

import com.alsario.sdk.manager.base.authen.wisper.WlanWisperProtocolUtils.WipserParseStage;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a WISPr reply: the Redirect, AuthenticationReply or LogoffReply element that the stage
 * expects, and the fields inside it.
 */
class WlanWisperProtocolXMLParser
{
	/**
	 * @return null when the XML can't be read; a result whose parserResultInfo is null when the
	 *         stage's element is missing
	 */
	WlanWisperRspParseResult xmlParser(InputStream inputStream, WipserParseStage stage)
	{
		// At most one kind of reply can be created in a call, since each creating branch requires
		// its own stage.
		WlanWisperRspParseResult result = new WlanWisperRspParseResult();
		RedirectReply redirect = null;
		AuthenReply authen = null;
		LogoffReply logoff = null;
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser detect it from the XML declaration or the byte
			// order.
			parser.setInput(inputStream, null);
			// No end tag is tracked, so elements that come after the reply element closes are
			// still read into it.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				// Only start tags are handled here, and nextText consumes the text and end tag of
				// each field.
				if (event != XmlPullParser.START_TAG)
					continue;
				String tag = parser.getName();
				// Tags before the stage's element are skipped. A second such element replaces the
				// first reply with a fresh one.
				if (stage == WipserParseStage.STAGE_REDIRECT && WlanWisperProtocolUtils.WISPER_KEYWORD_REDIRECT.equals(tag))
					result.parserResultInfo = redirect = new RedirectReply();
				else if (stage == WipserParseStage.STAGE_AUTHEN && WlanWisperProtocolUtils.WISPER_KEYWORD_AUTHEN_REPLY.equals(tag))
					result.parserResultInfo = authen = new AuthenReply();
				else if (stage == WipserParseStage.STAGE_LOG_OFF && WlanWisperProtocolUtils.WISPER_KEYWORD_LOGOFF_REPLY.equals(tag))
					result.parserResultInfo = logoff = new LogoffReply();
				else if (redirect != null)
					readRedirect(redirect, tag, parser.nextText().trim());
				else if (authen != null)
					readAuthen(authen, tag, parser.nextText().trim());
				else if (logoff != null)
					readLogoff(logoff, tag, parser.nextText().trim());
			}
		}
		catch (Exception e)
		{
			// Also reached when a field element holds child elements, because nextText then
			// throws, or when a numeric field's text is not a number.
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Unknown tags leave the reply unchanged. messageType and response parse as int and
	 * accessProcedure as float, so "1.0" gives 1.0f.
	 */
	private void readRedirect(RedirectReply reply, String tag, String text)
	{
		if (WlanWisperProtocolUtils.WISPER_KEYWORD_MSG_TYPE.equals(tag))
			reply.messageType = Integer.parseInt(text);
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_RSP_CODE.equals(tag))
			reply.response = Integer.parseInt(text);
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_LOGIN_URL.equals(tag))
			reply.login_url = text;
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_ABORTLOGIN_URL.equals(tag))
			reply.abort_login_url = text;
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_ACCESS_LOCAL.equals(tag))
			reply.location_indentifier = text;
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_LOCAL_NAME.equals(tag))
			reply.location_name = text;
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_ACCESS_PROCEDURE.equals(tag))
			reply.accessProcedure = Float.parseFloat(text);
	}

	/**
	 * responseCode and keepAlive are parsed as ints, and a tag repeated later overwrites the
	 * earlier value.
	 */
	private void readAuthen(AuthenReply reply, String tag, String text)
	{
		if (WlanWisperProtocolUtils.WISPER_KEYWORD_MSG_TYPE.equals(tag))
			reply.messageType = Integer.parseInt(text);
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_RSP_CODE.equals(tag))
			reply.responseCode = Integer.parseInt(text);
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_LOGOFF_URL.equals(tag))
			reply.logoff_url = text;
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_REPLY_MSG.equals(tag))
			reply.reply_message = text;
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_LOGIN_RES_URL.equals(tag))
			reply.loginResult_url = text;
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_KEEP_ALIVE.equals(tag))
			reply.keepAlive = Integer.parseInt(text);
	}

	/**
	 * Only the message-type and response-code tags are read, and any other field of a logoff reply
	 * is ignored.
	 */
	private void readLogoff(LogoffReply reply, String tag, String text)
	{
		if (WlanWisperProtocolUtils.WISPER_KEYWORD_MSG_TYPE.equals(tag))
			reply.messageType = Integer.parseInt(text);
		else if (WlanWisperProtocolUtils.WISPER_KEYWORD_RSP_CODE.equals(tag))
			reply.responseCode = Integer.parseInt(text);
	}
}

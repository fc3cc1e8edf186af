package com.alsario.sdk.manager.base.authen.wisper;

/**
 * What WlanWisperProtocolXMLParser found: a RedirectReply, AuthenReply or LogoffReply, or null.
 */
class WlanWisperRspParseResult
{
	Object parserResultInfo;
}

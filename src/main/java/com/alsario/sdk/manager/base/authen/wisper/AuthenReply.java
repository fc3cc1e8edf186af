/*
 * Values parsed from an authentication reply; WlanWisperProtocol checks responseCode and returns
 * logoff_url.
 */
package com.alsario.sdk.manager.base.authen.wisper;

class AuthenReply
{
	int messageType;
	int responseCode;
	String logoff_url;
	String reply_message;
	String loginResult_url;
	int keepAlive;
}

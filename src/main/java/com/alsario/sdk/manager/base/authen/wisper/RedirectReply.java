/*
 * Parsed redirect reply; WlanWisperProtocol uses login_url as the next request's URL.
 */
package com.alsario.sdk.manager.base.authen.wisper;

class RedirectReply
{
	int messageType;
	String location_indentifier;
	String location_name;
	String login_url;
	String abort_login_url;
	int response;
	float accessProcedure;
}

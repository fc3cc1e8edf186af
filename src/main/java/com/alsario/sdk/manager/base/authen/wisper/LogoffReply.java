/*
 * Parsed logoff reply; WlanWisperProtocol treats responseCode 150 as success.
 */
package com.alsario.sdk.manager.base.authen.wisper;

class LogoffReply
{
	int messageType;
	int responseCode;
}

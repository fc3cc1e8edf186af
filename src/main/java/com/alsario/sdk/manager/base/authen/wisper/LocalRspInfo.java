/*
 * Holds one Wisper request's outcome: result is 0 or -1, and resultInfo carries a URL or message.
 */
package com.alsario.sdk.manager.base.authen.wisper;

class LocalRspInfo
{
	public static final int RSP_RESULT_CODE_SUCCESS = 0;
	public static final int RSP_RESULT_CODE_FAIL = -1;

	public int result;
	public String resultInfo;
	public int resultCode;

	final WlanWisperProtocol owner;

	LocalRspInfo(WlanWisperProtocol owner)
	{
		this.owner = owner;
	}
}

package com.alsario.sdk.crashcaught.network;

/**
 * Network required data's definition
 */
public class NetworkRequiredData {

	/**
	 * These header names are also defined in AlsaRioHttpConstantData, so change both classes
	 * together.
	 */
	public static final String HTTP_HEADER_USER_ID = "User-Id";
	public static final String HTTP_HEADER_USER_TOKEN = "User-Token";
	public static final String HTTP_HEADER_CLIENT_AGENT = "Client-Agent";
	public static final String HTTP_HEADER_APIVERSION = "APIVersion";
	public static final String HTTP_HEADER_ACTION = "Action";
	public static final String HTTP_HEADER_RESULT_CODE = "Result-Code";
	public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HTTP_HEADER_CONTENT_ENCODE = "Content-Encoding";

	/**
	 * Same value as AlsaRioHttpConstantData.HTTP_ACTION_UPLOAD_CRASH_INFOS.
	 */
	public static final String HTTP_ACTION_UPLOAD_CRASH_INFOS = "UpdateCrashInfo";

	// http request url
	public static final String ALSARIO_REQUEST_URL = "http://pre-sdk.example/request";

	// result code
	public static final int HTTP_RSP_CODE_SUCCESS = 0;
	/**
	 * Result-Code values: 0 means success.
	 */
	public static final int HTTP_RSP_CODE_NOT_SUPPORT_PROTOCAL = 1001;

}

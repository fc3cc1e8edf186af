package com.alsario.sdk.http;

import com.android.volley.VolleyError;

/**
 * asynchronous http response callback
 */
public interface AlsaRioAsyncHttpRspListener {
	/**
	 * On success the error argument is null. On error the response argument is null.
	 */
	public final static int RESPONSE_TYPE_SUCCESS = 0;
	public final static int RESPONSE_TYPE_ERROR = -1;

	/**
	 * @param responseType
	 *            http response type
	 *            <br>
	 *            AlsaRioAsyncHttpRspListener.RESPONSE_TYPE_SUCCESS: success<br>
	 *            AlsaRioAsyncHttpRspListener.RESPONSE_TYPE_ERROR: error<br>
	 * @param response
	 *            http response's data
	 * @param error
	 *            http error info
	 *            <br>
	 *            if there is no error, error's value is null.<br>
	 *            if there is any error, you can get error info.<br>
	 */
	public boolean onHttpResponse(int responseType, AlsaRioHttpResponse response, VolleyError error);

}

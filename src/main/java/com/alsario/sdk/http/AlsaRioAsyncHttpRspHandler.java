package com.alsario.sdk.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Routes Volley's success and error callbacks to a single AlsaRioAsyncHttpRspListener. With a null
 * listener, both callbacks are dropped.
 */
public class AlsaRioAsyncHttpRspHandler implements Response.ErrorListener, Response.Listener {
	protected AlsaRioAsyncHttpRspListener httpResponseHandle = null;

	public AlsaRioAsyncHttpRspHandler(AlsaRioAsyncHttpRspListener rspListener) {
		super();
		httpResponseHandle = rspListener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (null != httpResponseHandle) {
			httpResponseHandle.onHttpResponse(AlsaRioAsyncHttpRspListener.RESPONSE_TYPE_ERROR, null,
					error);
		}

	}

	/**
	 * Volley hands over an Object. Anything other than an AlsaRioHttpResponse throws
	 * ClassCastException here.
	 */
	@Override
	public void onResponse(Object response) {
		onResponse((AlsaRioHttpResponse) response);

	}

	public void onResponse(AlsaRioHttpResponse response) {

		if (null != httpResponseHandle) {
			// The listener's boolean result is ignored.
			httpResponseHandle.onHttpResponse(AlsaRioAsyncHttpRspListener.RESPONSE_TYPE_SUCCESS,
					response, null);
		}
	}

}

/*
 * Keeps one process-wide Volley-backed network object. It turns a call's URL, params, headers and
 * listener into an AlsaRioHttpRequest and queues it on the inherited request queue; Volley later
 * reports the result through the listener.
 */
package com.alsario.sdk.http;

import android.content.Context;

import java.util.Map;

public class AlsaRioHttpAsyncNetwork extends AlsaRioHttpNetworkBase {

	private static AlsaRioHttpAsyncNetwork mInstance = null;

	private AlsaRioHttpAsyncNetwork(Context context) {
		super(context);
	}

	/**
	 * Creates the instance lazily on the first call. The Context from that call is kept, and later
	 * arguments are ignored.
	 */
	public static AlsaRioHttpAsyncNetwork getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new AlsaRioHttpAsyncNetwork(context);
		}

		return mInstance;
	}

	public void HandleAsyncHttpRequest(String requestURL, Map params, Map headers, int requestMethod, int bodyType,
			AlsaRioAsyncHttpRspListener rspListener) {
		AlsaRioHttpRequest request = null;
		AlsaRioAsyncHttpRspHandler rspHandler = new AlsaRioAsyncHttpRspHandler(rspListener);

		request = generateHttpRequest(requestURL, params, headers, requestMethod, bodyType, rspHandler, rspHandler);

		doAsyncStringHttpRequest(request);
	}

	private void doAsyncStringHttpRequest(AlsaRioHttpRequest request) {
		if (null != request) {
			mTotalRequestQueue.add(request);
		}
	}
}

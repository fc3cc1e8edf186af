package com.alsario.sdk.http;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.RedirectError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Blocking requests: each call waits on the caller's thread, so it must not run on the main thread,
 * where Volley delivers. Its connections follow no redirect themselves: every 3xx comes back here,
 * which hands its Location to the caller's AlsaRioHttpHandleRedirect.
 */
public class AlsaRioHttpSyncNetwork extends AlsaRioHttpNetworkBase {

	private static AlsaRioHttpSyncNetwork mInstance = null;

	public interface AlsaRioHttpHandleRedirect extends AlsaRioHttpNetworkBase.AlsaRioHttpHandleRedirect {
	}

	private AlsaRioHttpSyncNetwork(Context context) {
		super(context, new HurlStack() {
			@Override
			protected HttpURLConnection createConnection(URL url) throws IOException {
				HttpURLConnection connection = super.createConnection(url);
				connection.setInstanceFollowRedirects(false);
				return connection;
			}
		});
	}

	/**
	 * The Context from the first call is kept. Later calls return the same instance.
	 */
	public static AlsaRioHttpSyncNetwork getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new AlsaRioHttpSyncNetwork(context);
		}

		return mInstance;
	}

	public AlsaRioHttpResponse HandleSyncHttpRequest(String requestURL, Map params, Map headers, int requestMethod,
			AlsaRioHttpHandleRedirect cb) {
		return HandleSyncHttpRequest(requestURL, params, headers, requestMethod, 0, true, cb);
	}

	/**
	 * rawData is the body of a POST; a GET carries it in requestURL already.
	 */
	public AlsaRioHttpResponse HandleSyncHttpRequest(String requestURL, String rawData, Map headers, int requestMethod,
			AlsaRioHttpHandleRedirect cb) {
		Map params = new HashMap();
		params.put("String", rawData);
		return HandleSyncHttpRequest(requestURL, Request.Method.POST == requestMethod ? params : null, headers, requestMethod, 1, true, cb);
	}

	public AlsaRioHttpResponse HandleSyncHttpRequest(String requestURL, Map params, Map headers, int requestMethod,
			int bodyType, AlsaRioHttpHandleRedirect cb) {
		return HandleSyncHttpRequest(requestURL, params, headers, requestMethod, bodyType, true, cb);
	}

	/**
	 * Each 3xx hands its Location to cb. With autoRedirect the request then goes on, as a GET with the
	 * same headers, to that Location, and the last reply is returned; without it the 3xx itself is.
	 */
	public AlsaRioHttpResponse HandleSyncHttpRequest(String requestURL, Map params, Map headers, int requestMethod,
			int bodyType, boolean autoRedirect, AlsaRioHttpHandleRedirect cb) {
		RequestFuture future = RequestFuture.newFuture();
		AlsaRioHttpRequest request = generateHttpRequest(requestURL, params, headers, requestMethod, bodyType,
				autoRedirect, future, future);
		AlsaRioHttpResponse response = doSyncHttpRequest(request, future);

		while (response.statusCode / 100 == 3 && null != response.headers.get("Location")) {
			String location = (String) response.headers.get("Location");
			try {
				location = new URL(new URL(request.getOriginUrl()), location).toString();
			} catch (IOException e) {
				// not a URL that can be resolved: handed on as it came
			}
			if (null != cb) {
				cb.getHttpRedirectURL(location);
			}
			if (1 != request.mAutoHandleRedirect) {
				break;
			}
			future = RequestFuture.newFuture();
			request = generateHttpRequest(location, null, headers, Request.Method.GET, bodyType, true, future, future);
			response = doSyncHttpRequest(request, future);
		}

		return response;
	}

	private AlsaRioHttpResponse doSyncHttpRequest(AlsaRioHttpRequest request, RequestFuture future) {
		// Volley's BasicNetwork answers a 301 or 302 by retrying at its Location. Here a redirect is
		// not retried: its 3xx comes back with the RedirectError.
		final RetryPolicy retryPolicy = request.getRetryPolicy();
		request.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return retryPolicy.getCurrentTimeout();
			}

			@Override
			public int getCurrentRetryCount() {
				return retryPolicy.getCurrentRetryCount();
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				if (error instanceof RedirectError) {
					throw error;
				}
				retryPolicy.retry(error);
			}
		});
		future.setRequest(request);
		mTotalRequestQueue.add(request);

		try {
			return (AlsaRioHttpResponse) future.get();
		} catch (InterruptedException e) {
			return new AlsaRioHttpResponse(e);
		} catch (ExecutionException e) {
			// A reply with a non-2xx status comes back as a response with that status.
			NetworkResponse networkResponse = e.getCause() instanceof VolleyError
					? ((VolleyError) e.getCause()).networkResponse : null;
			return null != networkResponse ? new AlsaRioHttpResponse(networkResponse) : new AlsaRioHttpResponse(e);
		}
	}
}

/*
 * Wraps one Volley request whose body, headers and content type come from setters called before it
 * is queued. Volley then reads them through getHeaders, getBody and getBodyContentType.
 * parseNetworkResponse wraps every reply without checking it. deliverResponse passes that wrapper
 * to the listener, and does nothing when the listener is null.
 */
package com.alsario.sdk.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's Volley request: its body is a JSON string (param type 2), a plain string (1) or form
 * params, and every reply, whatever its content, is handed over as an AlsaRioHttpResponse.
 */
public class AlsaRioHttpRequest extends Request<AlsaRioHttpResponse> {
	private Response.Listener mListener = null;
	private String mRequestStringBody = null;
	private int mRequestParamType = 0;
	private Map mRequestParams = null;
	private Map mRequestHeaders = new HashMap();
	/**
	 * Package-visible so AlsaRioHttpSyncNetwork can read it after a 3xx. Any value but 1 stops its
	 * redirect loop.
	 */
	int mAutoHandleRedirect = 1;

	public AlsaRioHttpRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	/**
	 * Cookies are kept by the process-wide CookieHandler that HttpURLConnection consults.
	 */
	public void setEnableCookie(boolean enable) {
		// Passing false does nothing, so an already installed handler stays for the whole process.
		if (enable && null == CookieHandler.getDefault()) {
			CookieHandler.setDefault(new CookieManager());
		}
	}

	public void setRequestStringBody(String body) {
		mRequestStringBody = body;
	}

	public void setRequestParamType(int type) {
		mRequestParamType = type;
	}

	public void setRequestParams(Map params) {
		mRequestParams = params;
	}

	public void setRequestHeaders(Map headers) {
		mRequestHeaders = headers;
	}

	/**
	 * 1: AlsaRioHttpSyncNetwork follows each 3xx itself; 0: it returns the 3xx.
	 */
	public void setAutoHandleRedirect(int autoHandle) {
		mAutoHandleRedirect = autoHandle;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mRequestHeaders;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mRequestParams;
	}

	@Override
	public String getBodyContentType() {
		if (2 == mRequestParamType) {
			return "application/json; charset=" + getParamsEncoding();
		}
		// Type 1 and any other value keep Volley's form-encoded content type, even when a string
		// body is sent.
		return super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The string body wins whenever it is set, whatever the param type. Otherwise Volley
		// form-encodes getParams, giving null when there are no params.
		if (null == mRequestStringBody) {
			return super.getBody();
		}
		try {
			return mRequestStringBody.getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			return mRequestStringBody.getBytes();
		}
	}

	@Override
	protected Response<AlsaRioHttpResponse> parseNetworkResponse(NetworkResponse response) {
		// A null cache entry means the reply is never stored in Volley's cache.
		return Response.success(new AlsaRioHttpResponse(response), null);
	}

	@Override
	protected void deliverResponse(AlsaRioHttpResponse response) {
		if (null != mListener) {
			mListener.onResponse(response);
		}
	}
}

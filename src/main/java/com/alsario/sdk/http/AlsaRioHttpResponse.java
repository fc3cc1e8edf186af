package com.alsario.sdk.http;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * One http reply as the SDK reads it: its status, its body as a String ("" when empty), its headers
 * by name (case-insensitive) and, when no reply came, the exception instead.
 */
public class AlsaRioHttpResponse {
	public int statusCode;
	public Object data;
	public Map headers;
	public Exception exception;

	public AlsaRioHttpResponse(NetworkResponse response) {
		statusCode = response.statusCode;
		headers = response.headers;
		try {
			data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			data = new String(response.data);
		}
	}

	public AlsaRioHttpResponse(Exception e) {
		exception = e;
	}
}

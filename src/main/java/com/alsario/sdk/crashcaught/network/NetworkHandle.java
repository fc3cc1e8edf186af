/*
 * Sends blocking Apache HttpClient GET and POST requests and returns the raw HttpResponse, or null
 * when execution throws. Callers build a body with one of the generateEntity overloads and pass it
 * to HandleHttpRequest. HandleHttpRequest dispatches on RequestMethod to httpGetRequest or
 * httpPostRequest. Each of those copies the header map onto the request, picks a client by URL
 * scheme, and executes on the calling thread. No fields hold state: every call obtains its client
 * when it runs.
 */
package com.alsario.sdk.crashcaught.network;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class NetworkHandle {
	public static final String ENCODING = "UTF-8";

	/**
	 * Connect timeout in milliseconds, applied only to the DefaultHttpClient used for plain-http
	 * GETs.
	 */
	private static final int HTTP_CONNET_TIMEOUT = 20000;

	public enum RequestMethod {
		GET, POST, DELETE, PUT
	}

	/**
	 * The entity is used only for POST. Callers must treat a null return as failure, since
	 * exceptions are printed, not rethrown.
	 */
	public static HttpResponse HandleHttpRequest(String url, HttpEntity entity, Map headers, RequestMethod method) {
		HttpResponse response = null;

		switch (method) {
		case GET:
			response = httpGetRequest(url, headers);
			break;
		case POST:
			response = httpPostRequest(url, headers, entity);
			break;
		case DELETE:
			break;
		case PUT:
			break;
		default:
			break;
		}

		return response;
	}

	/**
	 * Keys and values must be Strings, or the casts throw ClassCastException; a null or empty map
	 * adds nothing. addHeader appends, so headers already on the request are kept.
	 */
	private static void addHeader(HttpUriRequest request, Map headers) {
		if (null != headers && headers.size() > 0) {
			Set set_header = headers.entrySet();
			for (Iterator it = set_header.iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				request.addHeader((String) entry.getKey(), (String) entry.getValue());
			}
		}
	}

	/**
	 * Returns null instead of throwing when the entity cannot be built for UTF-8.
	 */
	public static HttpEntity generateEntity(String strEntityContent) {
		HttpEntity entity = null;

		try {
			entity = new StringEntity(strEntityContent, ENCODING);
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
			entity = null;
		}

		return entity;
	}

	public static HttpEntity generateEntity(byte[] byEntityContent) {
		return new ByteArrayEntity(byEntityContent);
	}

	/**
	 * parameters must hold NameValuePair items; they are form-url-encoded in UTF-8, and an
	 * encoding failure yields null.
	 */
	public static HttpEntity generateEntity(ArrayList parameters) {
		HttpEntity entity = null;

		try {
			entity = new UrlEncodedFormEntity(parameters, ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			entity = null;
		}

		return entity;
	}

	public static HttpEntity generateEntity(JSONObject jObjContent) {
		return jObjContent == null ? null : generateEntity(jObjContent.toString());
	}

	private static HttpResponse httpGetRequest(String url, Map header) {
		HttpClient client = null;
		HttpGet httpgetRequest = null;
		HttpResponse httpResponse = null;

		httpgetRequest = new HttpGet(url);
		addHeader(httpgetRequest, header);

		// The scheme test is case-sensitive, so an upper-case HTTPS URL takes the plain-client
		// branch.
		if (url.startsWith("https://")) {
			client = TheodoreHttpClient.getNewHttpClient();
		} else {
			client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout", HTTP_CONNET_TIMEOUT);
		}

		try {
			// Any exception, including runtime ones, is printed and leaves httpResponse null.
			httpResponse = client.execute(httpgetRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpResponse;
	}

	private static HttpResponse httpPostRequest(String url, Map header, HttpEntity entity) {
		HttpClient client = null;
		HttpPost httppostRequest = null;
		HttpResponse httpResponse = null;

		if (url.startsWith("https://")) {
			client = TheodoreHttpClient.getNewHttpClient();
			// Redirects are not followed for https POSTs, so a 3xx status reaches the caller as
			// is.
			client.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, false);
		} else {
			client = TheodoreHttpClient.getNewHttpClient();
		}

		httppostRequest = new HttpPost(url);
		addHeader(httppostRequest, header);
		httppostRequest.setEntity(entity);

		try {
			// Unlike the GET path, runtime exceptions from execute are not caught and propagate to
			// the caller.
			httpResponse = client.execute(httppostRequest);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			httpResponse = null;
		} catch (IOException e) {
			e.printStackTrace();
			httpResponse = null;
		}

		return httpResponse;
	}

	/**
	 * Runs like HandleHttpRequest on the calling thread but drops the response, so callers learn
	 * nothing of the outcome.
	 */
	public void HandleAsyncHttpRequest(String url, HttpEntity entity, Map headers, RequestMethod method) {

		switch (method) {
		case GET:
			httpGetRequest(url, headers);
			break;
		case POST:
			httpPostRequest(url, headers, entity);
			break;
		default:
			break;
		}
	}
}

/*
 * Shared plumbing for the SDK's Volley clients. Each subclass instance owns a request queue
 * created from its Context and a timeout and retry count applied to every request it builds.
 * generateAlsaRioSDKHeader builds the standard header map, and generateHttpRequest turns URL,
 * params, headers and method into a queue-ready AlsaRioHttpRequest. HandleHttpResponse maps a
 * finished AlsaRioHttpResponse to an error code and message. The setters must run before
 * generateHttpRequest, because the retry policy is fixed when a request is built.
 */
package com.alsario.sdk.http;

import android.content.Context;
import android.os.Build;

import com.alsario.sdk.manager.SDKCommonConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public abstract class AlsaRioHttpNetworkBase {
	/**
	 * Milliseconds, as Volley's retry policy expects: 20 s for the first attempt.
	 */
	public static final int AlsaRio_HTTP_REQUEST_TIMEOUT = 20000;
	public static final int AlsaRio_HTTP_RETRY_TIMES = 5;
	protected Context mContext = null;
	/**
	 * Volley.newRequestQueue starts the queue's dispatchers at once, so each subclass instance
	 * runs a separate queue.
	 */
	protected RequestQueue mTotalRequestQueue = null;
	public static boolean isConstructed = false;

	private int mAlsaRioHttpRequstTimeout = AlsaRio_HTTP_REQUEST_TIMEOUT;
	private int mAlsaRioHttpRetryTimes = AlsaRio_HTTP_RETRY_TIMES;

	protected AlsaRioHttpNetworkBase(Context context) {
		mContext = context;
		mTotalRequestQueue = Volley.newRequestQueue(context);
	}

	protected AlsaRioHttpNetworkBase(Context context, HttpStack stack) {
		mContext = context;
		mTotalRequestQueue = Volley.newRequestQueue(context, stack);
	}

	/**
	 * Zero or negative values are ignored and the previous value stays; the retry setter below
	 * follows the same rule.
	 */
	public void setAlsaRioHttpRequestTimeout(int timeout) {
		if (timeout > 0) {
			mAlsaRioHttpRequstTimeout = timeout;
		}
	}

	public void setAlsaRioHttpRequestRetryTimes(int RetryTimes) {
		if (RetryTimes > 0) {
			mAlsaRioHttpRetryTimes = RetryTimes;
		}
	}

	/**
	 * Checks run in order: missing response, carried exception, accepted status, then anything
	 * else, and the first match decides. hasContent requires non-null body data; autoHandle also
	 * accepts 301, 302 and 307 as success.
	 */
	public AlsaRioHttpRspErrInfo HandleHttpResponse(AlsaRioHttpResponse response, boolean hasContent, boolean autoHandle) {
		AlsaRioHttpRspErrInfo errInfo = new AlsaRioHttpRspErrInfo();
		String contentData = null;

		if (null == response) {
			errInfo.errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_UNKNOWN_EXP;
			errInfo.errorMessage = "HTTP request Failed by Unknown reason!";
		} else if (null != response.exception) {
			if (response.exception instanceof InterruptedException) {
				errInfo.errorCode = 2048;
			} else if (response.exception instanceof ExecutionException) {
				errInfo.errorCode = 3072;
			}
			errInfo.errorMessage = "HTTP request Failed because accured exceptions: "
					+ response.exception.getMessage();
		} else if (HttpURLConnection.HTTP_OK == response.statusCode
				|| (autoHandle && (response.statusCode == HttpURLConnection.HTTP_MOVED_PERM
						|| response.statusCode == HttpURLConnection.HTTP_MOVED_TEMP || response.statusCode == 307))) {
			// data must be a String here, or the cast throws ClassCastException.
			contentData = (String) response.data;
			
			if (hasContent && contentData == null) {
				errInfo.errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_NO_CONTENT_DATA;
				errInfo.errorMessage = "HTTP Request OK, but content data in response is null";
			} else {
				errInfo.errorCode = 0;
				errInfo.errorMessage = "HTTP Success";
			}
		} else {
			// http status error: status code combined with 0x400
			errInfo.errorCode = response.statusCode | SDKCommonConfig.SDK_ERRCODE_HTTP_STATUSCODE_ERR;
			errInfo.errorMessage = "HTTP request Failed! Status code is " + response.statusCode;
		}

		return errInfo;
	}

	/**
	 * Client-Agent joins the SDK agent with device model and OS release; for example, model Pixel
	 * on release 10 gives Android/4.0.0/Pixel/10. Action is stored even when null, since HashMap
	 * accepts null values.
	 */
	public Map generateAlsaRioSDKHeader(String action, String contentType, String contentEncode) {
		Map headers = new HashMap();

		String user_agent = android.os.Build.MODEL + "/" + android.os.Build.VERSION.RELEASE;
		headers.put(AlsaRioHttpConstantData.HTTP_HEADER_CLIENT_AGENT,
				AlsaRioHttpConstantData.AlsaRio_CLIENT_USER_INFOS + "/" + user_agent);
		headers.put(AlsaRioHttpConstantData.HTTP_HEADER_APIVERSION,
				AlsaRioHttpConstantData.ALSARIO_SDK_HTTP_PROTOCOL_VERSION);
		headers.put(AlsaRioHttpConstantData.HTTP_HEADER_ACTION, action);

		// A blank type or encoding leaves the header out entirely rather than sending an empty
		// value.
		if (null != contentType && !"".equalsIgnoreCase(contentType)) {
			headers.put(AlsaRioHttpConstantData.HTTP_HEADER_CONTENT_TYPE, contentType);
		}

		if (null != contentEncode && !"".equalsIgnoreCase(contentEncode)) {
			headers.put(AlsaRioHttpConstantData.HTTP_HEADER_CONTENT_ENCODE, contentEncode);
		}

		return headers;
	}

	public AlsaRioHttpRequest generateHttpRequest(String requestURL, Map params, Map headers, int requestMethod,
			int bodyType, Response.Listener rspListener, Response.ErrorListener errorListener) {

		return generateHttpRequest(requestURL, params, headers, requestMethod, bodyType, true, rspListener,
				errorListener);
	}

	public AlsaRioHttpRequest generateHttpRequest(String requestURL, Map params, Map headers, int requestMethod,
			int bodyType, boolean autoHandleRedirect, Response.Listener rspListener,
			Response.ErrorListener errorListener) {
		String url = requestURL;

		// GET (0): append the params to the url as a query string
		if (null != params && Request.Method.GET == requestMethod) {
			String urlParam = "";

			// i counts entries, so '&' goes before every pair except the first. For example, {a=1,
			// b=2} yields url?a=1&b=2, in the map iterator's order.
			int i = 0;
			Set set = params.entrySet();
			for (Iterator it = set.iterator(); it.hasNext();) {
				if (i != 0) {
					urlParam += "&";
				}
				Map.Entry entry = (Map.Entry) it.next();
				urlParam += (String) entry.getKey();
				urlParam += "=" + (String) entry.getValue();
				i++;
			}

			// An empty params map leaves the URL without a trailing '?'.
			if (!urlParam.equals("")) {
				url = url + "?" + urlParam;
			}
		}

		AlsaRioHttpRequest request = new AlsaRioHttpRequest(requestMethod, url, rspListener, errorListener);

		// Volley's response cache is bypassed, so every call reaches the server.
		request.setShouldCache(false);
		request.setEnableCookie(true);

		// POST (1): body type 2 is json, 1 is a plain string, otherwise form params
		if (Request.Method.POST == requestMethod && null != params) {
			if (2 == bodyType) {
				// JSONObject(Map) serializes the whole map; for example, {id="7"} becomes
				// {"id":"7"}.
				request.setRequestStringBody(new JSONObject(params).toString());
				request.setRequestParamType(2);
			} else if (1 == bodyType) {
				// Only the value under the key "String" is sent; a map without that key sends an
				// empty body string.
				request.setRequestStringBody((params.containsKey("String")
						? (String)(params.get("String")) : "").toString());
				request.setRequestParamType(1);
			} else {
				// Any other bodyType hands the map to setRequestParams unchanged.
				request.setRequestParams(params);				
			}
		}

		if (null != headers) {
			request.setRequestHeaders(headers);
		}

		if (autoHandleRedirect) {
			request.setAutoHandleRedirect(1);
		} else {
			request.setAutoHandleRedirect(0);
		}

		// Allows mAlsaRioHttpRetryTimes retries after the first attempt. With the default backoff of
		// 1 the timeout doubles each retry: 5 retries give 6 attempts at 20 s, 40 s, 80 s and so
		// on.
		request.setRetryPolicy(
				new DefaultRetryPolicy(mAlsaRioHttpRequstTimeout, mAlsaRioHttpRetryTimes, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		return request;
	}

	public interface AlsaRioHttpHandleRedirect {
		public void getHttpRedirectURL(String URL);
	}

	/**
	 * define the http response error message
	 * 
	 * 定义请求返回的错误信息
	 */
	public class AlsaRioHttpRspErrInfo {
		/**
		 * response error code
		 * 返回的错误码
		 */
		public int errorCode;

		/**
		 * response error message
		 * 返回的错误信息
		 */
		public String errorMessage;
	}
}

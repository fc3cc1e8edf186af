/*
 * A POST that bypasses the parent's string body and form params. Its content type and bytes both
 * come from the entity, which is filled through getMultiPartEntity before queueing.
 */
package com.alsario.sdk.http;

import com.android.volley.Response;

import java.util.Map;

/**
 * A POST whose body is its MultipartEntity; the reply comes back as an AlsaRioHttpResponse.
 */
public class MultipartRequest extends AlsaRioHttpRequest {
	private MultipartEntity mMultiPartEntity = new MultipartEntity();

	public MultipartRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		// Upload replies are neither stored in nor served from Volley's cache.
		setShouldCache(false);
	}

	public void setHeaders(Map headers) {
		setRequestHeaders(headers);
	}

	public MultipartEntity getMultiPartEntity() {
		return mMultiPartEntity;
	}

	@Override
	public String getBodyContentType() {
		return mMultiPartEntity.getContentType();
	}

	@Override
	public byte[] getBody() {
		return mMultiPartEntity.getBody();
	}
}

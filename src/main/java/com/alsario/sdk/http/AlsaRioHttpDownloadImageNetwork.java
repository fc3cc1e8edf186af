/*
 * Uploads an id and a file as a multipart Volley request through a process-wide instance that has
 * its own request queue, reporting success or error to the caller's listener.
 */
package com.alsario.sdk.http;

import android.content.Context;

import java.io.File;
import java.util.Map;

public class AlsaRioHttpDownloadImageNetwork extends AlsaRioHttpNetworkBase {

	private static AlsaRioHttpDownloadImageNetwork mInstance = null;

	private AlsaRioHttpDownloadImageNetwork(Context context) {
		super(context);
	}

	/**
	 * Creates the instance lazily on the first call; later Context arguments are ignored.
	 */
	public static AlsaRioHttpDownloadImageNetwork getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new AlsaRioHttpDownloadImageNetwork(context);
		}

		return mInstance;
	}

	public void HandleAsyncDownlaodImageRequest(String requestURL, Map params, Map headers, int requestMethod,
			int bodyType, AlsaRioAsyncHttpRspListener rspListener) {
		MultipartRequest request = null;
		// One handler serves as both the success and the error listener, so the caller's single
		// listener gets both outcomes.
		AlsaRioAsyncHttpRspHandler rspHandler = new AlsaRioAsyncHttpRspHandler(rspListener);
		request = new MultipartRequest(requestURL, rspHandler, rspHandler);

		request.setHeaders(headers);
		MultipartEntity entity = request.getMultiPartEntity();
		// params must hold Strings under "id" and "faceinfo". "faceinfo" is a file path, and a
		// missing path makes new File throw NullPointerException.
		entity.addStringPart("id", (String) params.get("id"));

		File file = new File((String) params.get("faceinfo"));
		entity.addFilePart("faceinfo", file);

		doAsyncRequest(request);
	}

	private void doAsyncRequest(MultipartRequest request) {

		if (null != request) {
			mTotalRequestQueue.add(request);
		}
	}
}

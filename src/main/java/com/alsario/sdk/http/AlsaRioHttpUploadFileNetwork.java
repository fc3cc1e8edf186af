package com.alsario.sdk.http;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * Keeps its own singleton and Volley request queue for multipart uploads.
 */
public class AlsaRioHttpUploadFileNetwork extends AlsaRioHttpNetworkBase {

	private static AlsaRioHttpUploadFileNetwork mInstance = null;

	private AlsaRioHttpUploadFileNetwork(Context context) {
		super(context);
	}

	/**
	 * The Context from the first call wins. Later arguments are ignored.
	 */
	public static AlsaRioHttpUploadFileNetwork getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new AlsaRioHttpUploadFileNetwork(context);
		}

		return mInstance;
	}

	/**
	 * Posts a multipart body: the part "id", and the file at params' "faceinfo" path as "faceinfo".
	 */
	public void HandleAsyncUplaodFaceInfoHttpRequest(String requestURL, Map params, Map headers, int requestMethod,
			int bodyType, AlsaRioAsyncHttpRspListener rspListener) {
		AlsaRioAsyncHttpRspHandler rspHandler = new AlsaRioAsyncHttpRspHandler(rspListener);
		MultipartRequest request = new MultipartRequest(requestURL, rspHandler, rspHandler);

		request.setHeaders(headers);
		MultipartEntity entity = request.getMultiPartEntity();
		entity.addStringPart("id", (String) params.get("id"));

		File file = new File((String) params.get("faceinfo"));
		entity.addFilePart("faceinfo", file);

		mTotalRequestQueue.add(request);
	}
}

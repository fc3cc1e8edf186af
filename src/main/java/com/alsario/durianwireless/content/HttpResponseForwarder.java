package com.alsario.durianwireless.content;

import com.android.volley.VolleyError;
import com.alsario.sdk.http.AlsaRioAsyncHttpRspListener;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.manager.base.server.ServerUserCommunication;

// Forwards the parsed HTTP response to a ResultCallback
class HttpResponseForwarder implements AlsaRioAsyncHttpRspListener {
	final UserManager owner;
	final ServerUserCommunication communication;
	final ResultCallback callback;

	HttpResponseForwarder(UserManager owner, ServerUserCommunication communication, ResultCallback callback) {
		this.owner = owner;
		this.communication = communication;
		this.callback = callback;
	}

	@Override
	public boolean onHttpResponse(int reqTag, AlsaRioHttpResponse rsp, final VolleyError error) {
		// The error info comes from rsp alone. The VolleyError argument is not read.
		AlsaRioHttpRspErrInfo rspErrInfo = communication.HandleHttpResponse(rsp, false, false);

		// a known error code is reported with its message as -2, any other failure as -1
		if (callback != null) {
			if (0 == rspErrInfo.errorCode) {
				// SetMerchantThumb's id is reported on every path. On success the text goes in message;
				// on failure it goes in extraInfo.
				callback.onResult(ServerUserCommunication.SERVERASYNCHTTPRSP_ID_SET_MERCHANT_THUMB, 0, rspErrInfo.errorMessage, null);
			} else {
				// A null mapping means the code is unknown to the owner, so the raw server message
				// is passed on as -1.
				String errorMsg = owner.getErrorMessage(rspErrInfo.errorCode);
				if (null == errorMsg) {
					callback.onResult(ServerUserCommunication.SERVERASYNCHTTPRSP_ID_SET_MERCHANT_THUMB, -1, null, rspErrInfo.errorMessage);
				} else {
					callback.onResult(ServerUserCommunication.SERVERASYNCHTTPRSP_ID_SET_MERCHANT_THUMB, -2, null, errorMsg);
				}
			}
		}
		// Returns true in every case, including when there is no callback.
		return true;
	}
}

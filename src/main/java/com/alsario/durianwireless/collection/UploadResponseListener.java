/*
 * Handles the server reply to one record upload: the manager turns the response into an error
 * code, zero is logged as success and anything else is logged with its message, and Baidu location
 * is stopped after either outcome.
 */
package com.alsario.durianwireless.collection;

import android.util.Log;

import com.android.volley.VolleyError;
import com.alsario.sdk.http.AlsaRioAsyncHttpRspListener;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.manager.base.collection.WiFiInfoCollectionManager;

class UploadResponseListener implements AlsaRioAsyncHttpRspListener {

    final WifiInfoCollector collector;

    final WiFiInfoCollectionManager manager;

    UploadResponseListener(WifiInfoCollector collector, WiFiInfoCollectionManager manager) {
        this.collector = collector;
        this.manager = manager;
    }

    @Override
    public boolean onHttpResponse(int requestCade, AlsaRioHttpResponse resp, VolleyError error) {
        AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo errInfo;
        errInfo = this.manager.HandleHttpResponse(resp, false, false);
        if (0 == errInfo.errorCode) {
            Log.v("theodore", "WiFiCollection upload success");
        } else {
            Log.v("theodore", "WiFiCollection upload failed, Reason is " + errInfo.errorCode + " --- errorMessage is " + errInfo.errorMessage);
        }

        // 上传结束后停止百度定位
        collector.stopBaiduLocation();

        // Baidu location is stopped once per reply, so a round of several records calls
        // stopBaiduLocation several times; true is returned for every outcome.
        return true;
    }
}

/*
 * Uploads one Wi-Fi observation to the SDK server as an asynchronous POST and turns the server's
 * reply into an AlsaRioHttpRspErrInfo. The observation covers network identity, link speed,
 * signal, device and position fields. A lazily created singleton holds one sync and one async
 * network object. The upload always goes through the async one, and setHttpRequestParameter
 * retunes whichever of the two is chosen. The reply reaches the caller's listener and can then be
 * passed to HandleHttpResponse, which adds the server's Result-Code check on top of the network
 * layer's own check.
 */
package com.alsario.sdk.manager.base.collection;

import com.android.volley.Request;
import android.content.Context;

import com.alsario.sdk.http.AlsaRioAsyncHttpRspListener;
import com.alsario.sdk.http.AlsaRioHttpAsyncNetwork;
import com.alsario.sdk.http.AlsaRioHttpConstantData;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.manager.SDKCommonConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * （收集wifi信息,附近wifi状态上传及其周围wifi信息上传给服务器）
 *
 */
public class WiFiInfoCollectionManager {
	private static WiFiInfoCollectionManager mInstance = null;
	

	protected AlsaRioHttpSyncNetwork alsaRioHttpSync = null;
	protected AlsaRioHttpAsyncNetwork alsaRioHttpAsync = null;
	
	private WiFiInfoCollectionManager(Context context)
	{
		alsaRioHttpAsync = AlsaRioHttpAsyncNetwork.getInstance(context);
		alsaRioHttpSync = AlsaRioHttpSyncNetwork.getInstance(context);
	}
	
	public static WiFiInfoCollectionManager getmInstance(Context context)
	{
		// Only the first call constructs the instance, so the Context passed on later calls is
		// ignored.
		if(mInstance == null)
		{
			mInstance = new WiFiInfoCollectionManager(context);
		}
		return mInstance;
	}
	
	/**
	 * The base check always runs through the async network object, whichever object sent the
	 * request.
	 */
	public AlsaRioHttpRspErrInfo HandleHttpResponse(AlsaRioHttpResponse response, boolean checkException, boolean checkCode)
	{
		return HandleSDKServerHttpResponse(alsaRioHttpAsync, response, checkException, checkCode);
	}
	
    /**
     * Some fields go out under server key names that differ from the parameter names: signal as
     * dbm, the coordinates as xpos and ypos, coordinatesType as cords_type. Nothing is returned;
     * the outcome reaches httpRspListener.
     */
    public void WiFiCollection_upload(String phone, String password, String mac, String ssid,
            String bssid, String frequency_range, String speed, String encryption_type,
            String signal, String internet_speed, String imei, String model, String version, String xCoordinate,
            String yCoordinate, String coordinatesType, AlsaRioAsyncHttpRspListener httpRspListener)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("mac", mac);
        params.put("ssid", ssid);
        params.put("bssid", bssid);
        params.put("frequency_range", frequency_range);
        params.put("speed", speed);
        params.put("internet_speed", internet_speed);
        params.put("encryption_type", encryption_type);
        params.put("dbm", signal);
        params.put("imei", imei);
        params.put("model", model);
        params.put("version", version);
        params.put("xpos", xCoordinate);
        params.put("ypos", yCoordinate);
        params.put("cords_type", coordinatesType);
        // The host is the shared SDK server host, so the CollectionWifi action name in these
        // headers is what selects the server operation.
        Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("CollectionWifi", null, null);
        alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers,
                Request.Method.POST,
                2, httpRspListener);
    }

	
	/**
	 * Only the object for the chosen mode changes, and later requests through it use the new
	 * timeout and retry count. The other mode's object keeps its settings.
	 */
	public void setHttpRequestParameter(int TimeOut, int RetryTimes, boolean UseSyncWay)
	{
		AlsaRioHttpNetworkBase alsaRioHttpNetworkBase = null;
		if(UseSyncWay == true)
		{
			alsaRioHttpNetworkBase = this.alsaRioHttpSync;
		}
		else
		{
			alsaRioHttpNetworkBase = this.alsaRioHttpAsync;
		}
		
		if(alsaRioHttpNetworkBase != null)
		{
			alsaRioHttpNetworkBase.setAlsaRioHttpRequestRetryTimes(RetryTimes);
			alsaRioHttpNetworkBase.setAlsaRioHttpRequestTimeout(TimeOut);
		}
	}

	private AlsaRioHttpRspErrInfo HandleSDKServerHttpResponse(AlsaRioHttpNetworkBase alsaRioHttpNetworkBase,
			AlsaRioHttpResponse alsaRioHttpResponse,
			boolean CheckHttpResponseContentException, boolean CheckHttpResponseContentErrorCode) {
		
		String content = null;
		String result_code = null;
		
		AlsaRioHttpRspErrInfo ret = null;
		ret = alsaRioHttpNetworkBase.HandleHttpResponse(alsaRioHttpResponse, CheckHttpResponseContentException, CheckHttpResponseContentErrorCode);
		// A failure from the network layer's own check is returned unchanged, without looking at
		// the body.
		if(ret.errorCode != 0)
		{
			return ret;
		}

		// The result code is read first from the body's Result-Code key. If that key is absent or
		// the body is null, it comes from the Result-Code response header.
		content = (String) alsaRioHttpResponse.data;
		
		try
		{
			JSONObject jsonObject = null;
			
			if(content != null)
			{
				// A body that is not a JSON object, including an empty string, throws here and
				// ends in the JSON parsing error below.
				jsonObject = new JSONObject(content);
				
				if(jsonObject.has("Result-Code")){
					result_code = jsonObject.getString("Result-Code");
				}
			}

            if(result_code == null)
            {
                result_code =  (String)alsaRioHttpResponse.headers.get("Result-Code");
            }

			
			if(result_code != null && result_code.equals("0"))
			{
				ret.errorCode = 0;
				// An empty body has already failed JSON parsing, so the fallback message is
				// reached only when the body was null and the header carried code 0.
				if(content != null && !content.equals(""))
				{
					ret.errorMessage = content;
				}
				else
				{
					ret.errorMessage = "SDK Server response success, but no content data return!";
				}
			}
			else
			{
				String ErrorMsg = content;
				if(jsonObject != null && jsonObject.has("message"))
				{
					ErrorMsg = jsonObject.getString("message");
				}

				if(result_code != null)
                {
                    // Example: Result-Code "3" with message "bad" gives errorCode 3 OR'd with
                    // SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL and an errorMessage ending in More:bad.
                    // A code that is not an integer throws NumberFormatException, which the
                    // JSONException handler below does not catch.
                    ret.errorCode = Integer.parseInt(result_code) | SDKCommonConfig.SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL;
                }
                else
                {
                    // Used when neither the body nor the headers carried a Result-Code.
                    ret.errorCode = 32767;
                }

                ret.errorMessage = "HTTP Request OK, but SDK server response error! More:"+ErrorMsg;
			}
		} 
		catch (JSONException e)
        {
            e.printStackTrace();
            ret.errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_REQ_OK_JSON_PARSING_ERR;
            ret.errorMessage = "HTTP Request OK, Error accured when Parsing JSON ! More:"+content;
        }
		return ret;
	}
	
}

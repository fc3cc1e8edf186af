/*
 * Each request method packs its arguments into a parameter map under the server's key names and
 * builds SDK headers carrying an action name. It then posts asynchronously to the SDK server host,
 * and the result is delivered through the caller's listener. A lazily created singleton holds four
 * transport objects: sync, async, file upload and image loader. Most calls use the async object,
 * ChangeFaceInfo uses the upload object and DownloadFaceImage uses the image loader.
 * setServerUserCommunicationParameter retunes one of the first three, and HandleHttpResponse adds
 * the server's Result-Code check on top of the network layer's own check.
 */
package com.alsario.sdk.manager.base.server;

import com.android.volley.Request;
import android.content.Context;
import android.widget.ImageView;

import com.alsario.sdk.http.AlsaRioAsyncHttpRspListener;
import com.alsario.sdk.http.AlsaRioHttpAsyncNetwork;
import com.alsario.sdk.http.AlsaRioHttpConstantData;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.manager.SDKCommonConfig;
import com.alsario.sdk.http.AlsaRioHttpUploadFileNetwork;
import com.alsario.sdk.http.image.AlsaRioHttpImageLoader;
import com.alsario.sdk.http.image.AlsaRioImageLoaderRspListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This singleton builds user, merchant, update and face-image requests for the SDK server. It also
 * decodes the server's JSON replies into AlsaRioHttpRspErrInfo.
 */
public class ServerUserCommunication {
	private static ServerUserCommunication mInstance = null;
	// the request id under which UserManager reports SetMerchantThumb
	public static final int SERVERASYNCHTTPRSP_ID_SET_MERCHANT_THUMB = 13;
	

	protected AlsaRioHttpSyncNetwork alsaRioHttpSync = null;
	protected AlsaRioHttpAsyncNetwork alsaRioHttpAsync = null;
	protected AlsaRioHttpUploadFileNetwork alsaRioUploadFileAsync = null;
	protected AlsaRioHttpImageLoader alsaRioHttpImageLoader = null;
	
	private ServerUserCommunication(Context context)
	{
		alsaRioHttpAsync = AlsaRioHttpAsyncNetwork.getInstance(context);
		alsaRioHttpSync = AlsaRioHttpSyncNetwork.getInstance(context);
		alsaRioUploadFileAsync = AlsaRioHttpUploadFileNetwork.getInstance(context);
		alsaRioHttpImageLoader = AlsaRioHttpImageLoader.getInstance(context);
	}
	
	public static ServerUserCommunication getmInstance(Context context)
	{
		// Only the first call constructs the instance, so the Context passed on later calls is
		// ignored.
		if(mInstance == null)
		{
			mInstance= new ServerUserCommunication(context);
		}
		return mInstance;
	}
	
	/**
	 * The base check always runs through the async object, including for responses to requests
	 * sent through the upload or sync objects.
	 */
	public AlsaRioHttpRspErrInfo HandleHttpResponse(AlsaRioHttpResponse response, boolean checkException, boolean CheckretCode)
	{
		return HandleSDKServerHttpResponse(alsaRioHttpAsync, response, checkException, CheckretCode);
	}
	
	
	public void ServerUser_userRegister(String phone, String password, String AuthCode,
			AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("auth_code", AuthCode);
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("UserRegister", null, null);
		
		// Every request goes to the same host. The action name passed to generateAlsaRioSDKHeader is
		// what distinguishes the server operation.
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	public void ServerUser_userLogin(String name, String pwd ,
			AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
        params.put("phone", name);/*name=phone*/
        params.put("password", pwd);/*pwd=password*/
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("UserLogin", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	public void ServerUser_sendSMSCode(String phone, String type,
			AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", type);
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("SendSMSCode", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	/**
	 * 修改密码
	 */
	public void ServerUser_changePassword(String phone, String old_pwd,String new_pwd,
			AlsaRioAsyncHttpRspListener httpRspListener)
	{
		// The phone argument is sent under the key user_id, not phone.
		Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", phone);
        params.put("old_password", old_pwd);/*old_pwd=password*/
        params.put("new_password", new_pwd);/*new_pwd=password*/
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("ChangePassword", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	/**
	 * 忘记密码
	 */
	public void ServerUser_forgotPassword(String phone, String authCode,String new_pwd,
			AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("auth_code", authCode);
        params.put("new_password", new_pwd);/*new_pwd=password*/
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("ForgotPassword", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	public void ServerUser_getUserInfos(String phone,
			AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
        // The phone argument goes out under the key id.
        params.put("id", phone);
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("GetUserInfo", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	public void ServerUser_getBootADInfos(
			AlsaRioAsyncHttpRspListener httpRspListener)
	{
		// The parameter map stays empty; the AdGetBootImg action in the headers alone selects what
		// the server returns.
		Map<String, String> params = new HashMap<String, String>();
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("AdGetBootImg", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	public void ServerUser_updateUserInfos(String id,String phone,String nickname,String sex, 
			AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
        // All four values are forwarded as given, with both id and phone sent, so the caller
        // supplies every field.
        params.put("id", id);
        params.put("phone", phone);
        params.put("nickname", nickname);
        params.put("sex", sex);
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("UpdateUserInfo", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	public String parsePortalURL()
	{
	    Map<String, String> headers = new HashMap<String, String>();
	    headers.put("User-Agent", "CDMA+WLAN");
		return null;
	}

	
	public void setServerUserCommunicationParameter(int TimeOut, int RetryTimes, boolean UseSyncWay)
	{
		// Passes UseFileUpload as false, so this overload retunes only the sync or async object,
		// never the file upload one.
		setServerUserCommunicationParameter(TimeOut, RetryTimes, UseSyncWay, false);
	}
	
	public void setServerUserCommunicationParameter(int TimeOut, int RetryTimes, boolean UseSyncWay, boolean UseFileUpload)
	{
		AlsaRioHttpNetworkBase alsaRioHttpNetworkBase = null;
		// UseFileUpload takes precedence over UseSyncWay: when both are true, the upload object is
		// the one changed.
		if(UseFileUpload == true)
		{
			alsaRioHttpNetworkBase = this.alsaRioUploadFileAsync;
		}
		else if(UseSyncWay == true)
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

	/**
	 * The base network check runs first, and its result object is then updated in place from the
	 * server's Result-Code and message and returned.
	 */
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
				// ends in the JSON parsing error at the end.
				jsonObject = new JSONObject(content);
				
				if(jsonObject.has("Result-Code")){
					result_code = jsonObject.getString("Result-Code");
				}
			}

            if(result_code == null)
            {
                result_code =  (String)alsaRioHttpResponse.headers.get("Result-Code");
            }

			
			if(result_code.equals("0"))
			{
				ret.errorCode = 0;
				// On success the whole raw body is handed back in errorMessage. An empty body has
				// already failed parsing, so the fallback text appears only for a null body with
				// header code 0.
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
				// The server's message field is preferred; without it the raw body text is used as
				// the error detail.
				if(jsonObject != null && jsonObject.has("message"))
				{
					ErrorMsg = jsonObject.getString("message");
				}
				// Example: Result-Code "3" with message "bad" gives errorCode 3 OR'd with
				// SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL and an errorMessage ending in More:bad. A
				// code that is not an integer throws NumberFormatException, which the
				// JSONException handler does not catch.
				ret.errorCode = Integer.parseInt(result_code) | SDKCommonConfig.SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL;
                ret.errorMessage = "HTTP Request OK, but SDK server response error! More:"+ErrorMsg;
			}
		} 
		catch (JSONException e)
        {
            e.printStackTrace();
            // The raw body is appended to the message so that the unparsable content reaches the
            // caller.
            ret.errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_REQ_OK_JSON_PARSING_ERR;
            ret.errorMessage = "HTTP Request OK, Error accured when Parsing JSON ! More:"+content;
        }
		return ret;
	}
	
	public void ServerUser_AddUserExp(String userId, String type, String totalExp, AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
        // All three values are sent as strings under user_id, type and total_exp.
        params.put("user_id", userId);
        params.put("type", type);
		params.put("total_exp", totalExp);

        Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("AddUserExp", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, 
												Request.Method.POST, 
												2, 
												httpRspListener);
	}
	
	public void ServerUser_GetMerchantInfo(String MacAddress, AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
        // The MAC address argument is sent under the key device_id.
        params.put("device_id", MacAddress);
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("GetMerchantInfo", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	public void ServerUser_IsRegisteredUser(String phone, AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
		
		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("IsRegisteredUser", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, Request.Method.POST, 2, httpRspListener);
	}
	
	public void ServerUser_AddUserThumb(String id, String type, AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
		// id and type are forwarded unchanged under the AddUserThumb action.
		params.put("id", id);
		params.put("type", type);

		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("AddUserThumb", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, 
												Request.Method.POST, 
												2, 
												httpRspListener);
	}
	
	/**
	 * type 默认0
	 * @param version
	 * @param httpRspListener
	 */
	public void ServerUser_AppCheckUpdate(String version, AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		params.put("type", "0");

		Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("CheckUpdate", null, null);
		
		alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, 
												Request.Method.POST, 
												2, 
												httpRspListener);
	}
	
	public void ServerUser_ChangeFaceInfo(String id, String faceinfo , AlsaRioAsyncHttpRspListener httpRspListener)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("faceinfo", faceinfo);
		
		// Both the headers and the request come from the upload object, so its timeout and retry
		// count are those set with UseFileUpload true. The request is sent by
		// HandleAsyncUplaodFaceInfoHttpRequest rather than HandleAsyncHttpRequest.
		Map<String, String> headers = alsaRioUploadFileAsync.generateAlsaRioSDKHeader("ChangeFaceInfo", null, null);
		alsaRioUploadFileAsync.HandleAsyncUplaodFaceInfoHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, 
												Request.Method.POST, 
												2, 
												httpRspListener);
	}
	
	public void ServerUser_DownloadFaceImage(String imageUrl,  ImageView imageView, int loadingImageResID, int loadingErrorImageResID,
            AlsaRioImageLoaderRspListener httpRspListener)
	{
		// No SDK server request is built here. The URL, the image view and the two placeholder
		// resource ids go straight to the image loader, whose own listener type reports the
		// result.
		alsaRioHttpImageLoader.handleImageLoader(imageUrl, imageView, loadingImageResID, loadingErrorImageResID, httpRspListener);
	}
	
   public void ServerUser_SetMerchantThumb(String userId, String device_id, String thumb, AlsaRioAsyncHttpRspListener httpRspListener)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        // The device_id argument is sent under the key merchant_id, alongside user_id and thumb.
        params.put("merchant_id", device_id);
        params.put("thumb", thumb);

        Map<String, String> headers = alsaRioHttpAsync.generateAlsaRioSDKHeader("SetMerchantThumb", null, null);
        
        alsaRioHttpAsync.HandleAsyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, params, headers, 
                                                Request.Method.POST, 
                                                2, 
                                                httpRspListener);
    }	
}

/*
 * Carries out AC login and logout as synchronous POSTs to the SDK server host, each tagged by the
 * value handed to generateAlsaRioSDKHeader. After HandleHttpResponse reports a clean exchange, the
 * Result-Code response header decides the outcome, "0" being success. Both methods fold the result
 * into a JSON string with Result (0 or -1), MessageCode (action code ORed with the error code) and
 * a tagged DetailMessage. The generate* helpers and URL getters supply the map and URL that
 * callers pass into AlsaRioAuthen and AlsaRioLogoff.
 */
package com.alsario.sdk.manager.base.authen;

import com.android.volley.Request;
import com.alsario.sdk.http.AlsaRioHttpConstantData;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.manager.SDKCommonConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AC认证的具体实现类，为接口AWiFiAuthenAndLogoff的接口实现类。
 */
public class ACAuthenticationImpl implements AlsaRioAuthenAndLogoff {

	/**
	 * Every DetailMessage from AlsaRioAuthen starts with this tag, so callers can tell which
	 * operation produced it.
	 */
	public static final String AUTHEN_TAG = "AC_AUTH||";
	/**
	 * MessageCode is this value ORed with the error code, so a successful login reports
	 * authActionCode by itself.
	 */
	public static final int authActionCode = SDKCommonConfig.SDK_ACT_AUTH_AC;
	
	public static final String LOGOFF_TAG = "AC_LOGOFF||";
	public static final int logoffActionCode = SDKCommonConfig.SDK_ACT_LOGOFF_AC;
	/**
	 * Injected once and shared by both requests; it builds the headers, sends the requests and
	 * classifies the responses.
	 */
	private AlsaRioHttpSyncNetwork mHttpSyncNetwork;

	/**
	 * AC认证具体实现类的构造函数，初始化同步网络管理类
	 * @param httpSync
	 */
	public ACAuthenticationImpl(AlsaRioHttpSyncNetwork httpSync) {
		mHttpSyncNetwork = httpSync;
	}
	
	@Override
	public String AlsaRioAuthen(String url, Map<String, String> param) {
		JSONObject json = null;
		//调用了AWiFiHttpSyncNetwork,同步请求HTTP，获取HTTP AC认证返回数据，并做最终结果的封装和返回
		String description = null;
		int errorCode = 0;
		Map header = mHttpSyncNetwork.generateAlsaRioSDKHeader("ACOnline", null, null);
		// The call hands back a finished response, so the whole method blocks the calling thread.
		AlsaRioHttpResponse rsp = mHttpSyncNetwork.HandleSyncHttpRequest(url, param, header, Request.Method.POST, 2, null);
		AlsaRioHttpRspErrInfo info = mHttpSyncNetwork.HandleHttpResponse(rsp, false, false);
		if(info.errorCode==0) {
			String result_code;
			// A missing header turns into "", which fails the numeric parse below and leaves
			// resultCode at 0.
			if (rsp.headers.containsKey("Result-Code")) {
				result_code = (String) rsp.headers.get("Result-Code");
			} else {
				result_code = "";
			}
			if (result_code.equals("0")) {
				//成功返回
				errorCode = 0;
				description = null;
			} else {
				//认证请求失败
				int resultCode = 0;
				try {
					resultCode = Integer.parseInt(result_code);
				} catch (NumberFormatException e) {
					//Result-Code缺失或非数字
				}
				// Example: Result-Code "7" gives SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL | 7; a
				// missing or non-numeric code gives the failure constant alone.
				errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL | resultCode;
				description = "HTTP Request OK, but SDK server response error! More:" + result_code;
			}
			
		} else {
			//网络请求错误，继承了network层的错误代码
			errorCode = info.errorCode;
			// Network-level failures keep the transport's own code and message.
			description = info.errorMessage;
		}
		json = new JSONObject();
		try {
			// Success is decided by description being null, not by errorCode; only the Result-Code
			// "0" branch clears it deliberately.
			if(description!=null) {
				json.put("Result", -1);
				json.put("MessageCode", authActionCode | errorCode);
				json.put("DetailMessage", AUTHEN_TAG + description);
			} else {
				json.put("Result", 0);
				json.put("MessageCode", authActionCode | errorCode);
				json.put("DetailMessage", AUTHEN_TAG + "Authentication Successful");
			}
			
		} catch (JSONException e) {
			// If a put throws, the partly filled object is still serialized and returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String AlsaRioLogoff(String url, Map<String, String> param) {
		JSONObject json = null;
		//实际调用了AWiFiHttpSyncNetwork,同步请求HTTP，获取HTTP AC登出返回数据，并做最终结果的封装和返回
		String description = null;
		int errorCode = 0;
		// Same flow as AlsaRioAuthen, except for the "ACOffline" header and the 0x900000 prefix;
		// success gives 0x900000.
		Map header = mHttpSyncNetwork.generateAlsaRioSDKHeader("ACOffline", null, null);
		AlsaRioHttpResponse rsp = mHttpSyncNetwork.HandleSyncHttpRequest(url, param, header, Request.Method.POST, 2, null);
		AlsaRioHttpRspErrInfo info = mHttpSyncNetwork.HandleHttpResponse(rsp, false, false);
		if(info.errorCode==0) {
			
			String result_code;
			if (rsp.headers.containsKey("Result-Code")) {
				result_code = (String) rsp.headers.get("Result-Code");
			} else {
				result_code = "";
			}
			if (result_code.equals("0")) {
				//成功登出
				errorCode = 0;
				description = null;
			} else {
				//登出请求失败
				int resultCode = 0;
				try {
					resultCode = Integer.parseInt(result_code);
				} catch (NumberFormatException e) {
					//Result-Code缺失或非数字
				}
				errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL | resultCode;
				description = "HTTP Request OK, but SDK server response error! More:" + result_code;
			}
			
		} else {
			//网络请求错误，继承了network层的错误代码
			errorCode = info.errorCode;
			description = info.errorMessage;
		}
		json = new JSONObject();
		try {
			if(description!=null) {
				json.put("Result", -1);
				// The logoff action code and LOGOFF_TAG replace the login ones, so the JSON keeps
				// the same shape as for login.
				json.put("MessageCode", logoffActionCode | errorCode);
				json.put("DetailMessage", LOGOFF_TAG + description);
			} else {
				json.put("Result", 0);
				json.put("MessageCode", logoffActionCode | errorCode);
				json.put("DetailMessage", LOGOFF_TAG + "Logoff Successful");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 根据传入的参数，组装AC认证工作中的AWiFiAuthen接口的HTTP请求参数
	 * @param phone
	 * 				用户手机号码
	 * @param token
	 * 				AlsaRioAuthen接口的输入参数1，是各HTTP AAA认证接口中，用户凭证信息的主要成份
	 * @param acname
	 * 				AlsaRioAuthen接口的输入参数2，是各HTTP AAA认证接口中，用户凭证信息的主要成份
	 * @param caip
	 * 				AlsaRioAuthen接口的输入参数3，是各HTTP AAA认证接口中，用户凭证信息的主要成份
	 * @return
	 * 		按照AC认证工作中的AWiFiAuthen接口组织的HTTP请求参数
	 */
	public Map generateAuthenParams(String phone, String token, String acname, String caip) {
		Map<String,String> map = new HashMap<String,String>();
		// Null arguments become "" so all four keys are always present with non-null values; for
		// example acname null yields "ac_name" mapped to "".
		if (phone==null) phone="";
		if (token==null) token="";
		if (caip==null) caip="";
		map.put("ac_name", acname==null?"":acname);
		map.put("phone", phone);
		map.put("token", token);
		map.put("ter_ip", caip);
		return map;
	}
	
	/**
	 * 获取当前AC登出操作的设定URL
	 * @return
	 * 		当前AC认证工作中AWiFiLogoff接口的URL
	 */
	public String getLogoffRequestURL() {
		// Same host as getAuthenRequestURL.
		return AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST;
	}
	
	/**
	 * 根据传入的参数，组装AC登出工作中的AWiFiLogoff接口的HTTP请求参数
	 * @param phone
	 * 				用户手机号码
	 * @param token
	 * 				AlsaRioLogoff接口的输入参数1
	 * @param acname
	 * 				AlsaRioLogoff接口的输入参数2
	 * @param caip
	 * 				AlsaRioLogoff接口的输入参数3
	 * @return
	 * 		按照AC登出工作中的AWiFiLogoff接口组织的HTTP请求参数
	 */
	public Map generateLogoffParams(String phone, String token, String acname, String caip) {
		// Builds exactly the same map as generateAuthenParams, so with the shared host the login
		// and logout requests differ only in the tag passed to generateAlsaRioSDKHeader.
		Map<String,String> map = new HashMap<String,String>();
		if (phone==null) phone="";
		if (token==null) token="";
		if (caip==null) caip="";
		map.put("ac_name", acname==null?"":acname);
		map.put("phone", phone);
		map.put("token", token);
		map.put("ter_ip", caip);
		return map;
	}
	
	/**
	 * 获取当前AC认证操作的设定URL
	 * @return
	 * 		AC认证工作的URL
	 */
	public String getAuthenRequestURL() {
		return AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST;
	}
}

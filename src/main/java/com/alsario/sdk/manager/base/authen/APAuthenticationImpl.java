/*
 * Performs AP login and logout against an access point's /smartwifi/auth endpoint with synchronous
 * GETs. Login succeeds only if the request was redirected to a URL containing
 * AlsaRio_AUTH_VERIFY_STR, the redirect being captured by a callback into mRedirectUrl. Logout
 * instead reads a JSON body and needs a "result" of OK. Both report through the same
 * Result/MessageCode/DetailMessage JSON string as ACAuthenticationImpl, built from the action
 * codes and tags declared at the top.
 */
package com.alsario.sdk.manager.base.authen;

import com.android.volley.Request;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork.AlsaRioHttpHandleRedirect;
import com.alsario.sdk.manager.SDKCommonConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AP认证的具体实现类，为接口AWiFiAuthenAndLogoff的接口实现类。
 */
public class APAuthenticationImpl implements AlsaRioAuthenAndLogoff {
	public static final String AUTHEN_TAG = "AP_AUTH||";
	public static final int authActionCode = SDKCommonConfig.SDK_ACT_AUTH_AP;
	
	public static final String LOGOFF_TAG = "AP_LOGOFF||";
	public static final int logoffActionCode = SDKCommonConfig.SDK_ACT_LOGOFF_AP;
	
	private AlsaRioHttpSyncNetwork mHttpSyncNetwork = null;
	/**
	 * Filled by the redirect callback while AlsaRioAuthen's request runs, and read after it
	 * returns.
	 */
	String mRedirectUrl = null;
	
	/**
	 * AP认证具体实现类的构造函数，初始化同步网络管理类
	 * @param httpSync 
	 * 				网络管理类{@link  AlsaRioHttpSyncNetwork},由调用者传入
	 */
	public APAuthenticationImpl(AlsaRioHttpSyncNetwork httpSync) {
		mHttpSyncNetwork = httpSync;
	}

	@Override
	public String AlsaRioAuthen(String url, Map<String, String> param) {
		JSONObject json = null;
		//实际调用了AWiFiHttpSyncNetwork,同步请求HTTP，获取HTTP AP认证返回数据，并做最终结果的封装和返回
		String description = null;
		int errorCode = 0;
		// Cleared first so a redirect from an earlier login cannot make this one look successful.
		mRedirectUrl = null;
		// No extra headers are sent; the param map is typically the one from generateAuthenParams.
		AlsaRioHttpResponse rsp = mHttpSyncNetwork.HandleSyncHttpRequest(url, param, null, Request.Method.GET, 0, false, new AlsaRioHttpHandleRedirect() {
			
			@Override
			public void getHttpRedirectURL(String url) {
				mRedirectUrl = url;
			}
		});
		
		// Same (false, true) flags as the portal probe in SDKBaseNetworkOpts, which also depends
		// on a redirect callback.
		AlsaRioHttpRspErrInfo info = mHttpSyncNetwork.HandleHttpResponse(rsp, false, true);
		if(info.errorCode==0) {
			
			
			// contains is a case-sensitive substring test, so the verify string may sit anywhere
			// in the redirect URL.
			if (mRedirectUrl!=null) {
				// The redirect must contain SDKCommonConfig.AlsaRio_AUTH_VERIFY_STR. A redirect
				// elsewhere is error 28928, and no redirect at all is error 29184.
				if (mRedirectUrl.contains(SDKCommonConfig.AlsaRio_AUTH_VERIFY_STR)) {
					//认证成功
					errorCode = 0;
					description = null;
				} else {
					//认证请求失败
					errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_AP_AUTH_FAILED_VERIFY_ERR;
					// The unexpected redirect URL is kept in the message so its destination can be
					// inspected.
					description = "Actually AP authentication successed, but fail to verify redirect url:" + mRedirectUrl;
				}
			} else {
				//认证请求失败
				errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_AP_AUTH_FAILED_NO_REDERECT;
				description = "AP authentication failed because of no redirect";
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
				json.put("MessageCode", authActionCode | errorCode);
				json.put("DetailMessage", AUTHEN_TAG + description);
			} else {
				json.put("Result", 0);
				json.put("MessageCode", authActionCode | errorCode);
				json.put("DetailMessage", AUTHEN_TAG + "Successful");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String AlsaRioLogoff(String url, Map<String, String> param) {
		JSONObject json = null;
		//实际调用了AWiFiHttpSyncNetwork,同步请求HTTP，获取HTTP AP登出返回数据，并做最终结果的封装和返回
		String description = null;
		int errorCode = 0;
		// Unlike login this uses the overload without a redirect handler, and HandleHttpResponse
		// gets (true, false), since the answer is read from the body.
		AlsaRioHttpResponse rsp = mHttpSyncNetwork.HandleSyncHttpRequest(url, param, null, Request.Method.GET, null);
		AlsaRioHttpRspErrInfo info = mHttpSyncNetwork.HandleHttpResponse(rsp, true, false);
		if(info.errorCode==0) {
			String respData = (String) rsp.data;
			
			JSONObject retJSON=null;
			String result = "";
			try {
				retJSON = new JSONObject(respData);
				// A body without "result" leaves result as "", which lands in the failure branch;
				// "ok" in any letter case counts as success.
				result = retJSON.has("result")?retJSON.getString("result"):"";
				if (result.equalsIgnoreCase("OK")) {
					//AP登出操作返回认定登出成功
					errorCode = 0;
					description = null;
				} else {
					// Example: {"result":"fail","message":"busy"} gives "AP Logoff Failed, because
					// of busy, More:" followed by the raw body; without "message" the raw body
					// appears twice.
					String message = retJSON.has("message")? retJSON.getString("message"):respData;
					//AP登出失败
					errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_AP_LOGOFF_FAILED;
					description = "AP Logoff Failed, because of "+ message + ", More:" + respData;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				//请求正常，但是无法解析JSON，确定错误格式
				errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_REQ_OK_JSON_PARSING_ERR;
				// Reached for a body that is not a JSON object, such as HTML or an empty string;
				// the raw body is kept in the message.
				description = "HTTP Request OK, Error accured when Parsing JSON ! More:" + respData;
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
				json.put("MessageCode", logoffActionCode | errorCode);
				json.put("DetailMessage", LOGOFF_TAG + description);
			} else {
				json.put("Result", 0);
				json.put("MessageCode", logoffActionCode | errorCode);
				json.put("DetailMessage", LOGOFF_TAG + "Successful");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 根据传入的参数，组装AP认证工作中的AWiFiAuthen接口的HTTP请求参数
	 * @param phone
	 * 				用户手机号码
	 * @param token
	 * 				AlsaRioAuthen接口的输入参数1---危险参数，用户必需凭bianshi
	 * @param deviceid
	 * 				AlsaRioAuthen接口的输入参数2---登陆设备的唯一标志id
	 * @param authViewURL
	 * 				AlsaRioAuthen接口的输入参数3---AP认证上线时，AP认证管理平台需要验证认证到达时正确的URL，以便判定是否真正认证成功（不能通过URL的HTTP返回码区分，所以认证SDK逻辑中需要传入认证到达时的URL，并在AAA认证成功的情况下认定）
	 * @return
	 * 		按照AP认证工作中的AWiFiAuthen接口组织的HTTP请求参数
	 */
	public Map generateAuthenParams(String phone, String token, String deviceid, String authViewURL) {
		// Null arguments are stored as null values, unlike ACAuthenticationImpl, which replaces
		// them with ""; dev_type is always "android".
		Map<String,String> map = new HashMap<String,String>();
		map.put("phone", phone);
		map.put("token", token);
		map.put("dev_type", "android");
		map.put("dev_id", deviceid);
		map.put("url", authViewURL);
		return map;
	}
	
	/**
	 * 根据传入的参数，组装AP登出工作中的AWiFiLogoff接口的HTTP请求参数
	 * @param phone
	 * 				用户手机号码
	 * @param token
	 * 				AlsaRioLogoff接口的输入参数1---危险参数，用户必需凭bianshi
	 * @return
	 * 		按照AP登出工作中的AWiFiLogoff接口组织的HTTP请求参数
	 */
	public Map generateLogoffParams(String phone, String token) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("phone", phone);
		map.put("token", token);
		// The logout flag is what separates this map from a login one, since both URL getters give
		// the same endpoint.
		map.put("logout", "1");
		return map;
	}
	
	/**
	 * 获取当前AP认证的URL
	 * @param ip
	 * 				AP地址
	 * @param port
	 * 				AP端口
	 * @return
	 * 		当前AP认证的URL
	 */
	public String getAuthenRequestURL(String ip, String port) {
		// ip and port are joined with no checks; a null port, for instance, yields ":null" in the
		// URL.
		return "http://" + ip + ":" + port + "/smartwifi/auth";
	}
	
	/**
	 * 获取当前AP登出操作的设定URL
	 * @param ip
	 * 				AP地址
	 * @param port
	 * 				AP端口
	 * @return
	 * 		AP登出URL
	 */
	public String getLogoffRequestURL(String ip, String port) {
		// Returns the same URL as getAuthenRequestURL.
		return "http://" + ip + ":" + port + "/smartwifi/auth";
	}

}

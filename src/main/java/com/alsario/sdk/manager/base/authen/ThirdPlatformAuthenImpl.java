/*
 * Runs third-party platform login and logoff as one or two synchronous HTTP requests each, and
 * reports the outcome as a JSON string. AlsaRioAuthen and AlsaRioLogoff both send the caller's
 * parameters by GET to a first URL. If that JSON reply has result OK and names a second URL, the
 * second URL is requested next, by GET or POST depending on its query string.
 * HandleThirdPlatformHttpRequest performs every request and condenses each reply into a
 * LocalRspInfo. The public methods then build Result, MessageCode and DetailMessage from the last
 * step reached, while generateAuthenParams and generateLogoffParams build parameter maps that
 * include fixed client fields.
 */
package com.alsario.sdk.manager.base.authen;

import com.android.volley.Request;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.manager.SDKCommonConfig;
import com.alsario.sdk.tools.CommonMethodUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatformAuthenImpl implements AlsaRioAuthenAndLogoff {
		
		/**
		 * Step codes given to HandleThirdPlatformHttpRequest; they decide whether the reply is
		 * parsed as JSON, which reply keys are read and which success text is set.
		 */
		final private int THIRD_PLM_AUTH_1ST_REQ  = 0;
	     final private int THIRD_PLM_AUTH_2ND_REQ = 1;
	     
          final private int THIRD_PLM_LOGOFF_1ST_REQ = 2;
          final private int THIRD_PLM_LOGOFF_2ND_REQ = 3;
		
		/**
		 * Sends requests and also checks every response, including replies to requests sent
		 * through the syncNW argument of HandleThirdPlatformHttpRequest.
		 */
		private AlsaRioHttpSyncNetwork mHttpSyncNetwork = null;
		
		
		public ThirdPlatformAuthenImpl(AlsaRioHttpSyncNetwork syncNW) {
			
			this.mHttpSyncNetwork = syncNW;
			
		}
		

	/**
	 * stepCode records the last step attempted: 0 for the first request, and 1 once a second URL
	 * is found. It picks the DetailMessage prefix and the base MessageCode. resultInfo stays null
	 * on success because success texts from LocalRspInfo are never copied, and a non-null
	 * resultInfo is what produces Result -1. A first reply with no second URL still counts as
	 * success at step 0.
	 */
	@Override
	public String AlsaRioAuthen(String AuthenURL, Map requestParams)
			{

		String resultInfo = null;
		String thirdToken = null;
		int resultCode = 0;
		int stepCode = 0;
		
		// method 0 is GET, 1 is POST
		LocalRspInfo authenRsp = HandleThirdPlatformHttpRequest(this.mHttpSyncNetwork, 
																   AuthenURL,
																   null,
																   requestParams,
																   null,
																   Request.Method.GET,
																   THIRD_PLM_AUTH_1ST_REQ);
		
		if(authenRsp.result == 0){
			
			if(authenRsp.parsedData != null){
				
				String secondURL = null;
				String raw_data = null;
				int second_REQ_method = Request.Method.GET;
				
				// Holds secondReqURL and thirdToken only when the first reply supplied them; a
				// missing key leaves the local value null.
				Map resultDataMap = authenRsp.parsedData;
				if(resultDataMap.containsKey("thirdToken"))
					thirdToken = (String)resultDataMap.get("thirdToken");
				
				if(resultDataMap.containsKey("secondReqURL"))
					secondURL = (String)resultDataMap.get("secondReqURL");
				
				//Starting send HTTP request
				if(secondURL != null)
				{
					// From here on the outcome is reported as the second step, even if that
					// request fails.
					stepCode = 1;
					//Parsing raw data ;
					if(secondURL.indexOf("?") == -1){
						raw_data = "";
					}else{
						raw_data =  secondURL.substring(secondURL.indexOf("?")+1);
					}
					
					// A query containing get=1 keeps GET and the full URL. Otherwise the query is
					// split off and sent as a POST body: "p?a=1" is posted to "p" with body "a=1",
					// while "p?get=1" goes by GET to "p?get=1" with raw_data "get=1". A URL
					// without a query is posted with an empty, non-null body.
					if(raw_data.contains("get=1")){
						
						//GET method ;
						second_REQ_method = Request.Method.GET;
						
					}else{
						
						//POST method ;
						if(secondURL.indexOf("?") != -1)
							secondURL = secondURL.substring(0,secondURL.indexOf("?"));
						second_REQ_method = Request.Method.POST;
						
					}
					
					//Send HTTP request to third platform server ;
					LocalRspInfo serverRsp = HandleThirdPlatformHttpRequest(this.mHttpSyncNetwork,
																												secondURL,
																												raw_data,
																												null,
																												null,
																												second_REQ_method,
																												THIRD_PLM_AUTH_2ND_REQ);
					// The second reply carries no data, so its success only leaves resultCode at
					// 0.
					if(serverRsp.result == 0){
						
						resultCode = 0;
						
					}else{
						
						resultCode = serverRsp.resultCode;
						resultInfo = serverRsp.resultInfo;
					
						}
					}
				}
			}else{
				
				resultCode = authenRsp.resultCode;
				resultInfo = authenRsp.resultInfo;
				
			}
			
		// MessageCode is the base step code OR-ed with resultCode; on success resultCode is 0, so
		// it equals the base code.
		JSONObject jsonResult = new JSONObject();
		String detailResultInfo = "THIRD_AUTH||";
		int baseResultCode = SDKCommonConfig.SDK_ACT_AUTH_THIRD;
		
		try{
			if(stepCode == 0){
				detailResultInfo = "THIRD_AUTH_1ST||";
				baseResultCode = SDKCommonConfig.SDK_ACT_AUTH_THIRD_1ST_REQ;
			}else if(stepCode == 1){
				detailResultInfo = "THIRD_AUTH_2ND||";
				baseResultCode = SDKCommonConfig.SDK_ACT_AUTH_THIRD_2ND_REQ;
			}
			
			if(resultInfo != null){
				jsonResult.put("Result",-1);
				jsonResult.put("MessageCode", baseResultCode| resultCode);
				jsonResult.put("DetailMessage", detailResultInfo + resultInfo);
			}else{
				jsonResult.put("Result",0);
				jsonResult.put("MessageCode", baseResultCode | resultCode);
				jsonResult.put("DetailMessage", detailResultInfo+"Authentication Successful");
				// The token from the first reply is returned even when a second step ran.
				if(thirdToken != null)
					jsonResult.put("thirdToken", thirdToken);
			}
			
		}catch(JSONException e){
			
			e.printStackTrace();
			jsonResult = null;
			
		}
		
		return jsonResult.toString();
	}


	/**
	 * Follows the same two-step flow as AlsaRioAuthen, with stepCode 2 or 3, the offline_url key
	 * of the first reply, and no token. Success yields "THIRD_LOGOFF_1ST||Logoff Successful", or
	 * "THIRD_LOGOFF_2ND||Logoff Successful" when a second URL was followed.
	 */
	@Override
	public String AlsaRioLogoff(String LogoffURL, Map requestParams)
			 {
		
		String resultInfo = null;
		int resultCode = 0;
		int stepCode = 2;
		
		LocalRspInfo logoffRsp = HandleThirdPlatformHttpRequest(this.mHttpSyncNetwork, 
												   LogoffURL,
												   null,
												   requestParams,
												   null,
												   Request.Method.GET,
												   THIRD_PLM_LOGOFF_1ST_REQ);

	if(logoffRsp.result == 0){
	
		if(logoffRsp.parsedData != null){
		
			String secondURL = null;
			String raw_data = null;
			int second_REQ_method = Request.Method.GET;
		
			Map resultDataMap = logoffRsp.parsedData;

			if(resultDataMap.containsKey("secondReqURL"))
				secondURL = (String)resultDataMap.get("secondReqURL");
		
			//Starting send HTTP request
			if(secondURL != null)
			{
				// From here on the outcome is reported as the second logoff step, even if that
				// request fails.
				stepCode = 3;
				//Parsing raw data ;
				if(secondURL.indexOf("?") == -1){
					raw_data = "";
				}else{
					raw_data =  secondURL.substring(secondURL.indexOf("?")+1);
				}
			
			// Same GET-or-POST choice as in AlsaRioAuthen: get=1 keeps GET and the full URL,
			// anything else posts the query as the body.
			if(raw_data.contains("get=1")){
				
				//GET method ;
				second_REQ_method = Request.Method.GET;
				
			}else{
				
				//POST method ;
				if(secondURL.indexOf("?") != -1)
					secondURL = secondURL.substring(0,secondURL.indexOf("?"));
				second_REQ_method = Request.Method.POST;
				
			}
			
			//Send HTTP request to third platform server ;
			LocalRspInfo serverRsp = HandleThirdPlatformHttpRequest(this.mHttpSyncNetwork,
																						secondURL,
																						raw_data,
																						null,
																						null,
																						second_REQ_method,
																						THIRD_PLM_LOGOFF_2ND_REQ);
			
			if(serverRsp.result == 0){
				
				resultCode = 0;
				
			}else{
				
				resultCode = serverRsp.resultCode;
				resultInfo = serverRsp.resultInfo;
				
				}
			}
		}
	}else{
		
		resultCode = logoffRsp.resultCode;
		resultInfo = logoffRsp.resultInfo;
		
	}

	// MessageCode is the base logoff step code OR-ed with resultCode, so on success it equals the
	// base code.
	JSONObject jsonResult = new JSONObject();
	String detailResultInfo = "THIRD_LOGOFF||";
	int baseResultCode = SDKCommonConfig.SDK_ACT_LOGOFF_THIRD;

	try{
		if(stepCode == 2){
			detailResultInfo = "THIRD_LOGOFF_1ST||";
			baseResultCode = SDKCommonConfig.SDK_ACT_LOGOFF_THIRD_1ST_REQ;
		}else if(stepCode == 3){
			detailResultInfo = "THIRD_LOGOFF_2ND||";
			baseResultCode = SDKCommonConfig.SDK_ACT_LOGOFF_THIRD_2ND_REQ;
		}
	
	if(resultInfo != null){
		jsonResult.put("Result",-1);
		jsonResult.put("MessageCode", baseResultCode| resultCode);
		jsonResult.put("DetailMessage", detailResultInfo + resultInfo);
	}else{
		jsonResult.put("Result",0);
		jsonResult.put("MessageCode", baseResultCode | resultCode);
		jsonResult.put("DetailMessage", detailResultInfo+"Logoff Successful");
	}
	
	}catch(JSONException e){
		
		e.printStackTrace();
		jsonResult = null;
		
	}
	
	return jsonResult.toString();
	
	}
	
	
	/**
	 * Sends one request and fills a new LocalRspInfo, with result set to 0 or -1. A non-null
	 * rawData goes through the raw-body overload of HandleSyncHttpRequest; otherwise requestParam
	 * is sent. On a network or HTTP error, resultCode and resultInfo are copied straight from
	 * HandleHttpResponse and parsedData is cleared.
	 */
	private LocalRspInfo HandleThirdPlatformHttpRequest(AlsaRioHttpSyncNetwork syncNW,
																				String requestURL, 
																				String rawData, 
																				Map requestParam, 
																				Map requestHeader, 
																				int reqMethod,
																				int reqStepCode){
		LocalRspInfo localRspInfo = new LocalRspInfo(this);
		AlsaRioHttpRspErrInfo errInfo = null; 
		AlsaRioHttpResponse httpResponse  = null;
		boolean bParsingJson = true;
		
		// First-step replies are checked as JSON. Second-step replies are not, since their body is
		// never read.
		if((reqStepCode == THIRD_PLM_AUTH_1ST_REQ) ||
			(reqStepCode == THIRD_PLM_LOGOFF_1ST_REQ))
			bParsingJson = true;
		else if((reqStepCode == THIRD_PLM_AUTH_2ND_REQ) ||
			        (reqStepCode == THIRD_PLM_LOGOFF_2ND_REQ))
			bParsingJson = false;
		
		//Sending synchronizing request ;
		if(rawData != null){
			httpResponse = syncNW.HandleSyncHttpRequest(requestURL,
												rawData,requestHeader,
												reqMethod,
												null);
		}else{
			httpResponse = syncNW.HandleSyncHttpRequest(requestURL,
																		  requestParam, 
																		  requestHeader,
																		  reqMethod,null);
		}
		
		//Parsing  result of the http response ;
		errInfo = this.mHttpSyncNetwork.HandleHttpResponse(httpResponse, bParsingJson, false);
		if(errInfo.errorCode == 0){
			
			switch(reqStepCode){
			     
			    case THIRD_PLM_AUTH_1ST_REQ:
			    case THIRD_PLM_LOGOFF_1ST_REQ :
			    
				// The first-step body is read as text and parsed below.
				String resultJsonStr = (String)httpResponse.data;
				try{
					
					String secondReqURL = null;
					String thirdTokenStr = null;
					
					JSONObject serverRspData =  CommonMethodUtils.getJsonObject(resultJsonStr);
					// getString throws if "result" is missing, which lands in the catch below as a
					// parsing error.
					String resultStr = serverRspData.getString("result");
					if(resultStr.equalsIgnoreCase("OK")){
						
						Map resultDATA = new HashMap();
						// The key holding the second URL depends on the flow: online_url for
						// login, offline_url for logoff.
						String second_req_URL = (reqStepCode == THIRD_PLM_AUTH_1ST_REQ ? "online_url" : "offline_url");
						
						if(serverRspData.has(second_req_URL))
							secondReqURL =  serverRspData.getString(second_req_URL);
						
						if(secondReqURL != null)
							resultDATA.put("secondReqURL", secondReqURL);
						
						// Only the login flow reads a token; a logoff reply's third_token is
						// ignored.
						if((reqStepCode == THIRD_PLM_AUTH_1ST_REQ)){
						    if(serverRspData.has("third_token"))
						    		thirdTokenStr = serverRspData.getString("third_token");
						}
						
						if(thirdTokenStr != null)
							resultDATA.put("thirdToken",thirdTokenStr);
							
						localRspInfo.result = 0;
						localRspInfo.resultCode = 0;
						localRspInfo.resultInfo = "Third Platform " + (reqStepCode == THIRD_PLM_AUTH_1ST_REQ ? "Authentication" : "Logoff") +" Success!";
						// An empty map becomes null, so callers test parsedData against null
						// rather than checking its size.
						if(resultDATA.size()>0)
							localRspInfo.parsedData = resultDATA;
						else
							localRspInfo.parsedData = null;
						
					}else{
						localRspInfo.result = -1;
						localRspInfo.resultCode = SDKCommonConfig.SDK_ERRCODE_HTTP_THIRD_ACCESS_RSP_ERR;
						localRspInfo.parsedData = null;
						// Without a message field, the whole reply text is quoted in resultInfo.
						String message = serverRspData.has("message") ? serverRspData.getString("message") : resultJsonStr;
						localRspInfo.resultInfo = "Third platform " + (reqStepCode == THIRD_PLM_AUTH_1ST_REQ ? "Authentication" : "Logoff") +" Request Access server Failed. More:" + message;
					}
					
				}catch(Exception e){
					
					// Any exception while reading the reply, not only a JSON error, is reported as
					// a JSON parsing failure with the raw body appended.
					e.printStackTrace();
					localRspInfo.result = -1;
					localRspInfo.resultCode = SDKCommonConfig.SDK_ERRCODE_HTTP_REQ_OK_JSON_PARSING_ERR;
					localRspInfo.resultInfo = "HTTP Request OK, Error accured when Parsing JSON ! More:" + resultJsonStr;
					break;
					
				}
				break;
				
			    // Second-step success needs only a good HTTP outcome; the body is not inspected.
			    case THIRD_PLM_AUTH_2ND_REQ:
				// The second step response carries no data to parse
				localRspInfo.result = 0;
				localRspInfo.resultCode = 0;
				localRspInfo.parsedData = null;
				localRspInfo.resultInfo = (reqStepCode == THIRD_PLM_AUTH_2ND_REQ ? "Third Platform Autentication Success!" : "Third Platform Logoff Success!");
				break;
				
			default:
				  break;
			}
		}else{
			
			localRspInfo.result = -1;
			localRspInfo.resultInfo = errInfo.errorMessage;
			localRspInfo.resultCode = errInfo.errorCode;
			localRspInfo.parsedData = null;
		}
		
		return localRspInfo;
	}


	/**
	 * Fixed endpoint, returned as is; nothing here reads configuration.
	 */
	public String getAuthenRequestURL() {
		
		return "http://portal.example/platform10/appauth.htm";
		
	}

	public String getLogoffRequestURL() {
		
		return "http://portal.example/platform10/useroffline.htm";
		
	}
	
	
	/**
	 * Stores the caller's values, nulls included, plus fixed auth_type, terminal_type and
	 * appauth_type values. redirect_params uses the one-argument URLEncoder.encode, which applies
	 * the platform default charset.
	 */
	public Map generateAuthenParams(String authId,
																String unqid,
																String terMac,
																String terIP,
																String imei,
																String authToken,
																String platCode,
																String originalServer){
		
		Map authenParams = new HashMap();
		
		authenParams.put("auth_id",authId);
		authenParams.put("auth_unqid",unqid);
		authenParams.put("auth_type", "APPMOBILE");
		authenParams.put("ter_mac", terMac);
		authenParams.put("ter_ip", terIP);
		authenParams.put("terminal_type", "android");
		authenParams.put("imei",imei);
		authenParams.put("appauth_type", "THIRD_AUTH");
		authenParams.put("token", authToken);
		authenParams.put("platform_code", platCode);
		authenParams.put("redirect_params", URLEncoder.encode(originalServer));
		
		return authenParams;
	}
	
	/**
	 * Uses the same fixed auth_type and terminal_type as generateAuthenParams. It adds third_token
	 * and omits auth_unqid, ter_mac, imei and appauth_type; redirect_params is encoded the same
	 * way.
	 */
	public Map generateLogoffParams(String authId,
			   											 String terIP,
			   											String thirdToken,
			   											String authToken,
			   											String platCode,
			   											String originalServer){
		
		Map logoffParams = new HashMap();
		
		logoffParams.put("auth_id",authId);
		logoffParams.put("token", authToken);
		logoffParams.put("auth_type", "APPMOBILE");
		logoffParams.put("platform_code", platCode);
		logoffParams.put("ter_ip", terIP);
		logoffParams.put("terminal_type", "android");	
		logoffParams.put("third_token", thirdToken);
		logoffParams.put("redirect_params", URLEncoder.encode(originalServer));
		
		return logoffParams;

	}
	
}

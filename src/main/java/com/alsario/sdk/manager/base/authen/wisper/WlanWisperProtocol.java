/*
 * Runs a two-request Wisper login and a one-request logoff over synchronous HTTP, and reports each
 * as a JSON string. doAunthenticaterRequest first GETs the redirect URL and takes a login URL from
 * the XML reply. It then POSTs the credentials to that login URL and takes a logoff URL from the
 * authentication reply. doLogoffRequest GETs that logoff URL. HandleLocalHttpRequest makes every
 * request, picking the method from the stage and turning the XML reply into a LocalRspInfo whose
 * resultInfo holds the next URL on success. The class keeps no state between calls, so the caller
 * must keep the logoff URL from the login JSON.
 */
package com.alsario.sdk.manager.base.authen.wisper;

import com.android.volley.Request;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.manager.SDKCommonConfig;
import com.alsario.sdk.manager.base.authen.wisper.WlanWisperProtocolUtils.WipserParseStage;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WlanWisperProtocol
{
    /**
     * Stage codes passed to HandleLocalHttpRequest; they select the HTTP method, the XML parse
     * stage, the action code and the prefix of error messages.
     */
    private static final int WISPER_REQ_STEP_START = 0;
    
	private static final int WISPER_REQ_STEP_GET_LOGIN = 1;
	private static final int WISPER_REQ_STEP_AUTHEN = 2;
	private static final int WISPER_REQ_STEP_AUTHEN_END = 4;

	private static final int WISPER_REQ_STEP_LOGOFF = 5;
	private static final int WISPER_REQ_STEP_LOGOFF_END = 6;

	/**
	 * Fixed form values sent along with the credentials in the authentication POST.
	 */
	private static final String ORIGINAL_SERVER = "http://www.baidu.com";
	private static final String FNAME = "0";
	private static final String BTN_IDENTIFY = "Login";

	/**
	 * Sends one request and maps the reply to a LocalRspInfo. Only WISPER_REQ_STEP_AUTHEN uses
	 * POST; get-login and logoff use GET. The body is parsed as XML only when HandleHttpResponse
	 * reports errorCode 0. Otherwise the HTTP error code is OR-ed with the stage's action code,
	 * and the message gets a stage prefix, as in "WisperLogoff||" followed by the network message.
	 */
	private LocalRspInfo HandleLocalHttpRequest(AlsaRioHttpSyncNetwork syncNW, String URL, Map params, int wisperStage)
	{
    	
		// 发送HTTP请求到 认证服务器 ;
		// method 0 is GET, 1 is POST
    	int method = Request.Method.GET;
    	if(wisperStage == WISPER_REQ_STEP_AUTHEN){	
    		method =  Request.Method.POST;
    	}
    	// Every stage sends this User-Agent value.
    	final Map header = new HashMap();
    	header.put("User-Agent", "CDMA+WLAN");

		AlsaRioHttpResponse response = syncNW.HandleSyncHttpRequest(URL,
																						params,
																						header,
																						method,
																						null);

		//解析 HTTP 交互结果
		AlsaRioHttpRspErrInfo httpRspErrorInfo = syncNW.HandleHttpResponse(response, true, false);

		LocalRspInfo localRspInfo = new LocalRspInfo(this);
		int resultCode = -1;
		String resultInfo = null;

		if(httpRspErrorInfo.errorCode == 0)
		{
			
			// Create Wisper Message Parser ;
			String xmlInfo = (String)response.data;
			// getBytes uses the platform default charset to turn the body back into bytes for the
			// parser.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlInfo.getBytes());
			WlanWisperProtocolXMLParser xmlParser = new WlanWisperProtocolXMLParser();
			switch(wisperStage)
			{
				case WISPER_REQ_STEP_GET_LOGIN:
					// rspInfo is declared in this case and reused by the later cases, which share
					// the switch scope.
					WlanWisperRspParseResult rspInfo = xmlParser.xmlParser(inputStream, WipserParseStage.STAGE_REDIRECT);
					if((rspInfo == null) || (rspInfo.parserResultInfo == null)){
						
						resultInfo = "WisperGetLoginURL||" + "XML parsing failed";
						resultCode = SDKCommonConfig.SDK_ACT_AUTH_AAA_GET_LOGIN_ADDR | SDKCommonConfig.SDK_ERRCODE_HTTP_AAA_PARSE_XML_ERR;
						localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_FAIL;
						localRspInfo.resultInfo = resultInfo;
						localRspInfo.resultCode = resultCode;
						
					}else{
						
						RedirectReply rspObject = (RedirectReply)rspInfo.parserResultInfo;
						localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_SUCCESS;
						// On success resultInfo carries the login URL, which
						// doAunthenticaterRequest uses as the authentication request's URL.
						resultInfo = rspObject.login_url;
						resultCode = 0;
						localRspInfo.resultInfo = resultInfo;
						localRspInfo.resultCode = resultCode;
						
					}
					break;
					
				case WISPER_REQ_STEP_AUTHEN:
					rspInfo = xmlParser.xmlParser(inputStream, WipserParseStage.STAGE_AUTHEN);
					if((rspInfo == null) || (rspInfo.parserResultInfo == null)){
					
						resultInfo = "WisperAuthenticaiton||" + "XML parsing failed";
						resultCode = SDKCommonConfig.SDK_ACT_AUTH_AAA_POST_AUTH | SDKCommonConfig.SDK_ERRCODE_HTTP_AAA_PARSE_XML_ERR;
						localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_FAIL;
						localRspInfo.resultInfo = resultInfo;
						localRspInfo.resultCode = resultCode;

					}else{
						
						AuthenReply rspObject = (AuthenReply)rspInfo.parserResultInfo;
						// Only responseCode 50 counts as a successful login. Any other code is
						// OR-ed into resultCode together with the action and server-failure codes.
						if(50 == rspObject.responseCode)
						{
							resultCode = 0;
							resultInfo = rspObject.logoff_url;
							localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_SUCCESS;
							localRspInfo.resultInfo = resultInfo;
							localRspInfo.resultCode = resultCode;

						}else{
							
							localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_FAIL;
							localRspInfo.resultCode = (SDKCommonConfig.SDK_ACT_AUTH_AAA_POST_AUTH | SDKCommonConfig.SDK_ERRCODE_HTTP_AAA_SERV_RSP_FAIL | rspObject.responseCode);
							resultInfo = "WisperAuthenticaiton||Wisper response failed. ResponseCode is " + rspObject.responseCode;
							localRspInfo.resultInfo = resultInfo;
						}
					}
					break;
					
			case WISPER_REQ_STEP_LOGOFF:
					rspInfo = xmlParser.xmlParser(inputStream, WipserParseStage.STAGE_LOG_OFF);
					if((rspInfo == null) || (rspInfo.parserResultInfo == null)){
						
						resultInfo = "WisperLogoff||" + "XML parsing failed";
						resultCode = SDKCommonConfig.SDK_ACT_LOGOFF_AAA | SDKCommonConfig.SDK_ERRCODE_HTTP_AAA_PARSE_XML_ERR;
						localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_FAIL;
						localRspInfo.resultInfo = resultInfo;
						localRspInfo.resultCode = resultCode;
						
					}else{
						
						LogoffReply rspObject = (LogoffReply)rspInfo.parserResultInfo;
						// Only responseCode 150 counts as a successful logoff; resultInfo then
						// holds the code as text, for example "150".
						if(150 == rspObject.responseCode)
						{
							localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_SUCCESS;
							localRspInfo.resultInfo = rspObject.responseCode+"";
							localRspInfo.resultCode = 0;
							
						}else{
							
							localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_FAIL;
							localRspInfo.resultCode = (SDKCommonConfig.SDK_ACT_LOGOFF_AAA | SDKCommonConfig.SDK_ERRCODE_HTTP_AAA_SERV_RSP_FAIL | rspObject.responseCode);
							resultInfo = "WisperLogoff||Wisper logoff response failed. ResponseCode is " + rspObject.responseCode;
							localRspInfo.resultInfo = resultInfo;
							
						}
					}
					break;
					
			  // A good HTTP reply at any other stage is reported as failed, using the logoff
			  // action code.
			  default:
			  	localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_FAIL;
			  	localRspInfo.resultInfo = "Wisper operations unknown step: " + wisperStage;
			  	localRspInfo.resultCode = SDKCommonConfig.SDK_ACT_LOGOFF_AAA | SDKCommonConfig.SDK_ERRCODE_HTTP_AAA_FAILED;
			  	break;
		}
		}else{
			
			String errorMessage = httpRspErrorInfo.errorMessage;
			resultCode = httpRspErrorInfo.errorCode;
			localRspInfo.result = LocalRspInfo.RSP_RESULT_CODE_FAIL;
			
			// The stage picks both the message prefix and the action code that is OR-ed with the
			// HTTP error code.
			if(wisperStage == WISPER_REQ_STEP_GET_LOGIN)
			{
				
				resultInfo = "WisperGetLoginURL||" + errorMessage;
				resultCode = SDKCommonConfig.SDK_ACT_AUTH_AAA_GET_LOGIN_ADDR | resultCode;
				localRspInfo.resultInfo = resultInfo;
				localRspInfo.resultCode = resultCode;
				
			}else if(wisperStage == WISPER_REQ_STEP_AUTHEN){
				
				resultInfo = "WisperAuthenticaiton||" + errorMessage;
				resultCode = SDKCommonConfig.SDK_ACT_AUTH_AAA_POST_AUTH | resultCode;
				localRspInfo.resultInfo = resultInfo;
				localRspInfo.resultCode = resultCode;
				
			}else if(wisperStage == WISPER_REQ_STEP_LOGOFF){
				
				resultInfo = "WisperLogoff||" + errorMessage;
				resultCode = SDKCommonConfig.SDK_ACT_LOGOFF_AAA | resultCode;
				localRspInfo.resultInfo = resultInfo;
				localRspInfo.resultCode = resultCode;
				
			}else{
				
				resultInfo = "WisperUnknownStep:" + wisperStage + "||" + errorMessage;
				resultCode = SDKCommonConfig.SDK_ACT_AUTH_AAA | resultCode;
				localRspInfo.resultInfo = resultInfo;
				localRspInfo.resultCode = resultCode;
				
				}
			}
		return localRspInfo;
	}

	/**
	 * Runs the login. The redirect URL is fetched without parameters, and the login URL from that
	 * reply receives the credentials by POST. The logoff URL from the authentication reply is
	 * returned in the JSON under logoffURL. A null redirect URL skips both requests and reports an
	 * error. DetailMessage is prefixed with "AAA_AUTH||".
	 */
	public String doAunthenticaterRequest(AlsaRioHttpSyncNetwork syncNW, String redirectURL, String username, String password, String loginLatService)
	{
    	
		// Starts at -1 but is overwritten on every path; a successful login leaves it at 0.
		int resultCode = -1;
		String logoffURL = null;

		String errorMessage = null;
		if(redirectURL == null)
		{
			resultCode = SDKCommonConfig.SDK_ACT_AUTH_AAA_GET_BAS_ADDR | SDKCommonConfig.SDK_ERRCODE_HTTP_AAA_FAILED;
			errorMessage ="AAA_AUTH||"+"Redirect url is null";
		}
		else
		{
			// Credentials and fixed form fields; they are sent only with the authentication POST,
			// not with the redirect GET.
			final Map params = new HashMap();
		   	
		   	params.put("UserName", username);
		   	params.put("Password", password);
		   	params.put("Login_LAT_Service", loginLatService);
		   	params.put("button", BTN_IDENTIFY);
		   	params.put("FNAME", FNAME);
		   	params.put("OriginatingServer", ORIGINAL_SERVER);

			LocalRspInfo redirectRsp = HandleLocalHttpRequest(syncNW,
					 												redirectURL,
					 												null,
					 												WISPER_REQ_STEP_GET_LOGIN);

			if(redirectRsp.result == LocalRspInfo.RSP_RESULT_CODE_SUCCESS)
			{
				// wisper authenticate
                LocalRspInfo authentRsp = HandleLocalHttpRequest(syncNW,
                																	redirectRsp.resultInfo,
               																	params,
               																	WISPER_REQ_STEP_AUTHEN);

						// Failure messages from HandleLocalHttpRequest already carry a stage
						// prefix, so DetailMessage reads like
						// "AAA_AUTH||WisperAuthenticaiton||..." after the prefix below is added.
						if(authentRsp.result == LocalRspInfo.RSP_RESULT_CODE_SUCCESS)
						{
							resultCode = authentRsp.resultCode;
							logoffURL = authentRsp.resultInfo;
							
						}else{
							
							resultCode = authentRsp.resultCode;
							errorMessage = authentRsp.resultInfo;
							
							}
			}else{
				
				resultCode = redirectRsp.resultCode;
				errorMessage = redirectRsp.resultInfo;
				
				}
		}

		JSONObject jsonResult = new JSONObject();
		String resString = "AAA_AUTH||";
		try
		{
			// Whether errorMessage is null, not the value of resultCode, decides Result.
			if(errorMessage != null)
			{
				jsonResult.put("Result",-1);
				jsonResult.put("MessageCode", resultCode);
				jsonResult.put("DetailMessage", resString+errorMessage);
								
			}else{
				
				jsonResult.put("Result",0);
				jsonResult.put("MessageCode", resultCode);
				jsonResult.put("DetailMessage", resString+ "Authenticaiton Successful");
				if(logoffURL != null)
					jsonResult.put("logoffURL", logoffURL);
				
				}
			
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		
		return jsonResult.toString();
	}

	/**
	 * GETs the logoff URL and reports the outcome as JSON. Result is 0 only when the reply parses
	 * and carries responseCode 150. A null URL gives Result -1 with MessageCode 0, since
	 * resultCode keeps its initial value.
	 */
	public String doLogoffRequest(final AlsaRioHttpSyncNetwork syncNW, String logoffURL)
	{
		String resString = "AAA_LOGOFF||";
		int resultCode = 0;
		int logoffResult = -1;
		String result = "Successful";

		String errorMessage = null;
		if(logoffURL == null){
			
			errorMessage = resString+"logoff url is null";
			
		}else{

				LocalRspInfo logoffRsp = HandleLocalHttpRequest(syncNW, logoffURL, null, WISPER_REQ_STEP_LOGOFF);

					if(logoffRsp.result == LocalRspInfo.RSP_RESULT_CODE_SUCCESS)
					{
						resultCode = logoffRsp.resultCode;
						logoffResult = 0;
					}else{
						
						resultCode = logoffRsp.resultCode;
						// resultInfo already has a stage prefix, giving for example
						// "AAA_LOGOFF||WisperLogoff||..." in DetailMessage.
						errorMessage = resString+logoffRsp.resultInfo;
						
					}
				}
		
		JSONObject jsonResult = new JSONObject();
		try
		{
			
			jsonResult.put("Result", logoffResult);
			jsonResult.put("MessageCode", resultCode);
			jsonResult.put("DetailMessage", errorMessage != null ? errorMessage : resString+result);

		}catch(JSONException e)
		{
			e.printStackTrace();
		}
			
		return jsonResult.toString();
		
	}

}

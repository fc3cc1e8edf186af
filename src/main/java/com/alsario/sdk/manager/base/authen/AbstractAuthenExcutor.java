/*
 * Sends authentication-related HTTP requests synchronously and turns every response into one JSON
 * string for the app layer. There are two kinds of request: portal fetches go straight to a
 * caller-given URL, and all other requests go to the SDK server. Every request method hands its
 * raw response and an action constant to UnifyHandleSDKHttpResponse. That method checks transport
 * status, parses HTML or JSON, and combines the action's code group and tag with an outcome code.
 * Portal fetches also use the shared field mHttpRedirectURL: a redirect callback fills it, the
 * converter prefers it over parsing HTML, and getPortalURL clears it afterwards.
 */
package com.alsario.sdk.manager.base.authen;

import com.android.volley.Request;
import android.content.Context;

import com.alsario.sdk.http.AlsaRioHttpConstantData;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.manager.SDKCommonConfig;
import com.alsario.sdk.manager.utils.VariousPortalHTMLParser;
import com.alsario.sdk.tools.CommonMethodUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

/**
 * Subclasses inherit the configured network object and the response converter. They implement the
 * six abstract high-level actions, while the concrete methods below each issue one request.
 */
public abstract class AbstractAuthenExcutor {
    //上下文对象
    public Context mContext = null;
    //AlsaRio 同步http访问封装，所有http访问操作都通过这个对象处理
    protected AlsaRioHttpSyncNetwork alsaRioHttpSync = null;
    //重定向回调记录的最后一个重定向url，有值就是个门户地址，请求结束后置为null
    String mHttpRedirectURL = null;
    
    //http相关数据定义开始
    //常量定义, 请求操作的信息码，请求之后需要按照HTTP请求的类型将错误信息转化成SDK错误
    protected final int ALSARIO_SDK_REQ_SMSCODE_GET_PORTAL = 0;
    protected final int ALSARIO_SDK_REQ_AUTHEN_GET_PORTAL = 1;
    protected final int ALSARIO_SDK_REQ_GET_TOKEN = 2;
    protected final int ALSARIO_SDK_REQ_GET_SMSCODE = 3;
    protected final int ALSARIO_SDK_REQ_VERIFY_SMSCODE = 4;
    protected final int ALSARIO_SDK_REQ_GET_SSIDLIST = 5;
    protected final int ALSARIO_SDK_REQ_AUTHEN_V40 = 6;
    protected final int ALSARIO_SDK_REQ_LOGOFF_V40 = 7;
    protected final int ALSARIO_SDK_REQ_ONLY_GET_PORTAL = 8;
    /**
     * Only used as the starting value in getPortalURL, whose switch always replaces it; it has no
     * case in the code or tag lookups.
     */
    protected final int ALSARIO_SDK_REQ_NONE = 10;
    
    //初始化同步http访问对象：超时10秒，重试1次
    public AbstractAuthenExcutor(Context context)
    {
        this.mContext = context;
        alsaRioHttpSync = AlsaRioHttpSyncNetwork.getInstance(context);
        alsaRioHttpSync.setAlsaRioHttpRequestTimeout(10000);
        alsaRioHttpSync.setAlsaRioHttpRequestRetryTimes(1);
        mHttpRedirectURL = null;
    }
    
    //统一方法，将服务器返回的http数据进行解析除去获取重定向url请求地址，其他请求均返回sdk应用层数据处理，包括token
    private String UnifyHandleSDKHttpResponse(AlsaRioHttpSyncNetwork alsaRioHttpSync, int actionType, AlsaRioHttpResponse rsp)
    {
        JSONObject resultObject = null;
        String resultString = null;
        // Starts at zero and may gain error or status flags by OR. The final MessageCode is
        // reqCode | msgcode, so the action group bits and the outcome bits share one integer.
        int msgcode = 0x0;
        String errMsg = null;

        //获取 请求类型码 和 请求类型
        int reqCode = getRequestActionCode(actionType);
        String reqTag = getRequestActionTag(actionType);
        
        //调用通用错误码转换工具函数，将可能的错误信息进行格式化等处理
        //判断 请求动作 是否为 直接获取认证页面
        boolean getPortalOnly = (actionType == ALSARIO_SDK_REQ_SMSCODE_GET_PORTAL || actionType == ALSARIO_SDK_REQ_AUTHEN_GET_PORTAL || actionType == ALSARIO_SDK_REQ_ONLY_GET_PORTAL);
        // Only errorCode and errorMessage of the returned info are read below; getPortalOnly tells
        // the network layer whether this is a raw portal fetch.
        AlsaRioHttpRspErrInfo errorInfo = alsaRioHttpSync.HandleHttpResponse(rsp, true, getPortalOnly);
        
        //保存解析出来的数据对象,以便后面填进sdk格式数据对象
        Map<String, Object> extraData = null;	//使用Map将数据存储起来，便于后期维护和修改
        
        //进来这步的数据有两种可能：1、基础http 访问正确 2、http 访问错误
        if(errorInfo.errorCode == 0) {
            //如果是错误返回码为 0
            msgcode = errorInfo.errorCode;
            // For portal actions the body is treated as HTML text, and for all other actions it is
            // parsed as JSON.
            resultString = (String)rsp.data;
            
            //基础http请求正常，那么下面就判断请求是否为 返回门户页面的请求，如果是则直接解析出超链接对象中的单点登录URL即可
            if((actionType == ALSARIO_SDK_REQ_SMSCODE_GET_PORTAL) || (actionType == ALSARIO_SDK_REQ_AUTHEN_GET_PORTAL) || (actionType == ALSARIO_SDK_REQ_ONLY_GET_PORTAL)) //获取的门户页面
            {
                //从数据包中获取Content-type字段，等于text/html; charset=utf-8形式
                //如果保存了重定向的url地址，那么就不需要进行解析，只需要发过去即可
            	if(mHttpRedirectURL != null) {
            		// A recorded redirect takes priority: the body is not inspected, and the
            		// redirect target itself is reported as the portal URL.
            		errMsg = null;
            		extraData = new HashMap<String, Object>();
            		extraData.put("portalURL", mHttpRedirectURL);
            	} else {
            		// If the header is absent, contentType is null and the else branch reports
            		// "More: null".
            		String contentType = (String)rsp.headers.get("Content-Type");
	                if((contentType != null) && (contentType.startsWith("text/html"))) {
	                    //解析的去除门户的功能
	                    Document jsDoc = CommonMethodUtils.JSoupHTMLParse(resultString);
	                    String portalURL = VariousPortalHTMLParser.parseHTMLForRedirectURL(jsDoc);
	                    // The parser signals an already-authenticated network with this marker. It
	                    // still counts as success because errMsg stays null, so Result is 0 while
	                    // MessageCode carries the already-online flag.
	                    if ("Already onLine".equalsIgnoreCase(portalURL)) {
	                        //表示 已经认证过
	                        msgcode |= SDKCommonConfig.SDK_ERRCODE_HTTP_PORTAL_ALREADY_ONLINE;
	                        errMsg = null;
	                        extraData = new HashMap<String, Object>();
	                        extraData.put("portalURL", "Already onLine");
	                    } else if ((portalURL != null) && (!portalURL.equalsIgnoreCase(""))) {
	                        //表示门户有效，正常获取了门户
	                        errMsg = null;
	                        extraData = new HashMap<String, Object>();
	                        extraData.put("portalURL", portalURL);
	                    } else {
	                    	//portalURL无法解析，返回错误
	                        msgcode |= SDKCommonConfig.SDK_ERRCODE_HTTP_PORTAL_UNKNOWN_PORTAL_WEB;
	                        // A non-null errMsg makes the final Result -1, and the whole parsed
	                        // document is appended for diagnosis.
	                        errMsg = "HTTP Request OK, but resposne is an unknown portal web. More: " + jsDoc.toString();
	                    }
	                } else {
	                    //错误返回码
	                    msgcode |= SDKCommonConfig.SDK_ERRCODE_HTTP_UNKNOWN_CONTENT_TYPE;
	                    errMsg = "HTTP Request OK, but unknown content-type. More: " + contentType;
	                }
            	}
            } 
            else { //其他请求都走aWiFi sdk服务器
                    
                //获取返回结果errMsg
                JSONObject resultJson;
                try {
                	//接口返回的JSON对象
                    resultJson = new JSONObject(resultString);
                    
                    String resultCode = null;
                    // A Result-Code in the JSON body wins, and the response header is consulted
                    // only when the body has none.
                    if (resultJson.has("Result-Code")) {
                        resultCode = resultJson.getString("Result-Code");
                    }
                    if (resultCode == null) {
                    	//JSON中没有Result-Code时，从Header中获取
                        resultCode = (String)rsp.headers.get("Result-Code");
                    }
                    // The comparison is on the string "0", so only that exact text counts as
                    // success.
                    if ((resultCode != null) && (resultCode.equals("0"))) {
                        //返回码为 0 表示请求成功

                        msgcode = errorInfo.errorCode;
                        //以下开始针对接口返回的 resultJson 在转换
                        switch (actionType)
                        {
                            case ALSARIO_SDK_REQ_GET_TOKEN://获取token接口返回JSON:
                            	//token     string  用户访问令牌
                            	//appauth_type  int 认证子类型
                            	//platform_code string 渠道标示
                            	//accountid StringID 用户ID
                            	//dev_id    string  级联客户端mac地址（级联客户端用户认证时需要此字段）
                                extraData = new HashMap<String, Object>();
                                // Each field is copied only when present, and read with getString,
                                // so numeric values arrive as strings.
                                if(resultJson.has("token")) { extraData.put("token", resultJson.getString("token")); }
                                if(resultJson.has("appauth_type")) { extraData.put("appauth_type", resultJson.getString("appauth_type")); }
                                if(resultJson.has("platform_code")) { extraData.put("platform_code", resultJson.getString("platform_code")); }
                                if(resultJson.has("accountid")) { extraData.put("accountid", resultJson.getString("accountid")); }
                                if(resultJson.has("dev_id")) { extraData.put("dev_id", resultJson.getString("dev_id")); }
                                break;
                            case ALSARIO_SDK_REQ_GET_SSIDLIST: //SSID列表接口 返回的data字段即列表
                                extraData = new HashMap<String, Object>();
                                // The data value is stored as-is via get, so a JSON array ends up
                                // nested unchanged under data.ssidList.
                                if(resultJson.has("data")) { extraData.put("ssidList", resultJson.get("data")); }
                                break;
                            // When data is present, the code group and tag are switched to the
                            // token ones, so the caller sees a TOKEN result. Without data, the tag
                            // stays AUTHEN_V40 and data is an empty object.
                            case ALSARIO_SDK_REQ_AUTHEN_V40: //4.0动态认证 接口 返回的data字段即token，此时按token请求返回
                                extraData = new HashMap<String, Object>();
                                if(resultJson.has("data")) {
                                    extraData.put("token", resultJson.getString("data"));
                                    reqCode = SDKCommonConfig.SDK_ACT_AUTH_TOKEN;
                                    reqTag = "TOKEN";
                                }
                                break;
                            // Send-code, verify-code and logoff leave extraData null here, so
                            // their success result has no data key.
                            default:
                                break;
                        }
                    } else {
                        //数据包里面获取Result_code为空或非0, 则 可能出现 访问服务器失败的情况，需要根据数据包中的错误码进行处理
                        errMsg = null;
                        if(resultJson.has("message")) {
                            errMsg = resultJson.getString("message");
                        }
                        if (resultCode != null) {
                            // Example: Result-Code "12" gives SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL
                            // | 12, later ORed with reqCode. The text becomes "…More:12" plus the
                            // server message, if one was given.
                            msgcode = (SDKCommonConfig.SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL | Integer.parseInt(resultCode));
                            errMsg = "HTTP Request OK, but SDK server response error! More:" + resultCode + (errMsg != null ? " " + errMsg : "");
                        } else {
                            // A fixed code used when neither the body nor the header supplies a
                            // Result-Code.
                            msgcode = (0x7FFF);
                            errMsg = "HTTP Request OK, but SDK server response error! More: no result code from sdk server";
                        }
                    }
                } catch (JSONException e) {
					// The raw body is kept first so that the next statements can wrap it into the
					// final parse-error message.
					errMsg = resultString;
					e.printStackTrace();
					msgcode = SDKCommonConfig.SDK_ERRCODE_HTTP_REQ_OK_JSON_PARSING_ERR;
                    errMsg = "HTTP Request OK, Error accured when Parsing JSON ! More:" + errMsg;
				}
            }
        } else {
            //基础http请求不是0，则拿出其的返回code，和错误信息，之后转化为sdk错误信息
            msgcode = errorInfo.errorCode;
            // Transport-level failure: the network layer's code and message are passed through
            // unchanged, apart from the action group and tag added below.
            errMsg = errorInfo.errorMessage;
        }
        //基础http请求组装完毕，准备类实例化数据，准备返回App应用层
        JSONObject resultJSON =  new JSONObject();
        try {
            // Result depends only on whether errMsg is set. Example of an error:
            // {"Result":-1,"MessageCode":reqCode|msgcode,"DetailMessage":"TOKEN||…"}.
            if (errMsg != null) {
                resultJSON.put("Result", -1);
                resultJSON.put("MessageCode", reqCode | msgcode);
                resultJSON.put("DetailMessage", reqTag + errMsg);
            } else {
                //数据包里面获取Result_code为 0, 则 认证成功，进入应用层处理
                resultJSON.put("Result", 0);
                resultJSON.put("MessageCode", reqCode | msgcode);
                resultJSON.put("DetailMessage", reqTag + "Successful");
                
                if(extraData != null) {
                    // The collected map becomes a nested JSON object under "data", for example
                    // {"portalURL":…} or {"token":…}.
                    resultJSON.put("data", new JSONObject(extraData));
                }
            }
        } catch (JSONException e) {
            // Null marks that building the result failed, which sends control to the raw-message
            // fallback below.
            resultJSON = null;
            e.printStackTrace();
        }
        
        if(resultJSON != null) {
            resultString = resultJSON.toString();
        } else { //处理最后的最后，基本上不会走的这里,很极端的测试情况下才有可能进来
            // Fallback returns the bare error text without the JSON wrapper, which is null if no
            // error had been recorded.
            resultString = errMsg;
        }
        return resultString;
    }
    
    //获取请求类型位的定义
    private int getRequestActionCode(int requestAction) {
        // Unlisted actions, including ALSARIO_SDK_REQ_NONE, give group 0. ONLY_GET_PORTAL shares
        // group 0x82 with GET_SMSCODE, so only the tag tells them apart.
        int reqCode = 0;
        // Maps an action constant to its code group, which is later ORed into MessageCode.
        switch (requestAction)
        {
            case ALSARIO_SDK_REQ_SMSCODE_GET_PORTAL:
            case ALSARIO_SDK_REQ_AUTHEN_GET_PORTAL:
                reqCode = SDKCommonConfig.SDK_ACT_AUTH_PORTAL;  //前台门户
                break;
            case ALSARIO_SDK_REQ_GET_TOKEN:
                reqCode = SDKCommonConfig.SDK_ACT_AUTH_TOKEN;  //token
                break;
            case ALSARIO_SDK_REQ_GET_SMSCODE:
            case ALSARIO_SDK_REQ_ONLY_GET_PORTAL:
                reqCode = SDKCommonConfig.SDK_ACT_SMSCODE_SEND;  //后台短信验证码
                break;
            case ALSARIO_SDK_REQ_VERIFY_SMSCODE:
                reqCode = SDKCommonConfig.SDK_ACT_SMSCODE_VERIFY; //SMS Code Authen
                break;
            case ALSARIO_SDK_REQ_GET_SSIDLIST:
                reqCode = SDKCommonConfig.SDK_ACT_SSIDLIST;  //SSID列表
                break;
            case ALSARIO_SDK_REQ_AUTHEN_V40:
            	reqCode = SDKCommonConfig.SDK_ACT_DIRECT_AUTH;  //动态认证接口
            	break;
            case ALSARIO_SDK_REQ_LOGOFF_V40:
            	reqCode = SDKCommonConfig.SDK_ACT_DIRECT_LOGOFF;  //注销接口
            	break;
        }
        return reqCode;
    }
    
    /**
     * Unlisted actions get an empty tag, so their DetailMessage starts with just "||". Example:
     * GET_SSIDLIST success gives "SSIDLIST||Successful".
     */
    private String getRequestActionTag(int requestAction) {
        String reqTag = "";
        switch (requestAction)
        {
            case ALSARIO_SDK_REQ_SMSCODE_GET_PORTAL:
                reqTag = "SMSCODE_PORTAL";
                break;
            case ALSARIO_SDK_REQ_AUTHEN_GET_PORTAL:
                reqTag = "AUTH_PORTAL";
                break;
            case ALSARIO_SDK_REQ_GET_TOKEN:
                reqTag = "TOKEN";
                break;
            case ALSARIO_SDK_REQ_GET_SMSCODE:
                reqTag = "SMSCODE";
                break;
            case ALSARIO_SDK_REQ_VERIFY_SMSCODE:
                reqTag = "VERIFYCODE";
                break;
            case ALSARIO_SDK_REQ_GET_SSIDLIST:
                reqTag = "SSIDLIST";
                break;
            case ALSARIO_SDK_REQ_AUTHEN_V40:
            	reqTag = "AUTHEN_V40";
            	break;
            case ALSARIO_SDK_REQ_LOGOFF_V40:
            	reqTag = "LOGOFF_V40";
            	break;
            case ALSARIO_SDK_REQ_ONLY_GET_PORTAL:
            	reqTag = "INDEPANDENT_PORTAL";
            	break;
        }
        reqTag += "||";
        return reqTag;
    }
    //http相关数据定义结束
    
    //DefaultAuthenExcutor实现的SDKManager动作
    public abstract String getSMSIdentifyCode(String phoneNumber);
    public abstract String checkIdentifiedCode(String phoneNumber, String identifyCode);
    public abstract String getNetworkPortalURL(boolean isForceNet);
    public abstract String getAlsaRioSSIDList();
    public abstract String doAuthentication(String acc, String code);
    public abstract String doLogoffRequest_V4(String token);
    
    //4.0动态认证
    public String doAuthenActionForth(final String user_number, final String user_mac, final String user_ip, final String user_public_ip, final String dev_id, final String ap_mac, final String ssid, final String ac_name)
    {
        // The first four fields are put even when their value is null, while the last four are
        // added only when non-null.
        Map<String, String> mapData = new HashMap<String, String>();
        mapData.put("user_number", user_number);
        mapData.put("user_mac", user_mac);
        mapData.put("user_ip", user_ip);
        mapData.put("dev_id", dev_id);
        if(user_public_ip != null) { mapData.put("user_public_ip", user_public_ip); }
        if(ap_mac != null) { mapData.put("ap_mac", ap_mac); }
        if(ssid != null) { mapData.put("ssid", ssid); }
        if(ac_name != null) { mapData.put("ac_name", ac_name); }

        // Each SDK-server method differs only in this header action name, its form fields and the
        // action constant passed to the converter.
        Map<String, String> header_field = alsaRioHttpSync.generateAlsaRioSDKHeader("AlsarioAuth", null, null);
        AlsaRioHttpResponse rsp = alsaRioHttpSync.HandleSyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, mapData, header_field, Request.Method.POST, 2, null); //网络同步直接返回结果
        
        // On success the data field is returned under the token key and the tag becomes TOKEN, as
        // set in the converter.
        return UnifyHandleSDKHttpResponse(alsaRioHttpSync, ALSARIO_SDK_REQ_AUTHEN_V40, rsp);
    }
    
    //请求注销
    public String doLogoffRequstForth(final String user_number)
    {
        Map<String, String> mapData = new HashMap<String, String>();
        mapData.put("user_number", user_number);
        
        // Logoff success carries no data, because LOGOFF_V40 falls into the converter's default
        // case.
        Map<String, String> header_field = alsaRioHttpSync.generateAlsaRioSDKHeader("AlsarioKick ", null, null);
        AlsaRioHttpResponse rsp = alsaRioHttpSync.HandleSyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, mapData, header_field, Request.Method.POST, 2, null); //网络同步直接返回结果
        return UnifyHandleSDKHttpResponse(alsaRioHttpSync, ALSARIO_SDK_REQ_LOGOFF_V40, rsp);
    }
    
    /**
     * 传入的url跟requestAction应该相互对应
     * @param requestAction 1为认证门户，2为独立门户，其他为短信验证码门户
     * @param hostURL 需要访问的地址
     * @return sdk格式的结果JSON字符串
     */
    public String getPortalURL(int requestAction, final String hostURL) {
    	// Defaults the pass-through flag to true.
    	return getPortalURL(requestAction, hostURL, true);
    }
    
    /**
    *
    * @param requestAction 1为认证门户，2为独立门户，其他为短信验证码门户
    * @param hostURL  需要进行访问的完整地址
    * @param bool 透传给同步http请求
    * @return String 如果包含 portalURL 就是获取到的门户认证连接
    */
   public String getPortalURL(int requestAction, final String hostURL, final boolean bool)
   {
	   // Example: requestAction 1 gives AUTHEN_GET_PORTAL (tag AUTH_PORTAL), and 2 gives
	   // ONLY_GET_PORTAL (tag INDEPANDENT_PORTAL). 0, 3 or any other value gives
	   // SMSCODE_GET_PORTAL.
	   int aReqType = ALSARIO_SDK_REQ_NONE;
	   switch(requestAction) {
	   case 1:
		   aReqType = ALSARIO_SDK_REQ_AUTHEN_GET_PORTAL;
		   break;
	   case 2:
		   aReqType = ALSARIO_SDK_REQ_ONLY_GET_PORTAL;
		   break;
	   default:
		   aReqType = ALSARIO_SDK_REQ_SMSCODE_GET_PORTAL;
		   break;
	   }
	   
	   //这个请求不需要后台服务器进行解析，只需要返回 http 原始请求即可，注意后面传入的rawHTTP参数
	   Map<String, String> mapData = null;
	   //使用 CDMA+WLAN 作为 User-Agent
	   Map<String, String> header_field = new HashMap<String, String>();
	   header_field.put("User-Agent", "CDMA+WLAN");
	   // A GET with no form data. Unlike the server calls, it passes 0 instead of 2, plus the
	   // caller's flag and a redirect callback.
	   AlsaRioHttpResponse rsp = alsaRioHttpSync.HandleSyncHttpRequest(hostURL, mapData, header_field, Request.Method.GET, 0, bool, new AlsaRioHttpSyncNetwork.AlsaRioHttpHandleRedirect(){
		@Override
		public void getHttpRedirectURL(String url) {
			// Stores the redirect on the instance, because the converter reads mHttpRedirectURL
			// rather than receiving it as an argument.
			mHttpRedirectURL = url;
				return;			
		}}
	   );
	   String result = UnifyHandleSDKHttpResponse(alsaRioHttpSync, aReqType, rsp);
	   // Clearing after conversion keeps one call's redirect from being reported as the portal of
	   // the next portal request.
	   if(mHttpRedirectURL != null) {
		   mHttpRedirectURL = null;
	   }
	   return result;
   }
    
   /**
    * 获取服务器下发的ssid列表，服务器返回的JSON当中ssid列表中的name字段用于传入下一个接口doAuthenActionForth当中的ssid参数
    * @return sdk格式的结果JSON字符串
    */
   public String getSsidList()
   {
       Map<String, String> mapData = new HashMap<String, String>();
       // The only form field sent for the SSID list.
       mapData.put("version", "1.0");
       
       //SDK访问服务器获取下发的SSID列表
       Map<String, String> header_field = alsaRioHttpSync.generateAlsaRioSDKHeader("GetAlsarioSsidList", null, null);
       AlsaRioHttpResponse rsp = alsaRioHttpSync.HandleSyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, mapData, header_field, Request.Method.POST, 2, null); //网络同步直接返回结果
       return UnifyHandleSDKHttpResponse(alsaRioHttpSync, ALSARIO_SDK_REQ_GET_SSIDLIST, rsp);
   }
   
   //获取token
   public String getTokenMethod(final String phone, final String auth_unqid, final String ter_mac, final String ter_ip, final String imei, final String app_id, final String portal_url)
   {
       // All seven fields are put without null checks, and a success result copies up to five
       // token-related fields into data.
       Map<String, String> mapData = new HashMap<String, String>();
       mapData.put("phone", phone);
       mapData.put("auth_unqid", auth_unqid);
       mapData.put("ter_mac", ter_mac);
       mapData.put("ter_ip", ter_ip);
       mapData.put("imei", imei);
       mapData.put("app_id", app_id);
       mapData.put("portal_url", portal_url);
       Map<String, String> header_field = alsaRioHttpSync.generateAlsaRioSDKHeader("GetToken", null, null);
       AlsaRioHttpResponse rsp = alsaRioHttpSync.HandleSyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, mapData, header_field, Request.Method.POST, 2, null); //网络同步直接返回结果
       return UnifyHandleSDKHttpResponse(alsaRioHttpSync, ALSARIO_SDK_REQ_GET_TOKEN, rsp);
   }
    //获取验证码请求方法
    public String sendSmsIdentifyCodeReq(final String phone, final String ter_mac, final String portal_url)
    {
        //获取验证码： 数据包部分有三个参数： phone :  手机号码，   ter_mac  用户设备MAC地址  ， portal_url ： 用户落地页URL
        Map<String, String> mapData = new HashMap<String, String>();
        mapData.put("phone", phone);
        mapData.put("ter_mac", ter_mac);
        mapData.put("portal_url", portal_url);
        Map<String, String> header_field = alsaRioHttpSync.generateAlsaRioSDKHeader("SendRegisterCode", null, null);  //生成SDK的HTTP Header
        AlsaRioHttpResponse rsp = alsaRioHttpSync.HandleSyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, mapData, header_field, Request.Method.POST, 2, null); //网络同步直接返回结果
        // Converted as GET_SMSCODE, whose success result has no data key; failures carry the
        // server's Result-Code and message.
        return UnifyHandleSDKHttpResponse(alsaRioHttpSync, ALSARIO_SDK_REQ_GET_SMSCODE, rsp);
    }
    
    //校验验证码
    public String verifyIdentifyCode(final String phone, final String code, final String ter_mac)
    {
        //校验验证码： 数据包部分有三个参数： phone :  手机号码，   code :  验证码  ， ter_mac ： 用户设备MAC地址
        
        Map<String, String> mapData = new HashMap<String, String>();
        mapData.put("phone", phone);
        mapData.put("code", code);
        mapData.put("ter_mac", ter_mac);
        Map<String, String> header_field = alsaRioHttpSync.generateAlsaRioSDKHeader("RegisterNewUser", null, null);  //生成SDK的HTTP Header
        AlsaRioHttpResponse rsp = alsaRioHttpSync.HandleSyncHttpRequest(AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST, mapData, header_field, Request.Method.POST, 2, null); //网络同步直接返回结果
        // Converted as VERIFY_SMSCODE; like send-code, success returns only Result, MessageCode
        // and DetailMessage.
        return UnifyHandleSDKHttpResponse(alsaRioHttpSync, ALSARIO_SDK_REQ_VERIFY_SMSCODE, rsp);
    }
}

/*
 * Runs a captive-portal login and logoff flow through one shared instance, and turns most replies
 * into a JSON string with Result, MessageCode, an optional DetailMessage and an optional data
 * object. Login first asks for the portal URL and reads dev_id, ac_name and gw_port from it. The
 * older path then fetches a token and dispatches on its appauth_type; the newer path sends a
 * direct request and adds an AP gateway login when a token comes back. Logoff follows the same
 * split, by stored authentication type or by token alone. The static helpers gatherResultData and
 * generateResultJson build the data map and the final JSON, and in the login methods a
 * JSONException becomes Result -1 with a message naming the step that failed.
 */
package com.alsario.sdk.manager.base.authen;

import android.content.Context;

import com.alsario.sdk.manager.SDKCommonConfig;
import com.alsario.sdk.tools.CommonMethodUtils;
import com.alsario.sdk.tools.MobileDeviceInfo;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext and alsaRioHttpSync, used throughout, are not declared here and come from the parent
 * class.
 */
public class DefaultAuthenExcutor extends AbstractAuthenExcutor {
	
	/**
	 * 本地消息分隔符
	 */
	public static final String RESULT_MESSAGE_SPLIT = "||";
	
	/**
	 * 认证APPID
	 */
	public static final String ALSARIO_AUTHEN_APP_ID = "YOUR_ALSARIO_APP_ID";
	
	/**
	 * Created lazily by getmInstance; only the Context given on the first call is kept, and later
	 * calls ignore their argument.
	 */
	private static DefaultAuthenExcutor mInstance = null;
	private DefaultAuthenExcutor(Context mContext) {
		super(mContext);
	}
	public static DefaultAuthenExcutor getmInstance(Context mContext) {
		if(mInstance==null){
			mInstance = new DefaultAuthenExcutor(mContext);
		}
		return mInstance;
	}
	//0.2  发送短信验证码
	@Override
	public String getSMSIdentifyCode(String phoneNumber) {
		// If the portal lookup reply cannot be parsed, the exception is only printed and that raw
		// lookup reply is returned.
		String result= null;
		try{
			// 0获取URL
			result = getPortalURL(0, "http://www.baidu.com/");
			JSONObject mainJson = new JSONObject(result);
			int urlResult = mainJson.getInt("Result");
			// Result 0 marks a successful lookup; any other value skips the SMS request and
			// returns the lookup reply unchanged.
			if(urlResult==0){
				JSONObject jsonData = mainJson.getJSONObject("data");
				String portalURL = jsonData.has("portalURL")?jsonData.getString("portalURL"):"";
				// A device that is already online has no portal to report, so an empty portal URL
				// is sent with the SMS request.
				if(portalURL.equalsIgnoreCase("Already onLine")){
					portalURL = "";
				}
				// 发送validateCode
				result  = sendSmsIdentifyCodeReq(phoneNumber,MobileDeviceInfo.getMobileDeviceInstance(mContext).getLocalMacAddress(),portalURL);
			}else{
				mainJson.getString("DetailMessage");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// Holds either the SMS request reply or, when the lookup failed, the lookup reply itself;
		// neither is rewrapped by generateResultJson.
		return result;
	}

	/**
	 * 
	 * @param authenType null 以及""表示无
	 * @param devId null 以及""表示无
	 * @param platformCode null 以及""表示无
	 * @param logoffUrl null 以及""表示无
	 * @param token null 以及""表示无
	 * @param thirdToken null 以及""表示无
	 * @param acName null 以及""表示无
	 * @param accountId null 以及""表示无
	 * @param portalUrl null 以及""表示无
	 * @return
	 */
	public static Map gatherResultData(String authenType,String devId,String platformCode,
			 String logoffUrl,String token,String thirdToken,String acName,String accountId,String portalUrl){
		// Null is mapped to "" first, so null and empty mean the same thing: the field is left
		// out.
		if(authenType==null)authenType="";
		if(devId==null)devId="";
		if(platformCode==null)platformCode="";
		if(logoffUrl==null)logoffUrl="";
		if(token==null)token="";
		if(thirdToken==null)thirdToken="";
		if(acName==null)acName="";
		if(accountId==null)accountId="";
		if(portalUrl==null)portalUrl="";
		HashMap<String, String> map = new HashMap<String, String>();
		// Only non-empty values become keys. For example, passing only authenType "AP_AUTH" and
		// acName "x" gives a map with exactly authen_type and ac_name.
		if(!"".equals(authenType))
		map.put("authen_type", authenType);
		if(!"".equals(devId))
		map.put("dev_id", devId);
		if(!"".equals(platformCode))
		map.put("platform_code", platformCode);
		if(!"".equals(logoffUrl))
		map.put("logoffUrl", logoffUrl);
		if(!"".equals(token))
		map.put("token", token);
		if(!"".equals(thirdToken))
		map.put("thirdToken", thirdToken);
		if(!"".equals(acName))
		map.put("ac_name", acName);
		if(!"".equals(accountId))
		map.put("accountId", accountId);
		if(!"".equals(portalUrl))
		map.put("portalUrl",portalUrl);
		return map;
	}
	//0.3 检测校验码是否正确
	@Override
	public String checkIdentifiedCode(String phoneNumber, String identifyCode) {
		// The device MAC address is sent with the phone number and code, matching what
		// getSMSIdentifyCode sends.
		return verifyIdentifyCode(phoneNumber,  identifyCode,MobileDeviceInfo.getMobileDeviceInstance(mContext).getLocalMacAddress());
	}
	
	/**
	 * 0.4  Json 结果转换器
	 * @param mainResultCode
	 * @param mainMessageCode
	 * @param mainMessageDetail
	 * @param dataMap null 以及""表示无
	 * @return
	 */
	public static String generateResultJson(int mainResultCode,int mainMessageCode,String mainMessageDetail,Map dataMap){
		// A null detail is treated like an empty one, and the DetailMessage key is then omitted.
		if(mainMessageDetail==null)mainMessageDetail="";
		// Returned only if building the JSON throws.
		String defaultReturn = "aabbcc";
		JSONObject mainReturn = new JSONObject();
		try{
			mainReturn.put("Result", mainResultCode);
			mainReturn.put("MessageCode",mainMessageCode);
			if(!"".equals(mainMessageDetail))
			mainReturn.put("DetailMessage",mainMessageDetail);
			// A null or empty map adds no data key. For example, (0, 0, null, null) yields
			// {"Result":0,"MessageCode":0}.
			if(dataMap!=null&&dataMap.size()>0){
				JSONObject jsonData = new JSONObject(dataMap);
				mainReturn.put("data",jsonData);
			}
		}catch(JSONException je){
			return defaultReturn;
		}
		return mainReturn.toString();
	}
	
	@Override
	public String getNetworkPortalURL(boolean isForceNet) {
		// Passes the caller's force flag to the three-argument lookup; login V4 uses the same
		// overload with false.
		return getPortalURL(2, "http://www.baidu.com/",isForceNet);
	}
	
	@Override
	public String getAlsaRioSSIDList() {
		return getSsidList();
	}
	
	@Override
	public String doAuthentication(String acc,String code){
		//开始认证
		return SDKCommonConfig.SDK_VERION_STR==null||SDKCommonConfig.SDK_VERION_STR.startsWith("1.0")?doAuthentication_V3(acc,code):doAuthentication_V4(acc,code);
	}

	public String doAuthentication_V3(String acc, String code) {
		String portalURL = null;
		String devId  = null;
		String acName = null;
		String gatewayPort =null;
		MobileDeviceInfo mobileDevice = null;
		String macAddress =null;
		String ipAddress =null;
		String iMEICode  =null;
		String tokenResult = null;
		String appToken =null;
		String appauthType = null;
		String resultAuthen = null;
		String thirdPlatformCode = null;
		// 认证结果
		int resultCode = 0;
		int messageCode = 0;
		String messageDetail = null;
		Map dataMap  = null;
		// errType records the stage reached, so the catch block can say which step's JSON failed;
		// -1 marks that a reply has already been built.
		int errType = 0;//1 获取portal网址出错 2 获取token出错 3 认证失败
		try{
			//1.  获取portalURL
			portalURL  = getPortalURL(1, "http://www.baidu.com/");
			// Set only after the lookup returns, so a parse failure of its reply is reported as a
			// portal URL failure.
			errType=1;
			JSONObject mainJson = new JSONObject(portalURL);
			// A failed lookup is passed through with its own Result, MessageCode and DetailMessage
			// and no data.
			if(mainJson.getInt("Result")!=0){
				errType=-1;
				resultCode = mainJson.getInt("Result");
				messageCode = mainJson.getInt("MessageCode");
				messageDetail = mainJson.getString("DetailMessage");
				return generateResultJson(resultCode, messageCode, messageDetail, dataMap);
			}
			JSONObject jsonData = mainJson.getJSONObject("data");
			portalURL = jsonData.has("portalURL")?jsonData.getString("portalURL"):"";
			// When the device is already online, the lookup's Result and MessageCode are reported
			// with the fixed detail "Already onLine" and no data.
			if(portalURL.equalsIgnoreCase("Already onLine")){
				errType=-1;
				resultCode = mainJson.getInt("Result");
				messageCode = mainJson.getInt("MessageCode");
				messageDetail="Already onLine";
				return generateResultJson(resultCode, messageCode, messageDetail, null);
			}
			
			//2.  获取token
			devId = CommonMethodUtils.getNeedParamsFromUrl(portalURL, "dev_id="); 
			acName = CommonMethodUtils.getNeedParamsFromUrl(portalURL, "ac_name=");
			gatewayPort    = CommonMethodUtils.getNeedParamsFromUrl(portalURL, "gw_port=");
			// A portal URL without gw_port falls back to port 2060, which the AP branch uses to
			// reach the gateway.
			if(gatewayPort==null){
				gatewayPort = "2060";
			}
			mobileDevice = MobileDeviceInfo.getMobileDeviceInstance(mContext);
			
			macAddress = mobileDevice.getLocalMacAddress();
			ipAddress = mobileDevice.getLocalIpAddress();
			iMEICode   = mobileDevice.getIMEICode();
			
			// The token request carries the user's account and code, the device MAC, IP and IMEI,
			// the app id constant and the portal URL.
			tokenResult = getTokenMethod(acc, code, macAddress, ipAddress, iMEICode, ALSARIO_AUTHEN_APP_ID, portalURL);
			errType=2;
			JSONObject tokenJson = new JSONObject(tokenResult);
			resultCode = tokenJson.getInt("Result");
			// Each token field is optional; a missing appauth_type stays null and leads to the
			// unknown-type branch below.
			if(resultCode==0){
				JSONObject tokenJsonData = tokenJson.getJSONObject("data");
				appToken  = tokenJsonData.has("token")?tokenJsonData.getString("token"):null;
				appauthType = tokenJsonData.has("appauth_type")?tokenJsonData.getString("appauth_type"):null;
				thirdPlatformCode = tokenJsonData.has("platform_code")?tokenJsonData.getString("platform_code"):null;
				if(tokenJsonData.has("accountid")){
					tokenJsonData.getString("accountid");
				}
			}else{
				errType=-1;
				resultCode = tokenJson.getInt("Result");
				messageCode = tokenJson.getInt("MessageCode");
				messageDetail = tokenJson.getString("DetailMessage");
				// On a token failure, the reply still carries dev_id, ac_name and the decoded
				// portal URL in data.
				dataMap  = gatherResultData(null, devId, null, null, null, null, acName, null, URLDecoder.decode(portalURL));
				return generateResultJson(resultCode, messageCode, messageDetail, dataMap);
			}
			
			errType=3;
			//3.  通用认证
			JSONObject resultJson;
			// appauth_type picks the backend. AP sends to the DHCP gateway on gw_port, AC uses
			// ac_name and the device IP, AAA posts to the portal URL itself, and THIRD uses a
			// third-party request built from the portal query string.
			if("AP_AUTH".equals(appauthType)){
				APAuthenticationImpl apAuthenticationImpl = new APAuthenticationImpl(alsaRioHttpSync);
				String apUrl = apAuthenticationImpl.getAuthenRequestURL(mobileDevice.getDhcpGatewayAddr(), gatewayPort);
				Map apParams = apAuthenticationImpl.generateAuthenParams(acc, appToken, devId,portalURL);
				resultAuthen =  apAuthenticationImpl.AlsaRioAuthen(apUrl, apParams);
				resultJson = new JSONObject(resultAuthen);
				dataMap  = gatherResultData(appauthType, devId, thirdPlatformCode, null, appToken, null,acName, null, URLDecoder.decode(portalURL));
				
			}else if("AC_AUTH".equals(appauthType)){
				ACAuthenticationImpl acAuthenticationImpl = new ACAuthenticationImpl(alsaRioHttpSync);
				String acUrl = acAuthenticationImpl.getAuthenRequestURL();
				Map acParams = acAuthenticationImpl.generateAuthenParams(acc, appToken, acName, ipAddress);
				resultAuthen = acAuthenticationImpl.AlsaRioAuthen(acUrl, acParams);
				resultJson = new JSONObject(resultAuthen);
				// AC and AAA replies may carry a logoffURL; it is returned in data so
				// doLogoffRequest_V3 can use it later.
				String logoffUrl = resultJson.has("logoffURL")?resultJson.getString("logoffURL"):null;
				dataMap  = gatherResultData(appauthType, devId, thirdPlatformCode, logoffUrl, appToken, null, acName, null, URLDecoder.decode(portalURL));
				
			}else if("AAA_AUTH".equals(appauthType)){
				AAAAuthenticationImpl aaaAuthenticationImpl = new AAAAuthenticationImpl(alsaRioHttpSync);
				String aaaUrl = portalURL;
				Map aaaParams = aaaAuthenticationImpl.generateAuthenParams(acc, appToken);
				resultAuthen = aaaAuthenticationImpl.AlsaRioAuthen(aaaUrl, aaaParams);
				resultJson = new JSONObject(resultAuthen);
				String logoffUrl = resultJson.has("logoffURL")?resultJson.getString("logoffURL"):null;
				dataMap  = gatherResultData(appauthType, devId, thirdPlatformCode, logoffUrl, appToken, null, acName, null, URLDecoder.decode(portalURL));
			}else if("THIRD_AUTH".equals(appauthType)){
				// Takes the query string after the first '?', or "" if there is none; for
				// "a?b=1&c=2" it gives "b=1&c=2".
				String path = portalURL.indexOf("?")==-1?"":portalURL.substring(portalURL.indexOf("?")+1);
				ThirdPlatformAuthenImpl thirdPlatformAuthenImpl = new ThirdPlatformAuthenImpl(alsaRioHttpSync);
				String thirdPlatformAuthenUrl = thirdPlatformAuthenImpl.getAuthenRequestURL();
				Map thirdPlatformParams = thirdPlatformAuthenImpl.generateAuthenParams(acc, code, macAddress, ipAddress, iMEICode, appToken, thirdPlatformCode, path);
				resultAuthen = thirdPlatformAuthenImpl.AlsaRioAuthen(thirdPlatformAuthenUrl, thirdPlatformParams);
				resultJson = new JSONObject(resultAuthen);
				// A thirdToken from the third-party reply is returned in data alongside the app
				// token.
				String thirdToken = resultJson.has("thirdToken")?resultJson.getString("thirdToken"):null;
				dataMap  = gatherResultData(appauthType, devId, thirdPlatformCode, null, appToken, thirdToken, acName, null, URLDecoder.decode(portalURL));
			}else{
				// An unknown or missing type gives Result -1 with MessageCode 0, because no
				// earlier step set it on this path, and no data.
				String unknownTypeDetail = "Authentication"+RESULT_MESSAGE_SPLIT+"unknown Authentication type: "+appauthType;
				return generateResultJson(-1, messageCode, unknownTypeDetail, dataMap);
			}
			// If the backend reply lacks any of these keys, the catch reports an authentication
			// failure and keeps the dataMap already gathered.
			resultCode = resultJson.getInt("Result");
			messageCode = resultJson.getInt("MessageCode");
			messageDetail = resultJson.getString("DetailMessage");
			return generateResultJson(resultCode, messageCode, messageDetail, dataMap);
		}catch(JSONException e){
			String errorDetail = null;
			if(errType==1){
				errorDetail = "Authentication"+RESULT_MESSAGE_SPLIT+ "Get portal url Failed "+e.getMessage();
			}else if(errType==2){
				errorDetail = "Authentication"+RESULT_MESSAGE_SPLIT+"Get token Failed "+e.getMessage();
			}else if(errType==3){
				errorDetail = "Authentication"+RESULT_MESSAGE_SPLIT+"Authentication Failed "+e.getMessage();
			}
			// With errType -1 or 0 the detail stays null, so the error JSON has no DetailMessage.
			return generateResultJson(-1, messageCode, errorDetail, dataMap);
		}
	}
	
	/**
	 * 新认证方法
	 * @param acc
	 * @param code
	 * @return
	 */
	public String doAuthentication_V4(String acc, String code) {
		String portalURL = null;
		String devId  = null;
		String acName = null;
		String gatewayPort =null;
		String gatewayId = null;
		MobileDeviceInfo mobileDevice = null;
		String directJson = null;
		String resultAuthen = null;
		// 认证结果
		int resultCode = 0;
		int messageCode = 0;
		String messageDetail = null;
		Map dataMap  = null;
		String macAddress = null;
		String ipAddress = null;
		String wifiName = null;
		int errType = 0;//1 获取portal网址出错 2: 直接认证 3 AP认证
		try{
			//1.  获取portalURL
			portalURL  = getPortalURL(1, "http://www.baidu.com/",false);
			errType=1;
			JSONObject mainJson = new JSONObject(portalURL);
			if(mainJson.getInt("Result")!=0){
				errType=-1;
				resultCode = mainJson.getInt("Result");
				messageCode = mainJson.getInt("MessageCode");
				messageDetail = mainJson.getString("DetailMessage");
				return generateResultJson(resultCode, messageCode, messageDetail, dataMap);
			}
			JSONObject jsonData = mainJson.getJSONObject("data");
			portalURL = jsonData.has("portalURL")?jsonData.getString("portalURL"):"";
			// Same already-online short cut as V3: the lookup's codes with the fixed detail and no
			// data.
			if(portalURL.equalsIgnoreCase("Already onLine")){
				errType=-1;
				resultCode = mainJson.getInt("Result");
				messageCode = mainJson.getInt("MessageCode");
				messageDetail="Already onLine";
				return generateResultJson(resultCode, messageCode, messageDetail, null);
			}
			//2.  直接认证
			devId = CommonMethodUtils.getNeedParamsFromUrl(portalURL, "dev_id="); 
			acName = CommonMethodUtils.getNeedParamsFromUrl(portalURL, "ac_name=");
			gatewayId    = CommonMethodUtils.getNeedParamsFromUrl(portalURL, "gw_id=");
			gatewayPort    = CommonMethodUtils.getNeedParamsFromUrl(portalURL, "gw_port=");
			// Same 2060 fallback as V3 when gw_port is missing.
			if(gatewayPort==null)gatewayPort = "2060";
			mobileDevice = MobileDeviceInfo.getMobileDeviceInstance(mContext);
			macAddress = mobileDevice.getLocalMacAddress();
			ipAddress = mobileDevice.getLocalIpAddress();
			wifiName = mobileDevice.getConnectedWifiSSId();
			// The direct request sends the account, MAC, IP, dev_id, connected SSID and ac_name,
			// with null for the two other arguments.
			directJson  = doAuthenActionForth(acc, macAddress, ipAddress, null, devId, null, wifiName, acName);
			errType=2;
			JSONObject directObj = new JSONObject(directJson);
			resultCode = directObj.getInt("Result");
			
			if(resultCode==0){
				JSONObject tokenJsonData = directObj.getJSONObject("data");
				String token = tokenJsonData.has("token")?tokenJsonData.getString("token"):null;
				// The presence of a token decides the mode: with a token an AP gateway login
				// follows; without one the direct reply is final and is labelled OTHER_AUTH_V4.
				String authenType =  token != null ?  "AP_AUTH_V4":"OTHER_AUTH_V4";
				//3.  AP认证
				if("AP_AUTH_V4".equals(authenType)){
					APAuthenticationImpl apAuthenticationImpl = new APAuthenticationImpl(alsaRioHttpSync);
					String apUrl = apAuthenticationImpl.getAuthenRequestURL(mobileDevice.getDhcpGatewayAddr(), gatewayPort);
					Map apParams = apAuthenticationImpl.generateAuthenParams(acc, token, devId,portalURL);
					resultAuthen =  apAuthenticationImpl.AlsaRioAuthen(apUrl, apParams);
					// Set only after the AP request returns, so a bad AP reply is reported as an
					// AP failure, not a direct one.
					errType = 3;
					JSONObject resultJson = new JSONObject(resultAuthen);
					dataMap  = gatherResultData(authenType, devId, null, null, token, null,acName, null, URLDecoder.decode(portalURL));
					resultCode = resultJson.getInt("Result");
					messageCode = resultJson.getInt("MessageCode");
					messageDetail = resultJson.getString("DetailMessage");
				}else{
					//当作直接认证
					errType = 3;
					// Here token is null, so gatherResultData leaves the token key out of data.
					dataMap  = gatherResultData(authenType, devId, null, null, token, null,acName, null, URLDecoder.decode(portalURL));
					resultCode = directObj.getInt("Result");
					messageCode = directObj.getInt("MessageCode");
					messageDetail = directObj.getString("DetailMessage");
				}
			}else{
				errType=-1;
				resultCode = directObj.getInt("Result");
				messageCode = directObj.getInt("MessageCode");
				messageDetail = directObj.getString("DetailMessage");
				// A failed direct request still returns dev_id, ac_name and the portal URL in
				// data, but no authen_type.
				dataMap  = gatherResultData(null, devId, null, null, null, null,acName, null, URLDecoder.decode(portalURL));
			}
			return generateResultJson(resultCode, messageCode, messageDetail, dataMap);
		}catch(JSONException e){
			if(errType==1){
				messageDetail = "Authentication_V4"+RESULT_MESSAGE_SPLIT+ "Get portal url Failed "+e.getMessage();
			}else if(errType==2){
				messageDetail = "Authentication_V4"+RESULT_MESSAGE_SPLIT+"Direct Authentication Failed "+e.getMessage();
			}else if(errType==3){
				messageDetail = "Authentication_V4"+RESULT_MESSAGE_SPLIT+"AP Authentication Failed "+e.getMessage();
			}else{
				// A failure outside the three stages gives Result -1 with no DetailMessage.
				messageDetail = null;
			}
			resultCode = -1;
			return generateResultJson(resultCode, messageCode, messageDetail, dataMap);
		}
	
		
	}

	/**
	 * 注销请求
	 * @param username
	 * @param authenType
	 * @param logoffUrl
	 * @param token
	 * @param devId
	 * @param acName
	 * @param platformCode 平台标示
	 * @param portalUrl  portal地址
	 * @return
	 */
	public String doLogoffRequest_V3(String username, String authenType, String logoffUrl, String token , String devId,String acName,String platformCode, String portalUrl){
		int resultCode = 0;
		int messageCode = 0;
		String messageDetail = null;
		Map dataMap  = null;
		try {
			MobileDeviceInfo mobileDevice = MobileDeviceInfo.getMobileDeviceInstance(mContext);			
			String ipAddress = mobileDevice.getLocalIpAddress();			
			if("AP_AUTH".equals(authenType)){
				APAuthenticationImpl apAuthenticationImpl = new APAuthenticationImpl(alsaRioHttpSync);
				String logoffApUrl = apAuthenticationImpl.getLogoffRequestURL(
						mobileDevice.getDhcpGatewayAddr(), CommonMethodUtils.getNeedParamsFromUrl(portalUrl, "gw_port=")==null?"2060":CommonMethodUtils.getNeedParamsFromUrl(portalUrl, "gw_port="));
				Map logoffApParams = apAuthenticationImpl.generateLogoffParams(username, token);
				String logoffApJson = apAuthenticationImpl.AlsaRioLogoff(logoffApUrl, logoffApParams);
				JSONObject logoffJson = new JSONObject(logoffApJson);
				// Each successful branch returns only authen_type in data; the backend reply
				// supplies the three codes.
				dataMap  = gatherResultData(authenType, null, null, null, null, null,null, null, null);
				resultCode = logoffJson.getInt("Result");
				messageCode = logoffJson.getInt("MessageCode");
				messageDetail = logoffJson.getString("DetailMessage");
			}else if("AC_AUTH".equals(authenType)){
				ACAuthenticationImpl acAuthenticationImpl = new ACAuthenticationImpl(alsaRioHttpSync);
				String logoffAcUrl = acAuthenticationImpl.getLogoffRequestURL();
				Map logoffAcParams = acAuthenticationImpl.generateLogoffParams(username, token, acName, ipAddress);
				String logoffAcJson = acAuthenticationImpl.AlsaRioLogoff(logoffAcUrl, logoffAcParams);
				JSONObject logoffJson = new JSONObject(logoffAcJson);
				dataMap  = gatherResultData(authenType, null, null, null, null, null,null, null, null);
				resultCode = logoffJson.getInt("Result");
				messageCode = logoffJson.getInt("MessageCode");
				messageDetail = logoffJson.getString("DetailMessage");
			}else if("AAA_AUTH".equals(authenType)){
				AAAAuthenticationImpl aaaAuthenticationImpl = new AAAAuthenticationImpl(alsaRioHttpSync);
				String logoffAAAUrl = logoffUrl;
				 // AAA logoff posts to the logoffUrl saved at login, with no parameters.
				 String logoffAAAJson = aaaAuthenticationImpl.AlsaRioLogoff(logoffAAAUrl, null);
				JSONObject logoffJson = new JSONObject(logoffAAAJson);
				dataMap  = gatherResultData(authenType, null, null, null, null, null,null, null, null);
				resultCode = logoffJson.getInt("Result");
				messageCode = logoffJson.getInt("MessageCode");
				messageDetail = logoffJson.getString("DetailMessage");
			}else if("THIRD_AUTH".equals(authenType)){
				CommonMethodUtils.getNeedParamsFromUrl(URLDecoder.decode(portalUrl), "platform_code=");
				ThirdPlatformAuthenImpl thirdPlatformAuthenImpl = new ThirdPlatformAuthenImpl(alsaRioHttpSync);
				String thirdPlatformLoffUrl = thirdPlatformAuthenImpl.getLogoffRequestURL();
				// Third-party logoff sends the username, device IP, dev_id, token, the
				// platformCode argument and the portal URL.
				Map thirdPlatformLogoffParams = thirdPlatformAuthenImpl.generateLogoffParams(username, ipAddress, devId, token, platformCode, portalUrl);
				String logoffThirdJson = thirdPlatformAuthenImpl.AlsaRioLogoff(thirdPlatformLoffUrl, thirdPlatformLogoffParams);
				JSONObject logoffJson = new JSONObject(logoffThirdJson);
				dataMap  = gatherResultData(authenType, null, null, null, null, null,null, null, null);
				resultCode = logoffJson.getInt("Result");
				messageCode = logoffJson.getInt("MessageCode");
				messageDetail = logoffJson.getString("DetailMessage");
			}else{
				// An unknown type gives Result -1 with MessageCode 0 and no data.
				String unknownTypeDetail = "unknown Logoff type: "+authenType;
				resultCode = -1;
				messageDetail = unknownTypeDetail;
			}
			
		} catch (JSONException e) {
			// The map is built before the codes are read, so if a key is missing the error reply
			// still carries authen_type.
			e.printStackTrace();
			String errorDetail = "Logoff Failed because Json parser error: "+e.getMessage();
			resultCode = -1;
			messageDetail = errorDetail;
		}
		// The only return, so every branch above, including errors, is wrapped by
		// generateResultJson.
		return generateResultJson(resultCode, messageCode, messageDetail, dataMap);
	}

	@Override
	public String doLogoffRequest_V4(String token) {
		// Sends the logoff with only the token and rewraps its reply; dataMap is never set, so the
		// result has no data key.
		String requestResult =doLogoffRequstForth(token);
		int resultCode = 0;
		int messageCode =0;
		String messageDetail = null;
		Map dataMap = null;
		try {
			JSONObject resultJson = new JSONObject(requestResult);
			// In both branches the reply's Result, MessageCode and DetailMessage are copied
			// unchanged.
			if(resultJson.getInt("Result")==0){
					resultCode =  resultJson.getInt("Result");
					messageCode =  resultJson.getInt("MessageCode");
					messageDetail =  resultJson.getString("DetailMessage");
				
			}else{
				resultCode =  resultJson.getInt("Result");
				messageCode =  resultJson.getInt("MessageCode");
				messageDetail =  resultJson.getString("DetailMessage");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be parsed or lacks a key gives Result -1; MessageCode keeps
			// whatever was read before the failure, or 0.
			String errorDetail = "Logoff Failed because Json parser error: "+e.getMessage();
			resultCode = -1;
			messageDetail = errorDetail;
		}
		return generateResultJson(resultCode, messageCode, messageDetail, dataMap);
	}

}

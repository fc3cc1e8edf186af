/*
 * Probes whether the device sits behind a captive portal by sending one synchronous GET to a fixed
 * external site and working out the portal login URL from the reply. A redirect caught by the
 * request's callback wins; otherwise a text/html body is parsed with JSoup and
 * VariousPortalHTMLParser for a redirect URL or an already-online marker. The outcome comes back
 * in one AlsaRioHttpRspErrInfo, whose errorMessage holds the portal URL when errorCode is 0.
 */
package com.alsario.sdk.manager.base;

import com.android.volley.Request;
import android.content.Context;

import com.alsario.sdk.http.AlsaRioHttpAsyncNetwork;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.http.AlsaRioHttpSyncNetwork.AlsaRioHttpHandleRedirect;
import com.alsario.sdk.manager.SDKCommonConfig;
import com.alsario.sdk.manager.utils.VariousPortalHTMLParser;
import com.alsario.sdk.tools.CommonMethodUtils;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Document;

public class SDKBaseNetworkOpts {
	private static SDKBaseNetworkOpts mInstance = null;
	protected  AlsaRioHttpSyncNetwork alsaRioHttpSync = null;
	protected AlsaRioHttpAsyncNetwork alsaRioHttpAsync = null;
	
	/**
	 * SDKBaseNetworkOpts 的构造函数，实例化AWiFiHttpAsyncNetwork与AWiFiHttpSyncNetwork的单例对象，供基础类的其它方法使用
	 * @param applicationCtx 
	 * 						主线程上下文
	 */
	private SDKBaseNetworkOpts(Context applicationCtx) {
		alsaRioHttpAsync = AlsaRioHttpAsyncNetwork.getInstance(applicationCtx);
		alsaRioHttpSync = AlsaRioHttpSyncNetwork.getInstance(applicationCtx);
	}
	
	/**
	 * 静态方法，以单例的方式生成SDKBaseNetworkOpts 对象，供其它类使用相关方法
	 * @param applicationCtx：主线程上下文
	 * @return
	 */
	public static SDKBaseNetworkOpts getmInstance(Context applicationCtx) {
		// The first call's Context creates the instance; later calls ignore their argument and
		// return that same object.
		if (mInstance == null) {
			mInstance = new SDKBaseNetworkOpts(applicationCtx);
		}
		return mInstance;
	}
	
	/**
	 * Written by the redirect callback during getAndParsePortalURL and read once the request
	 * returns; cleared before each probe so a redirect from an earlier call is not reported again.
	 */
	String mHttpRedirectURL = null;
	/**
	 * AlsaRioSDK网络层检测在线状态并获取Portal重定向URL的实现方法
	 * @return 
	 * 		HTTP请求的相关结果数据信息结构体，若请求成功则判定{@link com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo#errorCode AlsaRioHttpRspErrInfo.errorCode}==0，获取到的网络状态信息存放于
	 * 		{@link com.alsario.sdk.http.AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo#errorMessage AlsaRioHttpRspErrInfo.errorMessage}
	 */
	public AlsaRioHttpRspErrInfo getAndParsePortalURL() {
		Map<String, String> baiduHeader = new HashMap<String, String>();
		baiduHeader.put("User-Agent", "CDMA+WLAN");
		AlsaRioHttpResponse rsp = null;

		mHttpRedirectURL = null;
		rsp = alsaRioHttpSync.HandleSyncHttpRequest("http://www.baidu.com", null, baiduHeader, Request.Method.GET, 0, false, 
				new AlsaRioHttpHandleRedirect() {
					@Override
					public void getHttpRedirectURL(String url) {
						mHttpRedirectURL = url;
					}
				});

		AlsaRioHttpRspErrInfo info = alsaRioHttpSync.HandleHttpResponse(rsp, false, true);
		
		//分析rsp中的content-type字段，进行一定的处理
		if (info.errorCode == 0) {
			String respData = (String) rsp.data;
			// A redirect takes precedence over the body: its URL is returned as is and the content
			// type is never examined.
			if (mHttpRedirectURL != null) {
				info.errorMessage = mHttpRedirectURL;
				mHttpRedirectURL = null;
			} else {
				String content_type = (String) rsp.headers.get("Content-Type");
				// startsWith lets a header such as "text/html; charset=UTF-8" pass; a missing
				// header or any other type falls to the unknown-content-type error.
				if (content_type!=null && content_type.startsWith("text/html")) {
					Document doc = CommonMethodUtils.JSoupHTMLParse(respData);
					String portalURL = VariousPortalHTMLParser.parseHTMLForRedirectURL(doc);
					if ("Already onLine".equalsIgnoreCase(portalURL)) {
						info.errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_PORTAL_ALREADY_ONLINE;
						info.errorMessage = "Already onLine";
					} else if (portalURL==null || portalURL.equalsIgnoreCase("")) {
						info.errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_PORTAL_UNKNOWN_PORTAL_WEB;
						info.errorMessage = "HTTP Request OK, but resposne is an unknown portal web. More: "+ doc.toString();
					} else {
						// errorCode stays 0 here, so callers read the portal URL from
						// errorMessage.
						info.errorMessage = portalURL;
					}		
				} else {
					info.errorCode = SDKCommonConfig.SDK_ERRCODE_HTTP_UNKNOWN_CONTENT_TYPE;
					info.errorMessage = "HTTP Request OK, but unknown content-type. More: "+content_type;
				}
			}
		}
		// When HandleHttpResponse already reported an error, info is returned without any of the
		// portal checks.
		return info;
	}
}

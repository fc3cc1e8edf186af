/*
 * Implements AAA login and logout by handing each call to WlanWisperProtocol together with the
 * sync network given to the constructor; generateAuthenParams builds the map whose three keys
 * AlsaRioAuthen reads back.
 */
package com.alsario.sdk.manager.base.authen;

import com.alsario.sdk.http.AlsaRioHttpSyncNetwork;
import com.alsario.sdk.manager.base.authen.wisper.WlanWisperProtocol;
import com.alsario.sdk.tools.CommonMethodUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * AAA认证的具体实现类，为接口AWiFiAuthenAndLogoff的接口实现类。
 */
public class AAAAuthenticationImpl implements AlsaRioAuthenAndLogoff{
	private AlsaRioHttpSyncNetwork mHttpSyncNetwork = null;
	/**
	 * AAA认证具体实现类的构造函数，初始化同步网络管理类
	 * @param httpSync
	 */
	public AAAAuthenticationImpl(AlsaRioHttpSyncNetwork httpSync) {
		mHttpSyncNetwork = httpSync;
	}

	@Override
	public String AlsaRioAuthen(String url, Map<String, String> param) {
		// Absent keys read as null and are passed on to the protocol unchanged; lat_service goes
		// in as the ver argument.
		String username = param.get("username");
		String userpswd = param.get("password");
		String ver = param.get("lat_service");
		
		//AAA认证依然调用了Wisper协议中的用户认证部分，请参见WlanWisperProtocol.doAunthenticaterRequest的实现
		return new WlanWisperProtocol().doAunthenticaterRequest(mHttpSyncNetwork, url, username, userpswd, ver);
	}

	@Override
	public String AlsaRioLogoff(String url, Map<String, String> param) {
		// param is not used; only the URL reaches the logout request.
		return new WlanWisperProtocol().doLogoffRequest(mHttpSyncNetwork, url);
	}

	/**
	 * 根据传入的参数，组装AAA认证工作中的AWiFiAuthen接口的HTTP请求参数
	 * @param username
	 * 				用户凭证信息---用户名
	 * @param password
	 * 				用户凭证信息---密码
	 * @return
	 * 		按照AAA认证工作中的AWiFiAuthen接口组织的HTTP请求参数
	 */
	public Map generateAuthenParams(String username, String password) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("username", username+"@realm.example");
		map.put("password", password);
		// The digest covers the realm-suffixed username, the password and a fixed trailing string,
		// so the username stored above and the one hashed here must stay identical.
		String verMD5 = CommonMethodUtils.getMD5(username+"@realm.example"+password+"@www.realm.example@");
		map.put("lat_service", verMD5);
		return map;
	}
}

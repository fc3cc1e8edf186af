package com.alsario.sdk.http;

/**
 * SDK http constant data definition</br>
 * 
 * SDK http协议常量定义
 */
public class AlsaRioHttpConstantData {

	/**
	 * @param AlsaRio_SDK_SERVER
	 * sdk server site</br>
	 * sdk服务器
	 */
	public static String AlsaRio_SDK_SERVER = "http://sdk.example";
	public static String AlsaRio_SDK_SERVER_HOST = AlsaRioHttpConstantData.AlsaRio_SDK_SERVER + "/request";

	/**
	 * @param AlsaRio_CLIENT_USER_INFOS
	 * sdk User Agent</br>
	 * sdk的User Agent参数，用于上报服务器
	 */
	public static final String AlsaRio_CLIENT_USER_INFOS = "Android/" + AlsaRioHttpConstantData.ALSARIO_SDK_HTTP_PROTOCOL_VERSION;
	/**
	 * @param ALSARIO_SDK_HTTP_PROTOCOL_VERSION
	 * sdk http(s) version</br>
	 * sdk协议版本
	 */
	public static final String ALSARIO_SDK_HTTP_PROTOCOL_VERSION = "4.0.0";

	/**
	 * @param SDK_RSP_HEADER_RESULT_CODE
	 * http(s) response header's result-code field</br>
	 * sdk请求返回中header中的result-code字段
	 */
	public static final String SDK_RSP_HEADER_RESULT_CODE = "Result-Code";
	/**
	 * @param SDK_RSP_HEADER_CONTENT_TYPE
	 * http(s) response header's content-type field</br>
	 * sdk请求返回中header中的content-type字段
	 */
	public static final String SDK_RSP_HEADER_CONTENT_TYPE = "Content-Type";
	/**
	 * @param SDK_RSP_HEADER_CONTENT_ENCODE
	 * http(s) response header's content-encoding field</br>
	 * sdk请求返回中header中的content-encoding字段
	 */
	public static final String SDK_RSP_HEADER_CONTENT_ENCODE = "Content-Encoding";
	/**
	 * @param SDK_RSP_HEADER_APIVERSION
	 * http(s) response header's api version field</br>
	 * sdk请求返回中header中的apiversion字段
	 */
	public static final String SDK_RSP_HEADER_APIVERSION = "APIVersion";
	/**
	 * @param SDK_RSP_HEADER_ACTION
	 * http(s) response header's action field</br>
	 * sdk请求返回中header中的action字段
	 */
	public static final String SDK_RSP_HEADER_ACTION = "Action";

	/**
	 * @param SDK_RSP_RESULT_CODE_SUCC
	 * http(s) response Result-Code value: success</br>
	 * sdk请求返回中Result-Code值为成功
	 */
	public static final int SDK_RSP_RESULT_CODE_SUCC = 0;
	/**
	 * @param SDK_RSP_JSON_NODE_MSG
	 * http(s) response body's message field</br>
	 * sdk请求返回中body中json的message字段
	 */
	public static final String SDK_RSP_JSON_NODE_MSG = "message";

	/**
	 * sdk request action: get token</br>
	 * sdk请求ACTION: 获取token
	 */
	public static final String HTTP_ACTION_GET_TOKEN = "GetToken";
	/**
	 * sdk request action: get wifi user's authentication result</br>
	 * sdk请求ACTION: 获取wifi用户的认证结果
	 */
	public static final String HTTP_ACTION_ALSARIO_AUTHEN_V40 = "AlsarioAuth";

	/**
	 * Action names below are sent verbatim in the Action request header, so they must match the
	 * server's strings exactly, including case.
	 */
	public static final String HTTP_ACTION_USER_LOGIN = "UserLogin";
	public static final String HTTP_ACTION_GET_USER_INFO = "GetUserInfo";
	// 更新用户信息
	public static final String HTTP_ACTION_UPDATE_USER_INFO = "UpdateUserInfo";

	public static final String HTTP_ACTION_USER_REGISTER = "UserRegister";
	// 发送注册验证码
	public static final String HTTP_ACTION_SEND_REGISTER_CODE = "SendRegisterCode";
	// 忘记密码
	public static final String HTTP_ACTION_FORGET_PSW = "ForgotPassword";

	public static final String HTTP_ACTION_REGISTER_NEW_USER = "RegisterNewUser";

	public static final String HTTP_ACTION_CHANGE_FACE_INFO = "ChangeFaceInfo";

	public static final String HTTP_ACTION_CHANGE_PSW = "ChangePassword";
	
	public static final String HTTP_ACTION_ADD_USER_EXPERENCE = "AddUserExp";

	public static final String HTTP_ACTION_ADD_USER_THUMB = "AddUserThumb";
	
	public static final String HTTP_ACTION_GET_MERCHANT_INFO = "GetMerchantInfo";

	public static final String HTTP_ACTION_SET_MERCHANT_THUMB = "SetMerchantThumb";

	public static final String HTTP_ACTION_SEND_SMS_CODE = "SendSMSCode";
	/**
	 * sdk request action: sdk user logs off from the authenticated WiFi
	 * network</br>
	 * sdk请求ACTION: sdk用户从认证到的wifi网络退出
	 */
	public static final String HTTP_ACTION_ALSARIO_LOGOFF_KICK_V40 = "AlsarioKick ";

	public static final String HTTP_ACTION_COLLECTION_WIFI_INFOS = "CollectionWifi";

	public static final String HTTP_ACTION_GET_SSID_LIST = "GetAlsarioSsidList";
	public static final String HTTP_ACTION_GET_SHARED_SSID_LIST = "GetSharedSsidList";
	public static final String HTTP_ACTION_SHARED_WIFI = "SharedWifi";

	public static final String HTTP_ACTION_IS_REGISTERED_USER = "IsRegisteredUser";
	/**
	 * Same value as NetworkRequiredData.HTTP_ACTION_UPLOAD_CRASH_INFOS. Keep the two in step.
	 */
	public static final String HTTP_ACTION_UPLOAD_CRASH_INFOS = "UpdateCrashInfo";

	public static final String HTTP_ACTION_AC_ONLINE = "ACOnline";
	public static final String HTTP_ACTION_AC_OFFLINE = "ACOffline";
	public static final String HTTP_ACTION_APP_CHECK_UPDATE = "CheckUpdate";
	public static final String HTTP_ACTION_GET_BOOT_AD_IMAGE = "AdGetBootImg";

	/**
	 * sdk header content type: html</br>
	 * sdk在Header中的content type字段值填充为html值
	 */
	public static final String HTTP_CONTENT_TYPE_HTML = "text/html";

	/**
	 * sdk request header: apiVersion</br>
	 * sdk请求Header中的apiVersion字段填充
	 */
	public static final String HTTP_HEADER_APIVERSION = "APIVersion";

	/**
	 * sdk request header: user-id</br>
	 * sdk请求Header中的user-id字段填充
	 */
	public static final String HTTP_HEADER_USER_ID = "User-Id";

	/**
	 * sdk request header: user-token</br>
	 * sdk请求Header中的user-token字段填充
	 */
	public static final String HTTP_HEADER_USER_TOKEN = "User-Token";

    /**
     * Request header names. They are the same strings as the SDK_RSP_HEADER_* constants above.
     */
    public static final String HTTP_HEADER_ACTION = "Action";
    
    /**
     * The value starts with AlsaRio_CLIENT_USER_INFOS. That resolves to "Android/4.0.0" even though
     * it is declared first, because the version is a compile-time constant.
     */
    public static final String HTTP_HEADER_CLIENT_AGENT = "Client-Agent";

    /**
     * Content-Type and Content-Encoding are added only when the caller passes a non-empty value.
     */
    public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";

    public static final String HTTP_HEADER_CONTENT_ENCODE = "Content-Encoding";

}

/*
 * Holds the SDK's global constants and settings: the version string, server addresses,
 * authentication type names, JSON response keys, hex error codes grouped by authentication family,
 * action codes, and request path fragments. Most are final. The host strings and the debug flag
 * are mutable statics that can be changed at runtime; SDKManager.SDK_setDebugMode writes the flag.
 */
package com.alsario.sdk.manager;

public class SDKCommonConfig {


	/**
	 * SDKManager's logoff branch tests this string with startsWith("1.0"). With "4.0.0" that test
	 * fails, so logoff takes the V4 request.
	 */
	public static final String   SDK_VERION_STR = "4.0.0";
	
	/**
	 * Not final, so code anywhere in the process can reassign it at runtime.
	 */
	public static String  AlsaRio_HOST = "https://sdk.vendor.example/request";  
	 
	public static String  AlsaRio_AUTH_VERIFY_STR = "http://portal.vendor.example";

	 /**
	  * Defaults to true until SDKManager.SDK_setDebugMode overwrites it.
	  */
	 public static boolean   SDK_DEBUG_MODE = true;
	 /**
	  *  用于触发portal认证的随机URL
	  */  
	 public static final String   ALSARIO_RANDOM_REQ_URL = "http://www.baidu.com/";
	 /***
	  * 认证处理
	  ***/  
	 
	 public static final String AUTHEN_TYPE_AC = "AC_AUTH";
	 /**
	  * These authentication type names are plain strings, so any comparison against them must
	  * match their exact case and spelling.
	  */
	 public static final String AUTHEN_TYPE_AP = "AP_AUTH";
	 public static final String AUTHEN_TYPE_AAA = "AAA_AUTH";
	 public static final String AUTHEN_TYPE_THIRD = "THIRD_AUTH";
	 
	 /**
	  * The V4 variants use their own names rather than reusing the ones above.
	  */
	 public static final String  AUTHEN_TYPE_V4_AP  = "AP_AUTH_V4";
	 public static final String AUTHEN_TYPE_V4_OTHER = "OTHER_AUTH_V4";
	 
	   
	 /*返回消息中的Json 内容
	  * type
	  * */
	 public static final String SDK_RSP_JSON_DATA = "data";
	 /**
	  * Top-level response keys are capitalized. The data keys below mix camelCase and snake_case,
	  * so each key must be matched exactly as written.
	  */
	 public static final String SDK_RSP_JSON_MESSAGE_CODE = "MessageCode";
	 public static final String SDK_RSP_JSON_DETAIL_MESSAGE = "DetailMessage";
	 public static final String SDK_RSP_JSON_RESULT ="Result";
	 
	 //SDK_RPS_JSON_DATA_
	 public static final String SDK_RSP_JSON_DATA_PORTAL_URL = "portalUrl";
	 public static final String SDK_RSP_JSON_DATA_LOGOFF_URL = "logoffUrl";
	 public static final String SDK_RSP_JSON_DATA_AC_NAME = "ac_name";
	 public static final String SDK_RSP_JSON_DATA_ACCOUNT_ID = "accountId";

	 public static final String SDK_RSP_JSON_DATA_THIRD_TOKEN  = "thirdToken";
	 
	 public static final String SDK_RSP_JSON_DATA_TOKEN = "token";
	 public static final String SDK_RSP_JSON_DATA_DEV_ID  = "dev_id";
	 
	 public static final String SDK_RSP_JSON_DATA_AUTH_TYPE = "authen_type";
	 

	 //	SDK_ERROCODE
	 public static final int SDK_ERRCODE_HTTP_SUCC = 0;
	 
	 
	 /**
	  * General HTTP failures are spaced 0x400 apart: 0x400 (1024), 0x800 (2048) and 0xC00 (3072).
	  * Each later family takes its own 0x1000 block.
	  */
	 public static final int SDK_ERRCODE_HTTP_STATUSCODE_ERR = 0x400;
	 public static final int SDK_ERRCODE_HTTP_TIMEOUT = 0x800;
	 public static final int SDK_ERRCODE_HTTP_CONNECT_ERR = 0xC00;   //SDK请求
	 
	 /**
	  * These three codes, 0x1000, 0x2000 and 0x3000, sit in separate 0x1000 blocks. 0x5000 (20480)
	  * is used for a JSON parse failure that follows a successful request.
	  */
	 public static final int SDK_ERRCODE_HTTP_NO_CONTENT_DATA = 0x1000;  //GET
	 public static final int SDK_ERRCODE_HTTP_UNKNOWN_EXP = 0x2000;
	 public static final int SDK_ERRCODE_HTTP_UNKNOWN_CONTENT_TYPE = 0x3000;
	 public static final int SDK_ERRCODE_HTTP_REQ_OK_JSON_PARSING_ERR = 0x5000;
	 
	 
	 /**
	  * 0x4000 (16384) marks a failure reported by the SDK server itself.
	  */
	 public static final int SDK_ERRCODE_HTTP_SDKSERVER_RSP_FAIL = 0x4000;
	 
	 

	 // WIFI连接错误
	 public static final int SDK_ERRCODE_HTTP_PORTAL_ERR = 0x6000;
	 /**
	  * Portal sub-codes add 0x100 steps to the 0x6000 base: 0x6100 and 0x6200.
	  */
	 public static final int SDK_ERRCODE_HTTP_PORTAL_ALREADY_ONLINE = 0x6100;
	 public static final int SDK_ERRCODE_HTTP_PORTAL_UNKNOWN_PORTAL_WEB = 0x6200;
	  
	 
	 //	AAA认证/登录 errorcode
	 public static final int SDK_ERRCODE_HTTP_AAA_FAILED  = 0x9000; 
	 /**
	  * The AAA base is 0x9000 (36864), and its sub-codes are 0x9100 and 0x9200.
	  */
	 public static final int SDK_ERRCODE_HTTP_AAA_PARSE_XML_ERR = 0x9100;
	 public static final int SDK_ERRCODE_HTTP_AAA_SERV_RSP_FAIL = 0x9200;
	 
	 
	 // AC
	 public static final int SDK_ERRCODE_HTTP_AC_FAILED = 0x8000;
	 /**
	  * AC sub-codes follow the same pattern: 0x8000 plus 0x100 gives 0x8100 for auth and 0x8200
	  * for logoff.
	  */
	 public static final int SDK_ERRCODE_HTTP_AC_AUTH_FAILED = 0x8100;
	 public static final int SDK_ERRCODE_HTTP_AC_LOGOFF_FAILED = 0x8200;
	 
	 
	  // AP 认证 登录注销
	  public static final int SDK_ERRCODE_HTTP_AP_FAILED = 0x7000;
	  /**
	   * AP sub-codes run 0x7100, 0x7200 and 0x7300 above the 0x7000 base.
	   */
	  public static final int SDK_ERRCODE_HTTP_AP_AUTH_FAILED_VERIFY_ERR=0x7100;
	  public static final int SDK_ERRCODE_HTTP_AP_AUTH_FAILED_NO_REDERECT=0x7200;
	  public static final int SDK_ERRCODE_HTTP_AP_LOGOFF_FAILED =0x7300;
	   
	 // 第三方认证登录
	 public static final int SDK_ERRCODE_HTTP_THIRD_FAILED = 0xA000;
	 /**
	  * 0xA100 is the first sub-code of the third-party block 0xA000 (40960).
	  */
	 public static final int SDK_ERRCODE_HTTP_THIRD_ACCESS_RSP_ERR = 0xA100;  //第三方原生认证返回错误
	 
	 // v4 直接认证
	 public static final int  SDK_ERRCODE_HTTP_V4_DIRECT_AUTH_ERR =0xB000;
	 
	 
	 
	 // undefined error
	 public static final int SDK_ERRCODE_HTTP_ERROR_UNDEFINE_2  = 0xC000;
	 /**
	  * 0xC000 to 0xF000 fill the remaining high blocks. They are distinct from the 0xC00 connect
	  * error above.
	  */
	 public static final int SDK_ERRCODE_HTTP_ERROR_UNDEFINE_3  = 0xD000;
	 public static final int  SDK_ERRCODE_HTTP_ERROR_UNDEFINE_4  = 0xE000;
	 public static final int SDK_ERRCODE_HTTP_ERROR_UNDEFINE_5  = 0xF000;
	  
	 //SDK ACTION  
      public static final int SDK_ACT_SMSCODE_SEND = 0x82_0000;
      /**
       * Action codes keep a value in the third byte and zeros in the low 16 bits. The underscore
       * is a Java digit separator, so 0x82_0000 equals 0x820000, which is 8519680.
       */
      public static final int SDK_ACT_ONLY_PORTAL  =0x82_0000;
      public static final int SDK_ACT_SMSCODE_PORTAL = 0x81_0000;
      public static final int SDK_ACT_SMSCODE_VERIFY = 0x83_0000;
      
      
      /**
       * Authentication actions run from 0x84_0000 to 0x8c_0000; the direct V4 auth and logoff
       * actions use 0x96_0000 and 0x97_0000.
       */
      public static final int SDK_ACT_AUTH_TOKEN  = 0x85_0000;
      public static final int SDK_ACT_AUTH_PORTAL = 0x84_0000;
      public static final int SDK_ACT_AUTH_AC = 0x87_0000;
      public static final int SDK_ACT_AUTH_AP = 0x86_0000;
      public static final int SDK_ACT_AUTH_AAA = 0x88_0000;
      public static final int SDK_ACT_AUTH_THIRD = 0x8c_0000;
      public static final int SDK_ACT_DIRECT_AUTH = 0x96_0000;
      public static final int SDK_ACT_DIRECT_LOGOFF = 0x97_0000;
      
      
      public static final int SDK_ACT_LOGOFF_AC = 0x90_0000;
      public static final int SDK_ACT_LOGOFF_AP = 0x8f_0000;
      public static final int SDK_ACT_LOGOFF_AAA = 0x91_0000;
      public static final int SDK_ACT_LOGOFF_THIRD = 0x92_0000;
      
      
      /**
       * The three AAA step actions take consecutive values, 0x89_0000 to 0x8b_0000.
       */
      public static final int SDK_ACT_AUTH_AAA_GET_BAS_ADDR = 0x89_0000;
      public static final int SDK_ACT_AUTH_AAA_GET_LOGIN_ADDR = 0x8a_0000;
      public static final int SDK_ACT_AUTH_AAA_POST_AUTH = 0x8b_0000;
      
      /**
       * The two third-party auth request actions are consecutive, 0x8d_0000 and 0x8e_0000.
       */
      public static final int SDK_ACT_AUTH_THIRD_1ST_REQ = 0x8d_0000;
      public static final int SDK_ACT_AUTH_THIRD_2ND_REQ = 0x8e_0000;
      
            public static final int SDK_ACT_SSIDLIST = 0x95_0000;
      
      
      /**
       * The third-party logoff request pair follows the logoff actions at 0x93_0000 and 0x94_0000.
       */
      public static final int SDK_ACT_LOGOFF_THIRD_1ST_REQ = 0x93_0000;
      public static final int SDK_ACT_LOGOFF_THIRD_2ND_REQ = 0x94_0000;
      
      
 // msg from mobile device  errorcode
  public static final int  	SDK_MSGCODE_MOBILE_TYPE_ANDROID = 0x800000;
  
  
  //     天翼AAA
  public final static String  CHINANET_USERNAME_SUFFIX = "@51iwifi.com";
  public final static String CHINANET_MD5_SUFFIX = "@www.51iwifi.com@";
 
   
   /**
    * 第三方认证
    */  
  public static final String  AlsaRio_AP_AUTH = "smartwifi/auth";
  /**
   * These are relative method paths with no leading slash.
   */
  public static final String  AlsaRio_METHOD_THIRD_AUTH  = "platform10/appauth.htm";
  public static final String AlsaRio_METHOD_THIRD_LOGOFF = "platform10/useroffline.htm";
   
}

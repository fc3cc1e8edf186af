/*
 * Wraps the user-related server requests (login, registration, SMS codes, password change and
 * reset, profile, points, merchant data, boot ads, update check and avatars) and holds the local
 * session state. Most request methods follow one path: they get the communication object, apply
 * timeout and retry settings, start the call with an anonymous listener, and then map the response
 * into a ResultCallback call. That call carries a fixed request id and a status of 0, -1 or -2.
 * getErrorMessage turns nonzero codes into display text. Session fields live in the SessionInfo
 * object taken at construction. Setters write into it, getUserInfo hands it out, and reset clears
 * it along with the two flags.
 */
package com.alsario.durianwireless.content;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.alsario.sdk.http.AlsaRioAsyncHttpRspListener;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase;
import com.alsario.sdk.http.AlsaRioHttpResponse;
import com.alsario.sdk.http.image.AlsaRioImageLoaderRspListener;
import com.alsario.sdk.manager.base.server.ServerUserCommunication;

/**
 * 用户信息管理底层功能
 */
public class UserManager {
    /**
     * Single shared manager, created lazily by getInstance.
     */
    private static UserManager instance = null;
    /**
     * The context from the first getInstance call. It is passed to getmInstance on every request.
     */
    private Context context;
    /**
     * The SessionInfo object fetched once in the constructor. setUserInfo, setSessionInfo and
     * clearUserInfo all change this object in place, so any holder of the reference returned by
     * getUserInfo sees those changes.
     */
    private SessionInfo userInfo = null;
    /**
     * Timeout passed to setServerUserCommunicationParameter before each request, 10000 ms.
     */
    private final int timeoutMillis = 10000;
    /**
     * Retry count used by every configured request except sendSmsCode, which passes 3.
     */
    private final int retryCount = 1;
    /**
     * Set only through setLoading and reset, and read through isLoading. Nothing else in this
     * class reads it.
     */
    private boolean loading = false;
    /**
     * Set only through setPending and reset, and read through isPending.
     */
    private boolean pending = false;

    private UserManager(Context context) {
        this.context = context;
        userInfo = SessionInfo.getInstance();
    }

    /**
     * The first call decides the stored context. Later calls return the same instance and ignore
     * their context argument.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    /**
     * Returns display text for a nonzero error code, or null when a server-flagged code has no
     * listed sub-code. The request listeners call it only after errorCode != 0, so a null result
     * leads them to forward the server's own message with status -1.
     */
    String getErrorMessage(int errorCode) {
        String message = null;
        // 0x4000: 服务端返回的错误码，低位为具体错误
        if ((errorCode & 0x4000) == 0x4000) {
            // Clears only the 0x4000 bit and keeps every other bit. Example: 0x4000 + 2005 = 18389
            // gives subCode 2005, the wrong-password text. If 0x2000 is also set, the subCode
            // grows by 8192. For example, 0x6000 + 2001 gives 10193, which matches no case and
            // returns null.
            int subCode = errorCode & ~0x4000;
            // Codes 1001 to 1004 and the 3xxx group append the sub-code to their text. Codes 2008
            // and 2009 return the bare number as text.
            switch (subCode) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    message = "接口请求错误：" + subCode;
                    break;
                case 2001:
                    message = "请获取验证码";
                    break;
                case 2002:
                    message = "验证码错误，请重新获取验证码";
                    break;
                case 2003:
                    message = "手机号码已存在，重复注册";
                    break;
                case 2004:
                    message = "用户不存在";
                    break;
                case 2005:
                    message = "密码错误";
                    break;
                case 2008:
                    message = "2008";
                    break;
                case 2009:
                    message = "2009";
                    break;
                case 3001:
                case 3002:
                case 3003:
                case 3004:
                case 3999:
                    message = "服务器异常:" + subCode;
                    break;
                // Any unlisted sub-code leaves message null, and the caller falls back to the
                // server text.
                default:
                    break;
            }

        } else if ((errorCode & 0x2000) == 0x2000) {
            message = "网络错误，请检查网络";
        } else {
            // Every other nonzero code gets the generic network text. The caller never sees null
            // from this branch.
            message = "网络错误";
        }

        return message;
    }

    /**
     * 换取用户积分
     */
    public void addUserExp(int userExp, String merchantUserToken, String extern_info, final ResultCallback callback) {
        // Configures the communication object before starting the request, so this call's timeout
        // and retry values are in place when it is sent.
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        // The integer is sent as a decimal string, so 50 becomes "50".
        http.ServerUser_AddUserExp(userExp + "", merchantUserToken, extern_info, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                // The outcome comes only from HandleHttpResponse on the response. The error
                // argument of this listener is not read.
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    // Status 0 passes the server's errorMessage as the third argument and null as
                    // the fourth. Callers read the success payload from the third argument.
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(14, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            // With status -1 the fourth argument is the server's errorMessage,
                            // because getErrorMessage had no text for this code.
                            callback.onResult(14, -1, null, rspErrInfo.errorMessage);
                        } else {
                            // Status -2 means the text came from getErrorMessage's table rather
                            // than from the server.
                            callback.onResult(14, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 获取开屏广告地址
     */
    public void getBootADInfos(final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        // Uses the four-argument setter overload. The same overload is used by changeFaceInfo and
        // checkAppUpdate, while the other configured requests use the three-argument form.
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false, true);
        http.ServerUser_getBootADInfos(new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        // Same mapping as the other requests: request id 11, then status 0, -1 or
                        // -2 chosen from the error code.
                        callback.onResult(11, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(11, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(11, -2, null, errMsg);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * 获取用户头像
     */
    public void downloadFaceImage(String protraitUrl, ImageView iv, int defaultResId, int errorResId, AlsaRioImageLoaderRspListener callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        // Skips the timeout and retry setup and any error mapping. The listener goes straight to
        // the download call, so results reach the caller in that listener's own form.
        http.ServerUser_DownloadFaceImage(protraitUrl, iv, defaultResId, errorResId, callback);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfos(String merchantUserToken, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        // The token travels as the only request argument. Responses report under request id 7.
        http.ServerUser_getUserInfos(merchantUserToken, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(7, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(7, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(7, -2, null, errMsg);
                        }
                    }
                }
                return true;
            }
        });
    }

    public SessionInfo getUserInfo() {
        // Returns the live session object, not a copy, so later setters and reset change what the
        // caller holds.
        return userInfo;
    }

    /**
     * 更新本地用户信息
     */
    public void setUserInfo(String nickname, String gender, String faceInfo,
                            String lowerExp, String higherExp, String totalExp, String level) {
        // Overwrites all seven profile fields, including with null, and leaves the session fields
        // (account, phone, token, userId) untouched.
        userInfo.nickname = nickname;
        userInfo.gender = gender;
        userInfo.faceInfo = faceInfo;
        userInfo.lowerExp = lowerExp;
        userInfo.higherExp = higherExp;
        userInfo.totalExp = totalExp;
        userInfo.level = level;
    }

    /**
     * A null account or token leaves the stored value unchanged. A null userId instead sets
     * userId to -1. The account is the login phone, kept as both phone and account.
     */
    public void setSessionInfo(String account, String userId, String token) {
        if (account != null) {
            userInfo.phone = account;
            userInfo.account = account;
        }
        if (token != null) {
            userInfo.token = token;
        }
        if (userId != null) {
            // userId must be a decimal integer string such as "12", or parseInt throws
            // NumberFormatException. Because the account and token fields are assigned
            // first, they stay updated if this throws.
            int id = Integer.parseInt(userId);
            userInfo.userId = id;
        } else {
            userInfo.userId = -1;
        }
    }

    /**
     * 登录
     */
    public void userLogin(String mobile, String password, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        // The request is sent with the fixed timeout and a retry count of 1, and the result goes
        // to the callback under id 1. This method does not store anything in the session object.
        // Callers that need the account, id and token kept use setSessionInfo.
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        http.ServerUser_userLogin(mobile, password, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(1, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(1, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(1, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 注册
     */
    public void register(String mobile, String password, String smsCode, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        // Registration reports under id 2. Errors such as an existing phone (sub-code 2003) or a
        // wrong SMS code (2002) arrive as status -2 with table text.
        http.ServerUser_userRegister(mobile, password, smsCode, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(2, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(2, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(2, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 完善个人信息
     */
    public void updateUserInfos(String userId, String token, String nickName, String faceUrl, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        // userId and token are passed as given. The stored session fields are not read here, so
        // callers supply them.
        http.ServerUser_updateUserInfos(userId, token, nickName, faceUrl, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(6, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(6, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(6, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 清除本地暂存用户信息
     */
    public void clearUserInfo() {
        // Delegates the clearing to SessionInfo.reset, so the fields it clears are decided there.
        userInfo.reset();
    }

    /**
     * 设置加载标志
     */
    public void setLoading(boolean flag) {
        // Equivalent to assigning flag directly to loading.
        if (flag) {
            loading = true;
        } else {
            loading = false;
        }
    }

    /**
     * 设置等待标志
     */
    public void setPending(boolean flag) {
        // Unlike the loading setter, this stores the argument directly.
        pending = flag;
    }

    /**
     * 修改密码
     */
    public void changePassword(String phone, String secret_old, String secret_new, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        http.ServerUser_changePassword(phone, secret_old, secret_new, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(4, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(4, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(4, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 发送验证码
     */
    public void sendSmsCode(String mobile, String smsType, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        // Passes 3 for retries instead of the retryCount field, so only this request uses a
        // different retry value.
        http.setServerUserCommunicationParameter(timeoutMillis, 3, false);
        http.ServerUser_sendSMSCode(mobile, smsType, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(5, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(5, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(5, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 获取商家信息
     */
    public void getMerchantInfo(String bssid, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        // The bssid is the only request argument. Results report under id 8.
        http.ServerUser_GetMerchantInfo(bssid, new AlsaRioAsyncHttpRspListener() {
            @Override
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(8, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(8, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(8, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * Reflects only the last setPending or reset call.
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * Reflects only the last setLoading or reset call.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 重置各属性
     */
    public void reset() {
        // Clears both flags and then the session data. No request is cancelled, so a response
        // still in flight can report to its callback after reset.
        setLoading(false);
        setPending(false);
        clearUserInfo();
    }

    /**
     * 忘记密码
     */
    public void forgotPassword(String mobile, String smsCode, String password, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        // Argument order is mobile, smsCode, password. This differs from register, which takes
        // password before smsCode, so callers must match each signature.
        http.ServerUser_forgotPassword(mobile, smsCode, password, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(3, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(3, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(3, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 修改用户头像
     */
    public void changeFaceInfo(String imagePath, String token, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        // Avatar upload sends the local image path and token and reports under id 10. It does not
        // write the new face data into userInfo.
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false, true);
        http.ServerUser_ChangeFaceInfo(imagePath, token, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(10, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(10, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(10, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 验证手机号是否已注册
     */
    public void isRegisteredUser(String phone, final ResultCallback callback) {
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        // Answers through the status values under id 9. Any nonzero code, such as sub-code 2004,
        // arrives as status -1 or -2 with the mapped or server text.
        http.ServerUser_IsRegisteredUser(phone, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(9, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(9, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(9, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 检查应用更新
     */
    public void checkAppUpdate(String versionCode, final ResultCallback callback){
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        // Sends the version code string and reports under id 12, using the four-argument setter
        // like the boot-ad request.
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false, true);
        http.ServerUser_AppCheckUpdate(versionCode, new AlsaRioAsyncHttpRspListener() {
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse response, VolleyError error) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(response, false, false);
                if (callback != null) {
                    if (rspErrInfo.errorCode == 0) {
                        callback.onResult(12, 0, rspErrInfo.errorMessage, null);
                    } else {
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if (errMsg == null) {
                            callback.onResult(12, -1, null, rspErrInfo.errorMessage);
                        } else {
                            callback.onResult(12, -2, null, errMsg);
                        }

                    }
                }
                return true;
            }
        });
    }

    /**
     * 设置商家缩略图
     */
    public void setMerchantThumb(String merchantTag, String thumbUrl, String merchantUserToken, final ResultCallback callback){
        final ServerUserCommunication http = ServerUserCommunication.getmInstance(context);
        http.setServerUserCommunicationParameter(timeoutMillis, retryCount, false);
        http.ServerUser_SetMerchantThumb(merchantTag, thumbUrl, merchantUserToken, new AlsaRioAsyncHttpRspListener() {
            @Override
            public boolean onHttpResponse(int requestId, AlsaRioHttpResponse httpResponse, VolleyError volleyError) {
                AlsaRioHttpNetworkBase.AlsaRioHttpRspErrInfo rspErrInfo = http.HandleHttpResponse(httpResponse,false,false);
                if(callback!=null){
                    if(rspErrInfo.errorCode==0){
                        // The only request whose id comes from a constant on the communication
                        // object rather than a literal. All three status branches use that same
                        // constant.
                        callback.onResult(http.SERVERASYNCHTTPRSP_ID_SET_MERCHANT_THUMB,0,rspErrInfo.errorMessage,null);
                    }else{
                        String errMsg = getErrorMessage(rspErrInfo.errorCode);
                        if(errMsg==null){
                            callback.onResult(http.SERVERASYNCHTTPRSP_ID_SET_MERCHANT_THUMB,-1,null, rspErrInfo.errorMessage);
                        }else{
                            callback.onResult(http.SERVERASYNCHTTPRSP_ID_SET_MERCHANT_THUMB,-2,null,errMsg);
                        }
                    }
                }
                return true;
            }
        });

    }
}

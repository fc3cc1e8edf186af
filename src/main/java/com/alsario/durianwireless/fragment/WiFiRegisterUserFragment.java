/*
 * Runs a phone-number registration page: the user asks for an SMS code, then submits phone, code
 * and password, and a successful reply records the account and opens another screen. A code
 * request first sends a registration check for the number and starts a 60-second countdown on the
 * code button. onResult answers a "用户不存在" reply by requesting the code; any other reply to the
 * check shows a message and ends the countdown early. A register submit passes validation in
 * onClick, copies phone and password into fields, and disables the button until onResult handles
 * the register reply.
 */
package com.alsario.durianwireless.fragment;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.analytics.EventLogger;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.task.CountdownHelper;
import com.alsario.durianwireless.task.TimerListener;
import com.alsario.durianwireless.view.DurianImprovedEditText;
import com.rey.material.widget.Button;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册界面
 */
public class WiFiRegisterUserFragment extends BaseFragment 
        implements View.OnClickListener, TimerListener, ResultCallback
{    
    private DurianImprovedEditText phoneInput = null;
    private DurianImprovedEditText identifyCodeInput = null;
    /**
     * Package-private, unlike the other views, so code elsewhere in this package can reach it.
     */
    DurianImprovedEditText passwordInput = null;
    private Button registerButton = null;
    private TextView identifyCodeButton = null;
    
    /**
     * Created once in onCreate with a 60000 ms span and 1000 ms ticks; its callbacks arrive at
     * this fragment's onTick and onFinish.
     */
    private CountdownHelper countdownTimer = null;
    /**
     * Taken in onCreate and reused for the check, the SMS request and the register call, each of
     * which reports back to onResult.
     */
    private UserManager userManager = null;
    /** The number sent for the registration check, and the phone and password sent to register. */
    private String checkedPhone = null;
    private String sentPhone = null;
    private String sentPassword = null;
    
    
    /**
     * 密码可见性切换
     */
    void setPasswordVisible(EditText edit, boolean isVisible)
    {
        // A null edit text is ignored. Visible uses HideReturnsTransformationMethod, which shows
        // the characters as typed; hidden masks them with PasswordTransformationMethod.
        if (edit != null)
        {
            if (isVisible == true)
            {
                edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else
            {
                edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            
            // 让光标定位在文本的末尾
            edit.requestFocusFromTouch();
            edit.setSelection(edit.length());
        }
    }
    
    
    /**
     * 初始化标题栏
     */
    private void initTitleBar() 
    {
        // Reads views from rootView, so it must run after onCreateView inflates the layout. Both
        // back views get this fragment as listener, and onClick treats their two ids the same.
        rootView.findViewById(R.id.wifin_onoff_switch).setVisibility(View.GONE);
        
        View backBtn = rootView.findViewById(R.id.title_left_action_btn);
        View appBackBtn = rootView.findViewById(R.id.app_page_back);
        appBackBtn.setVisibility(View.VISIBLE);
        appBackBtn.setOnClickListener(this);
        
        backBtn.setOnClickListener(this);
        
        rootView.findViewById(R.id.wifi_conn_list_enterance).setVisibility(View.GONE);
        TextView titleText = (TextView)rootView.findViewById(R.id.title_text);
        titleText.setText("免费注册");
        
        rootView.findViewById(R.id.durian_settings_icon).setVisibility(View.GONE);
    }
    
        
    /**
     * Returns false, so this fragment does not consume the back press.
     */
    @Override
    public boolean handleBackPressed()
    {
        return false;
    }  
    
    
    /**
     * Dispatches on the reply type: 9 is handled with checkedPhone, 5 only toasts the SMS send
     * outcome, and 2 finishes a register submit. Any other type is only logged.
     */
    @Override
    public void onResult(int type, int result, String msg, String errorInfo)
    {
        Log.d("durian_dev", "WiFiRegisterUserFragment--- onUserServerResult --- action:" + type + ", resultCode: " + result);
        
        if (9 == type)
        {
            // Only result -2 with errorInfo equal, ignoring case, to "用户不存在" requests a code, for
            // the number that was checked; any other reply sends none.
            if (-2 == result
                    && errorInfo.equalsIgnoreCase("用户不存在"))
            {
                // The countdown started in onClick keeps running on this path, so the code button
                // stays disabled until it ends.
                userManager.sendSmsCode(checkedPhone, "1", this);
            }
            else
            {
                // Result 0 shows an already-registered message; any other result shows errorInfo
                // as given.
                if (0 == result)
                {
                    showToast("该手机号码已经注册", 2000);
                }
                else
                {
                    showToast(errorInfo, 2000);
                    
                    Log.v("durian_dev", "onUserServerResult --- errorInfo: " + errorInfo);
                }
                
                // Invalidate the count down timer
                if (countdownTimer != null)
                {
                    countdownTimer.cancel();
                    // onFinish is called by hand after cancel so the label resets and the code
                    // button is re-enabled at once, instead of after the remaining seconds.
                    countdownTimer.onFinish();
                }
            }
        }
        else if (5 == type)
        {
            if (0 == result)
            {
                showToast(R.string.durian_sms_code_send_succ, 2000);
            }
            else
            {
                showToast(R.string.durian_sms_code_send_fail, 2000);
            }
        }
        else if (2 == type)
        {
            // Runs before the result is checked, so every register reply undoes the progress and
            // the disabled button set in onClick, whatever the outcome.
            hideProgress();
            registerButton.setEnabled(true);
            
            if (0 == result)
            {
                try
                {
                    // A msg that is not JSON object text throws JSONException and lands in the
                    // failure snackbar below, before the session or the database is touched.
                    JSONObject json = new JSONObject(msg);                                   
                    
                    String userId = null;
                    // user_id is optional. When it is absent, null is passed on to setSessionInfo,
                    // insertUser and saveLoginInfo.
                    if (json.has("user_id"))
                    {
                        userId = json.getString("user_id");
                    }
                    
                    // Phone and password are the values that were submitted, whatever the fields
                    // hold now.
                    String phoneNum = sentPhone;
                    String password = sentPassword;
                    userManager.setSessionInfo(phoneNum, userId, password);
                    userManager.setLoading(true);
                    
                    // Kept through the host held since onCreate, so a reply after the user left
                    // the page still records the new account; only the page switch needs it attached.
                    UserDeviceDao.insertUser(activity, userId, phoneNum);
                                                            
                    FragmentHostActivity host = (FragmentHostActivity)getActivity();
                    // host is read before the login is saved but only checked for the page switch,
                    // so the login is stored even when getActivity() returns null.
                    activity.saveLoginInfo(phoneNum, userId);  
                    
                    showSnackBar(R.string.durian_regist_page_submit_succ, "CLOSE", 2000);
                    
                    
                    // 注册成功后，直接显示用户中心界面
                    if (host != null)
                    {
                        host.performAction(2, 
                                "com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity", 
                                true, 
                                500);  //注册页面显示500ms在显示用户中心界面
                    }
                }
                catch (JSONException e)
                {
                    showSnackBar(R.string.durian_regist_page_submit_fail, "CLOSE", 2000);
                    
                    Log.v("durian_dev", "WiFiRegisterUserFragment" + "onUserServerResult --- register failed for JSON parser : " + msg);
                    
                    e.printStackTrace();
                }
            }
            else if (-2 == result)
            {
                // Result -2 shows the server's errorInfo; any other non-zero result is reported as
                // a network error.
                showSnackBar(errorInfo, "CLOSE", 2000);
            }
            else
            {
                showSnackBar(R.string.durian_mark_network_error, "CLOSE", 2000);
                
                Log.v("durian_dev", "WiFiRegisterUserFragment" + "onUserServerResult --- errorInfo: " + errorInfo);
            }
        }
    }
    
    
    @Override
    public void onTick(long millisUntilFinished)
    {
        String sentText = getString(R.string.durian_sms_code_sended);
        String leftBracket = getString(R.string.durian_sms_code_curly_bracket_left);
        String rightBracket = getString(R.string.durian_sms_code_curly_bracket_right);
        
        // Integer division drops the remainder: 59500 ms left gives 59500 / 1000 = 59, so the
        // button reads the sent text, the left bracket, 59 and the right bracket.
        String second = "" + (millisUntilFinished / 1000);
        identifyCodeButton.setText(sentText + leftBracket + second + rightBracket);
    }
    
    
    @Override
    public void onFinish()
    {
        // Restores the default label and re-enables the code button disabled in onClick; also
        // called directly from onResult to end the wait early.
        identifyCodeButton.setText(R.string.durian_sms_identity_code);
        identifyCodeButton.setEnabled(true);
    }
    
    
    @Override
    public void onClick(View v)
    {
        // All three fields are read before the switch, for every click including back. host may be
        // null when the fragment is detached, so it is checked before use.
        FragmentHostActivity host = (FragmentHostActivity)getActivity();
        String phoneNum = phoneInput.getEditorText();
        String identifyCode = identifyCodeInput.getEditorText();
        String password = passwordInput.getEditorText();
        
        switch (v.getId())
        {
            case R.id.title_left_action_btn:
            case R.id.app_page_back:
            {
                if (host != null)
                {
                    host.performAction(1,
                            "WiFiRegisterUserFragment",
                            null,
                            0);
                }
                
                break;
            }
            case R.id.btn_register:
            {
                // Checks run in order and stop at the first failure: empty phone, empty code,
                // empty password, phone format, code length, then password rules. For example an
                // empty phone with an empty code reports only the phone.
                if (CommonUtils.isEmpty(phoneNum))
                {
                    showSnackBar(R.string.durian_mark_phonenum_cannot_null, "CLOSE", 2000);
                }
                else if (CommonUtils.isEmpty(identifyCode))
                {
                    showSnackBar(R.string.durian_mark_authencode_cannot_null, "CLOSE", 2000);
                }
                else if (CommonUtils.isEmpty(password))
                {                    
                    showSnackBar(R.string.durian_mark_password_cannot_null, "CLOSE", 2000);
                }
                else if (CommonUtils.isPhoneNumber(phoneNum) == false)
                {
                    showSnackBar(R.string.durian_mark_phonenum_incorrect, "CLOSE", 2000);
                }
                else if (identifyCode.length() < 6)
                {
                    showSnackBar(R.string.durian_mark_verified_code_incorrect, "CLOSE", 2000);
                }
                else if (CommonUtils.isValidPassword(password) == false)
                {
                    // When isValidPassword fails, the length picks the message: "abc12" (5
                    // characters) gets the length message, while a password of 6 or more gets the
                    // spec message.
                    if (password.length() < 6)
                    {
                        showSnackBar(R.string.durian_mark_password_length_not_enough, "CLOSE", 2000);
                    }
                    else
                    {
                        showSnackBar(R.string.durian_mark_password_not_meet_spec, "CLOSE", 2000);
                    }
                }
                else
                {
                    // onResult reads these two on success; each valid submit overwrites them.
                    sentPhone = phoneNum;
                    sentPassword = password;
                    userManager.register(phoneNum, password, identifyCode, this);
                    showProgress();
                    // Stays disabled until a type 2 reply reaches onResult, so a second tap cannot
                    // send another request meanwhile.
                    registerButton.setEnabled(false);
                    
            		// Reports the submit under page key "20002" with event "002"; the code request
            		// uses "001".
            		EventLogger.logEvent(getActivity(), "20002", "002");
                }
                
                break;
            }
            case R.id.btn_identifycode:
            {
                if (CommonUtils.isEmpty(phoneNum))
                {
                    showSnackBar(R.string.durian_mark_phonenum_cannot_null, "CLOSE", 2000);
                } 
                else if (CommonUtils.isPhoneNumber(phoneNum) == false)
                {
                    showSnackBar(R.string.durian_mark_phonenum_incorrect, "CLOSE", 2000);
                }
                else
                {
                    // Kept so the type 9 reply sends the code to this number even if the field
                    // changes meanwhile.
                    checkedPhone = phoneNum;
                    userManager.isRegisteredUser(phoneNum, this);
                    
                    identifyCodeButton.setEnabled(false);
                    identifyCodeInput.requestFocus();
                    
                    // Starts before any reply arrives; onResult cuts it short unless the check
                    // leads to a code request.
                    countdownTimer.start();
                    
                    // 发送验证码和点击注册按钮都需要进行上报
            		EventLogger.logEvent(getActivity(), "20002", "001");
                }
                
                break;
            }
            default:
            {
                break;
            }
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Both are created once per fragment instance, so they outlive view recreation;
        // onCreateView only rebinds the widgets.
        userManager = UserManager.getInstance(getActivity());
        
        countdownTimer = new CountdownHelper(60 * 1000, 1000, this);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {        
        // initTitleBar must follow this inflation because it looks views up in rootView.
        rootView = inflater.inflate(R.layout.alsario_app_register_fragment, container, false);
        
        initTitleBar();
        
        registerButton = (Button) rootView.findViewById(R.id.btn_register);
        identifyCodeButton = (TextView) rootView.findViewById(R.id.btn_identifycode);
        
        registerButton.setOnClickListener(this);
        identifyCodeButton.setOnClickListener(this);
        
        phoneInput = (DurianImprovedEditText)rootView.findViewById(R.id.phone_num_input);
        identifyCodeInput = (DurianImprovedEditText)rootView.findViewById(R.id.identifycode_input);
        passwordInput = (DurianImprovedEditText)rootView.findViewById(R.id.password_input);
        
        // 密码可见性checkbox
        CheckBox pswVisibileCb = (CheckBox) rootView.findViewById(R.id.psw_visibility_checkbox);
        pswVisibileCb.setOnCheckedChangeListener(new RegisterUserCheckListener(this));

        return rootView;
    }    
    
    
    @Override
    public void onDestroy()
    {        
        super.onDestroy();
    }
    
    
    @Override
    public void onDestroyView()
    {
        // 把应用内发送短信的定时器关闭了，如果还在计时
        if (countdownTimer != null)
        {
            // Cancelled because its ticks write to identifyCodeButton, which belongs to the view
            // being destroyed. onFinish is not called here; a rebuilt view takes its button state
            // from the layout.
            countdownTimer.cancel();
        }
        
        super.onDestroyView();
    }
    
    
    /**
     * umeng 统计注册界面
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // Ends the page timing begun in onResume under the same key "20002", so starts and ends
        // stay paired.
        MobclickAgent.onPageEnd("20002");  
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("20002"); 
    }
}

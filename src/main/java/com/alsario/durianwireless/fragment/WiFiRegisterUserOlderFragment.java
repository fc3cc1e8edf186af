/*
 * Runs a registration page whose submit flow matches the page with the registration check, but
 * whose code button sends the SMS at once, with no check, and starts a 60-second countdown.
 * onClick validates input and starts requests; onResult handles the SMS reply (type 5) and the
 * register reply (type 2); the timer callbacks drive the code button label. While the view exists
 * the host activity's tint is switched to another color and restored in onDestroyView.
 */
package com.alsario.durianwireless.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.task.CountdownHelper;
import com.alsario.durianwireless.task.TimerListener;
import com.alsario.durianwireless.view.DurianInputPatternView;
import com.rey.material.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, timer and result callbacks itself, so every listener, timer and request
 * here is handed this instance.
 */
public class WiFiRegisterUserOlderFragment extends BaseFragment
        implements View.OnClickListener, TimerListener, ResultCallback
{
    private DurianInputPatternView phoneInput = null;
    private DurianInputPatternView identifyCodeInput = null;
    private DurianInputPatternView passwordInput = null;
    private Button registerButton = null;
    private TextView identifyCodeButton = null;

    /**
     * Created once in onCreate with a 60000 ms span and 1000 ms ticks; nothing here stops it early
     * except onDestroyView.
     */
    private CountdownHelper countdownTimer = null;
    private UserManager userManager = null;
    /** The phone and password sent to register. */
    private String sentPhone = null;
    private String sentPassword = null;

    @Override
    public boolean handleBackPressed()
    {
        // Returns false, so the back press is not consumed here; the back-to-login text is this
        // page's own way out.
        return false;
    }

    /**
     * Replies of any type other than 5 and 2 are only logged. No branch cancels the countdown, so
     * after a failed SMS send the code button stays disabled for the full 60 seconds.
     */
    @Override
    public void onResult(int type, int result, String msg, String errorInfo)
    {
        Log.d("durian_dev", "WiFiRegisterUserOlderFragment--- onUserServerResult --- action:" + type + ", resultCode: " + result);

       if (5 == type)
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
            // the disabled button set in onClick.
            hideProgress();
            registerButton.setEnabled(true);

            if (0 == result)
            {
                try
                {
                    // A msg that is not JSON object text throws JSONException and goes to the
                    // failure snackbar, before the session or the database is touched.
                    JSONObject json = new JSONObject(msg);

                    String userId = null;
                    // user_id is optional. When it is absent, null is passed on to the session,
                    // the database insert and saveLoginInfo.
                    if (json.has("user_id"))
                    {
                        userId = json.getString("user_id");
                    }

                    String phoneNum = sentPhone;
                    String password = sentPassword;
                    userManager.setSessionInfo(phoneNum, userId, password);
                    userManager.setLoading(true);

                    // Kept through the host held since onCreate, so a reply after the user left
                    // the screen still records the new account; only the page switch needs it attached.
                    UserDeviceDao.insertUser(activity, userId, phoneNum);

                    // host is read before the login is saved but only checked for the page switch,
                    // so the login is stored even when getActivity() returns null.
                    FragmentHostActivity host = (FragmentHostActivity)getActivity();
                    activity.saveLoginInfo(phoneNum, userId);

                    showSnackBar(R.string.durian_regist_page_submit_succ, "CLOSE", 2000);


                    /**
                     * 注册成功后，直接显示用户中心界面
                     */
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

                    Log.v("durian_dev", "WiFiRegisterUserOlderFragment" + "onUserServerResult --- register failed for JSON parser : " + msg);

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

                Log.v("durian_dev", "WiFiRegisterUserOlderFragment" + "onUserServerResult --- errorInfo: " + errorInfo);
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        String sentText = getString(R.string.durian_sms_code_sended);
        String leftBracket = getString(R.string.durian_sms_code_curly_bracket_left);
        String rightBracket = getString(R.string.durian_sms_code_curly_bracket_right);

        // Integer division drops the remainder: 30999 ms left gives 30999 / 1000 = 30 on the
        // button.
        String second = "" + (millisUntilFinished / 1000);
        identifyCodeButton.setText(sentText + leftBracket + second + rightBracket);
    }

    @Override
    public void onFinish()
    {
        // Restores the default label and re-enables the code button; reached only when the
        // countdown runs out, as nothing here calls it directly.
        identifyCodeButton.setText(R.string.durian_sms_identity_code);
        identifyCodeButton.setEnabled(true);
    }

    @Override
    public void onClick(View v)
    {
        // All three fields are read before the switch, for every click including back; host may be
        // null when detached and is checked before use.
        FragmentHostActivity host = (FragmentHostActivity)getActivity();
        String phoneNum = phoneInput.getEditorText();
        String identifyCode = identifyCodeInput.getEditorText();
        String password = passwordInput.getEditorText();

        switch (v.getId())
        {
            case R.id.tv_back_login:
            {
                if (host != null)
                {
                    host.performAction(1,
                            "WiFiRegisterUserOlderFragment",
                            null,
                            0);
                }

                break;
            }
            case R.id.btn_register:
            {
                // Checks stop at the first failure: empty phone, code and password, then phone
                // format, then password rules. The code's length is not checked here, so any
                // non-empty code goes to the server.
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
                else if (CommonUtils.isValidPassword(password) == false)
                {
                    // When isValidPassword fails, a password under 6 characters, e.g. "abc12",
                    // gets the length message; a longer one gets the spec message.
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
                    registerButton.setEnabled(false);
                }

                break;
            }
            case R.id.btn_get_identify_code:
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
                    // The code goes straight to the number in the field, and the countdown starts
                    // without waiting for the reply.
                    userManager.sendSmsCode(phoneNum, "1", this);

                    identifyCodeButton.setEnabled(false);
                    identifyCodeInput.requestFocus();

                    countdownTimer.start();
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

        userManager = UserManager.getInstance(getActivity());

        // Both are created once per fragment instance, so they outlive view recreation;
        // onCreateView only rebinds the widgets.
        countdownTimer = new CountdownHelper(60 * 1000, 1000, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // After the views are bound, the host is cast to BaseActivity and its tint set to the
        // following color; onDestroyView sets it back to the primary color.
        rootView = inflater.inflate(R.layout.alsario_app_register_older_fragment, container, false);

        TextView backLogin = (TextView) rootView.findViewById(R.id.tv_back_login);
        registerButton = (Button) rootView.findViewById(R.id.btn_register);
        identifyCodeButton = (TextView) rootView.findViewById(R.id.btn_get_identify_code);

        registerButton.setOnClickListener(this);
        backLogin.setOnClickListener(this);
        identifyCodeButton.setOnClickListener(this);

        phoneInput = (DurianInputPatternView)rootView.findViewById(R.id.register_user_phone);
        identifyCodeInput = (DurianInputPatternView)rootView.findViewById(R.id.register_user_identify_code);
        passwordInput = (DurianInputPatternView)rootView.findViewById(R.id.register_user_password);

        ((BaseActivity)getActivity()).setTintColorRes(R.color.alsario_following_color);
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
            // Cancelled because its ticks write to a button of the view being destroyed. The tint
            // is then restored, so the color change lasts only while this view exists.
            countdownTimer.cancel();
        }

        ((BaseActivity)getActivity()).setTintColorRes(R.color.alsario_primary_color);
        super.onDestroyView();
    }
}

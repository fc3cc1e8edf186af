/*
 * Runs the password recovery screen: the user enters a phone number, asks for an SMS code, then
 * submits the code with a new password. Tapping the code button stores the number in checkedPhone,
 * asks UserManager whether it is registered, and starts a countdown that drives onTick and
 * onFinish. The reply arrives at onResult and either requests the SMS code or cancels the
 * countdown. Submitting validates all three fields, stores phone and password in sentPhone and
 * sentPassword, then calls forgotPassword. That reply saves the session and login, and asks the
 * host to open the tab manager activity. Views are bound in onCreateView, while userManager and
 * the countdown are made once in onCreate.
 */
package com.alsario.durianwireless.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.rey.material.widget.SnackBar;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title, submit and code buttons, as the countdown listener,
 * and as the callback for every UserManager request it makes. All replies therefore arrive at
 * onResult, where the action number tells them apart.
 */
public class WiFiFindBackPswFragment extends BaseFragment implements View.OnClickListener,
        TimerListener, ResultCallback {
    private DurianImprovedEditText phoneInput = null;
    private DurianImprovedEditText codeInput = null;
    DurianImprovedEditText passwordInput = null;
    private CheckBox passwordToggle = null;
    private SnackBar hostSnackBar = null;

    private Button findBackButton = null;
    private TextView identifyCodeButton = null;

    /**
     * Made once in onCreate and reused for each code request; cancelled when the view is
     * destroyed.
     */
    private CountdownHelper countDownTimer = null;

    private UserManager userManager = null;
    /** The number sent for the registration check, and the phone and password sent to reset. */
    private String checkedPhone = null;
    /**
     * Copied at submit time, so the reset reply stores the values that were actually sent even if
     * the fields were edited while waiting.
     */
    private String sentPhone = null;
    private String sentPassword = null;

    /**
     * Switches between plain and masked text; with a null view it does nothing.
     */
    void setPasswordShown(EditText passwordInputView, boolean show) {
        if (passwordInputView != null) {

            if (show) {
                passwordInputView.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                passwordInputView.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            // Focus and cursor placement follow the switch, so the caret lands after the last
            // character, e.g. at index 8 for an 8-character password.
            passwordInputView.requestFocusFromTouch();
            passwordInputView.setSelection(passwordInputView.length());

        }
    }

    /**
     * Sets up the shared title bar for this page: it hides the switch, list entrance and settings
     * icon and shows the back button. Both the back and left buttons go to onClick, which treats
     * them alike.
     */
    private void initTitleBar() {
        rootView.findViewById(R.id.wifin_onoff_switch).setVisibility(View.GONE);
        View btnLeft = rootView.findViewById(R.id.title_left_action_btn);
        View btnBack = rootView.findViewById(R.id.app_page_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        rootView.findViewById(R.id.wifi_conn_list_enterance).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.title_text)).setText("找回密码");
        rootView.findViewById(R.id.durian_settings_icon).setVisibility(View.GONE);
    }

    @Override
    public void onResult(int action, int resultCode, String result, String errorInfo) {
        Log.d("DurianDebug",
                "WiFiFindBackPswFragment--- onUserServerResult --- action:" + action
                        + ", resultCode: " + resultCode);

        // Success here requests the SMS code (type "2") for the number that was checked.
        if (action == 9) {
            // A failed check shows the error and requests no SMS.
            if (resultCode == 0) {
                userManager.sendSmsCode(checkedPhone, "2",
                        this);
            } else {
                showToast(errorInfo, 2000);

                if (countDownTimer != null) {
                    // cancel stops further ticks; onFinish is then called directly to restore the
                    // button label and re-enable it, so the user can ask again at once.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
                Log.v("DurianDebug", "onUserServerResult --- errorInfo: " + errorInfo);
            }
        } else if (action == 5) {
            if (resultCode == 0) {
                showToast(R.string.durian_sms_code_send_succ, 2000);
            } else {
                showToast(R.string.durian_sms_code_send_fail, 2000);
                Log.v("DurianDebug", "onUserServerResult --- errorInfo: " + errorInfo);
            }
        } else if (action == 3) {
            // Runs whatever the result, undoing the disabled button and the progress set when the
            // reset was submitted.
            findBackButton.setEnabled(true);
            hideProgress();
            if (resultCode == 0) {
                try {
                    JSONObject obj = new JSONObject(result);

                    // A reply without user_id leaves userId null, and that null is what gets
                    // stored in the session and the user table.
                    String userId = null;
                    if (obj.has("user_id")) {
                        userId = obj.getString("user_id");
                    }
                    String findbackPhoneStr = sentPhone;
                    String password = sentPassword;
                    userManager.setSessionInfo(findbackPhoneStr, userId, password);
                    userManager.setLoading(true);
                    // Kept through the host held since onCreate, so a reply after the user left
                    // the screen still records the login; only the page switch needs it attached.
                    UserDeviceDao.insertUser(activity, userId, findbackPhoneStr);

                    FragmentHostActivity host = (FragmentHostActivity) getActivity();
                    activity.saveLoginInfo(findbackPhoneStr, userId);
                    showSnackBar(R.string.durian_findpsw_page_find_succ, "CLOSE", 2000);
                    if (host != null) {
                        host.performAction(2,
                                "com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity", true, 500);
                    }
                } catch (JSONException jsonEx) {
                    showSnackBar(R.string.durian_findpsw_page_find_fail, "CLOSE", 2000);
                    Log.v("DurianDebug",
                            "WiFiFindBackPswFragmentonUserServerResult --- findback password failed for JSON parser : "
                                    + result);
                    jsonEx.printStackTrace();
                }
            } else if ( resultCode == -2) {
                showSnackBar(errorInfo, "CLOSE", 2000);
            }
            else
            {
                showSnackBar(R.string.durian_mark_network_error, "CLOSE", 2000);
                Log.v("DurianDebug", "WiFiFindBackPswFragmentonUserServerResult --- errorInfo: "
                        + errorInfo);
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the whole seconds left between the bracket strings; e.g. 45300 ms gives 45 because
        // integer division truncates.
        String countDownTimeStr = this.getString(R.string.durian_sms_code_sended)
                + this.getString(R.string.durian_sms_code_curly_bracket_left)
                + (millisUntilFinished / 1000)
                + this.getString(R.string.durian_sms_code_curly_bracket_right);
        identifyCodeButton.setText(countDownTimeStr);
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onFinish() {
        // Restores the idle label and re-enables the button that was disabled when the code was
        // requested.
        identifyCodeButton.setText(R.string.durian_sms_identity_code);
        identifyCodeButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, even back, so the inputs must already be bound
        // by onCreateView.
        FragmentHostActivity host = (FragmentHostActivity) getActivity();
        InputMethodManager imm = (InputMethodManager) host
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        String phoneNum = phoneInput.getEditorText();
        String findbackCode = codeInput.getEditorText();
        String password = passwordInput.getEditorText();

        switch (v.getId())
        {
            case R.id.title_left_action_btn:
            case R.id.app_page_back:
            {
                if (host != null) {
                    host.performAction(1,
                            "WiFiFindBackPswFragment", null, 0);
                }
            }
                break;
            case R.id.btn_findback_psw:
                // Checks run in this order and only the first failure is shown: empty phone, empty
                // code, empty password, then phone format, code length and password rules.
                if (CommonUtils.isEmpty(phoneNum)) {
                    showSnackBar(R.string.durian_mark_phonenum_cannot_null, "CLOSE", 2000);
                } else if (CommonUtils.isEmpty(findbackCode)) {
                    showSnackBar(R.string.durian_mark_authencode_cannot_null, "CLOSE", 2000);
                } else if (CommonUtils.isEmpty(password)) {
                    showSnackBar(R.string.durian_mark_password_cannot_null, "CLOSE", 2000);
                } else if (!CommonUtils.isPhoneNumber(phoneNum)) {
                    showSnackBar(R.string.durian_mark_phonenum_incorrect, "CLOSE", 2000);
                } else if (findbackCode.length() < 6) {
                    showSnackBar(R.string.durian_mark_verified_code_incorrect, "CLOSE", 2000);
                } else if (!CommonUtils.isValidPassword(password)) {
                    // Picks the message: a 4-character password gets the length message, while one
                    // of 6 or more that still fails isValidPassword gets the spec message.
                    if(password.length() < 6)
                        showSnackBar(R.string.durian_mark_password_length_not_enough, "CLOSE", 2000);
                    else
                        showSnackBar(R.string.durian_mark_password_not_meet_spec, "CLOSE", 2000);
                } else {
                	EventLogger.logEvent(getActivity(), "20003", "002");
                    sentPhone = phoneNum;
                    sentPassword = password;
                    userManager.forgotPassword(phoneNum, findbackCode, password, this);

                    // Stays disabled until the reply reaches onResult, which re-enables it, so a
                    // second tap can't send a duplicate reset.
                    findBackButton.setEnabled(false);
                    showProgress();
                }
                break;
            case R.id.btn_identifycode:
                if (CommonUtils.isEmpty(phoneNum)) {
                    showSnackBar(R.string.durian_mark_phonenum_cannot_null, "CLOSE", 2000);
                } else if (!CommonUtils.isPhoneNumber(phoneNum)) {
                    showSnackBar(R.string.durian_mark_phonenum_incorrect, "CLOSE", 2000);
                } else {
                    // Stored so onResult can request the SMS for this number even if the field
                    // changes before the check returns.
                    checkedPhone = phoneNum;
                    userManager.isRegisteredUser(phoneNum, this);

                    // The button is disabled and the countdown started before any reply; a failed
                    // check cancels the countdown in onResult.
                    codeInput.requestFocus();
                    identifyCodeButton.setEnabled(false);
                    countDownTimer.start();
                	EventLogger.logEvent(getActivity(), "20003", "001");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, not per view, so both survive view recreation.
        userManager = UserManager.getInstance(getActivity());
        // Built with 60000 ms and 1000 ms and this as the listener; onTick turns each tick's
        // remaining milliseconds into whole seconds.
        countDownTimer = new CountdownHelper(60000L,
                1000L, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alsario_app_findback_psw_fragment, container, false);


        initTitleBar();

        findBackButton = (Button) rootView.findViewById(R.id.btn_findback_psw);
        identifyCodeButton = (TextView) rootView.findViewById(R.id.btn_identifycode);
        findBackButton.setOnClickListener(this);
        identifyCodeButton.setOnClickListener(this);

        phoneInput = (DurianImprovedEditText) rootView.findViewById(R.id.phone_num_input);
        codeInput = (DurianImprovedEditText) rootView.findViewById(R.id.identifycode_input);
        passwordInput = (DurianImprovedEditText) rootView.findViewById(R.id.password_input);
        passwordToggle = (CheckBox) rootView.findViewById(R.id.psw_visibility_checkbox);
        // The listener is given this fragment; setPasswordShown takes the view and the state to
        // show.
        passwordToggle.setOnCheckedChangeListener(new FindBackPswCheckListener(this));

        FragmentHostActivity activity = (FragmentHostActivity) getActivity();
        // Any snack bar the host left showing is dismissed as the page opens.
        hostSnackBar = activity.getSnackBar();
        hostSnackBar.dismiss();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        // Stops ticks from writing to identifyCodeButton once its view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    	// Ends the Umeng page span that onResume opens under the same id "20003" used for this
    	// page's EventLogger events.
    	MobclickAgent.onPageEnd("20003");
    }

    @Override
    public void onResume() {
        super.onResume();
    	MobclickAgent.onPageStart("20003");
    }

}

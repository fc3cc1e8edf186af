package com.alsario.durianwireless.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.DurianInputPatternView;
import com.rey.material.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录的 Fragment
 */
public class WiFiUserLoginOlderFragment extends BaseFragment implements
		View.OnClickListener, ResultCallback {
	private DurianInputPatternView phoneInput = null;
	DurianInputPatternView passwordInput = null;
	private Button loginButton = null;
	private String initialPhone = null;
	private UserManager userStore = null;

	/**
	 * Delegates with null, so the phone field starts empty. onCreateView prefills only a non-empty
	 * initialPhone.
	 */
	public WiFiUserLoginOlderFragment() {
		this(null);
	}

	public WiFiUserLoginOlderFragment(String phone) {
		this.initialPhone = phone;
	}

	@Override
	public void onResult(int msgType, int result, String content, String other) {
		Log.d("theodore", "WiFiUserLoginOlderFragment--- onUserServerResult --- action:" + msgType + ", resultCode: "
				+ result);
		// Only message type 1 is handled. Any other type leaves the button disabled and the
		// progress shown.
		if (msgType == 1) {
			// Runs for every outcome of type 1. onClick disabled the button and showed progress
			// before sending the request.
			loginButton.setEnabled(true);
			hideProgress();
			if (result == 0) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Stays null when the response has no "user_id". The null is still stored,
					// inserted and passed on.
					String userId = null;
					if (jsonObject.has("user_id")) {
						userId = jsonObject.getString("user_id");
					}

					// Phone and password are read back from the inputs when the result arrives,
					// not taken from the request. Text edited while waiting is what gets stored.
					String phone = phoneInput.getEditorText();
					String password = passwordInput.getEditorText();

					userStore.setSessionInfo(phone, userId, password);
					userStore.setLoading(true);

					UserDeviceDao.insertUser(getActivity(), userId, phone);

					FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
					hostActivity.showFragmentByName(phone, userId);

					showSnackBar(R.string.durian_login_page_login_succ,
							"CLOSE", 2000);

					if (hostActivity != null) {
						hostActivity.performAction(1, "WiFiUserLoginOlderFragment", null, 500);
					}
				} catch (JSONException e) {
					showSnackBar(R.string.durian_login_page_login_fail,
							"CLOSE", 2000);
					Log.v("theodore",
							"WiFiUserLoginOlderFragmentonUserServerResult --- register failed for JSON parser : "
									+ content);
					e.printStackTrace();
				}
			} else if (result == -2) {
				// For result -2 the text in other is shown as it is.
				showSnackBar(other, "CLOSE", 2000);
			} else {
				// Any other non-zero result gets the generic network error message.
				Log.v("theodore",
						"WiFiUserLoginOlderFragmentonUserServerResult --- errorInfo: " + other);
				showSnackBar(R.string.durian_mark_network_error,
						"CLOSE", 2000);
			}
		}
	}

	@Override
	public boolean handleBackPressed() {
		FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
		// The back press is always consumed. The host gets the same action the success path posts,
		// with no delay.
		hostActivity.performAction(1, "WiFiUserLoginOlderFragment", null, 0);
		return true;
	}

	@Override
	public void onClick(View v) {
		FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
		switch (v.getId()) {
		case R.id.btn_register_newer: {
			if (hostActivity != null) {
				hostActivity.performAction(0, "WiFiRegisterUserFragment", null, 0);
			}
		}
			break;
		case R.id.btn_findback_psw: {
			if (hostActivity != null) {
				hostActivity.performAction(0, "WiFiFindBackPswFragment", null, 0);
			}
		}
			break;
		case R.id.btn_login: {
			String userName = phoneInput.getEditorText();
			String password = passwordInput.getEditorText();

			// Checks run in order: empty phone, empty password, phone format. Only the first
			// failure is reported.
			if (CommonUtils.isEmpty(userName)) {
				showSnackBar(R.string.durian_mark_phonenum_cannot_null,
						"CLOSE", 2000);
			} else if (CommonUtils.isEmpty(password)) {
				showSnackBar(R.string.durian_mark_password_cannot_null,
						"CLOSE", 2000);
			} else if (!CommonUtils.isPhoneNumber(userName)) {
				showSnackBar(R.string.durian_mark_phonenum_incorrect,
						"CLOSE", 2000);
			} else {
				userStore.userLogin(userName, password, this);
				// Keeps a second tap from sending another request until onResult re-enables the
				// button.
				loginButton.setEnabled(false);
				showProgress();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.alsario_app_login_older_fragment,
				container, false);

		View settingButton = rootView.findViewById(R.id.wifi_setting_btn);
		settingButton.setVisibility(View.GONE);

		phoneInput = (DurianInputPatternView) rootView
				.findViewById(R.id.edit_input_phone);
		if (!CommonUtils.isEmpty(initialPhone)) {
			phoneInput.setEditText(initialPhone);
		}

		passwordInput = (DurianInputPatternView) rootView
				.findViewById(R.id.edit_input_password);

		TextView findbackPassword = (TextView) rootView.findViewById(
				R.id.btn_findback_psw);

		TextView registerNewerButton = (TextView) rootView
				.findViewById(R.id.btn_register_newer);

		loginButton = (Button) rootView.findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);

		findbackPassword.setOnClickListener(this);
		registerNewerButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here because onCreate runs before onCreateView, so it is ready before any click can
		// start a login.
		userStore = UserManager.getInstance(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}

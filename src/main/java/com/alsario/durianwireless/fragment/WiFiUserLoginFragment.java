/*
 * Login screen: checks the phone and password typed in, sends them through UserManager with this
 * fragment as the callback, and handles the reply in onResult. A valid click copies the inputs to
 * sentPhone and sentPassword, disables the login button and shows progress; onResult undoes both,
 * and on success stores the session and user row, saves the login info and, if asked, the password
 * and time, then asks the host to close this screen. The links to register or recover a password
 * open other screens through performAction with 0, while back and success use 1.
 */
package com.alsario.durianwireless.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.BaseFragment;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.UserDeviceDao;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.task.FaceImageUtils;
import com.alsario.durianwireless.view.DurianImprovedEditText;
import com.rey.material.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户登录的 Fragment
 */
public class WiFiUserLoginFragment extends BaseFragment implements
		View.OnClickListener, ResultCallback {
	DurianImprovedEditText phoneInput = null;
	DurianImprovedEditText passwordInput = null;
	ImageView portraitView = null;
	private Button loginButton = null;
	/**
	 * Filled into the phone field when the view is built; a null or empty value leaves the field
	 * blank.
	 */
	private String initialPhone = null;
	private UserManager userStore = null;
	/**
	 * Off by default and read only after a successful login.
	 */
	private boolean rememberLogin = false;
	/** The phone and password sent with the login. */
	private String sentPhone = null;
	private String sentPassword = null;

	public WiFiUserLoginFragment() {
		// Same as passing a null phone, so the phone field starts empty.
		this(null);
	}

	public WiFiUserLoginFragment(String phone) {
		this.initialPhone = phone;
	}

	/**
	 * When on, a successful login also keeps the password and the login time, which the automatic
	 * login reads back.
	 */
	public void setRememberLogin(boolean remember) {
		this.rememberLogin = remember;
	}

	/**
	 * Shows the face image kept for this phone number, or the default header when there is none.
	 */
	void loadPortrait(String phone) {
		// Any null bitmap, whatever the cause, falls back to the default header.
		Bitmap portrait = FaceImageUtils.decodeBitmap(FaceImageUtils.findFaceFile(getActivity(), phone));
		if (portrait != null) {
			portraitView.setImageBitmap(portrait);
		} else {
			portraitView.setImageResource(R.drawable.alsario_login_header_default_durian);
		}
	}

	void onPswCheckBtnClick(EditText passwordEditor, boolean show) {
		// True shows the password as plain text and false masks it; focus and the cursor then go
		// to the end of the text so typing carries on there.
		if (show) {
			passwordEditor.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			passwordEditor.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		passwordEditor.requestFocusFromTouch();
		passwordEditor.setSelection(passwordEditor.length());
	}

	@Override
	public void onResult(int msgType, int result, String content, String other) {
		Log.d("theodore", "WiFiUserLoginFragment--- onUserServerResult --- action:" + msgType + ", resultCode: "
				+ result);
		// Only message type 1, the login reply, is handled; the button is re-enabled and the
		// progress hidden on every outcome, before the result code is looked at.
		if (msgType == 1) {
			loginButton.setEnabled(true);
			hideProgress();
			// 0 is success, -2 shows the server's own message from other, and any other code shows
			// the network error.
			if (result == 0) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String userId = null;
					// A reply without user_id still counts as a login, with a null userId stored.
					if (jsonObject.has("user_id")) {
						userId = jsonObject.getString("user_id");
					}

					// Phone and password are the ones sent with the request, whatever the inputs
					// hold now.
					String phone = sentPhone;
					String password = sentPassword;

					userStore.setSessionInfo(phone, userId, password);
					userStore.setLoading(true);

					// Kept through the host held since onCreate, so a reply after the user left
					// the screen still records the login; only going back needs it attached.
					UserDeviceDao.insertUser(activity, userId, phone);

					// May be null if the fragment has been detached; the close request further
					// down is skipped then, but the login is still saved.
					FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
					activity.saveLoginInfo(phone, userId);
					if (rememberLogin) {
						// Stored with logoff_last_time false and the current time in a
						// year-month-day time pattern; commit writes the preferences before
						// returning.
						activity.prefs.edit().putString("login_password", password).putBoolean("logoff_last_time", false)
								.putString("login_latest_time", new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss").format(new Date()))
								.commit();
					}

					showSnackBar(R.string.durian_login_page_login_succ,
							"CLOSE", 2000);

					if (hostActivity != null) {
						// The 500 ms delay leaves time for the success snackbar to appear before
						// the screen closes.
						hostActivity.performAction(1, "WiFiUserLoginFragment", null, 500);
					}
				} catch (JSONException e) {
					// Reached when the reply is not a JSON object; nothing about the session is
					// stored.
					showSnackBar(R.string.durian_login_page_login_fail,
							"CLOSE", 2000);
					Log.v("theodore",
							"WiFiUserLoginFragmentonUserServerResult --- register failed for JSON parser : "
									+ content);
					e.printStackTrace();
				}
			} else if (result == -2) {
				showSnackBar(other, "CLOSE", 2000);
			} else {
				Log.v("theodore",
						"WiFiUserLoginFragmentonUserServerResult --- errorInfo: " + other);
				showSnackBar(R.string.durian_mark_network_error,
						"CLOSE", 2000);
			}
		}
	}

	@Override
	public boolean handleBackPressed() {
		FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
		// Always consumes back and asks the host to close this screen at once.
		hostActivity.performAction(1, "WiFiUserLoginFragment", null, 0);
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
			// getEditorText trims, so a value of only spaces counts as empty; only the first
			// failing check is shown, in the order empty phone, empty password, bad phone format.
			String userName = phoneInput.getEditorText();
			String password = passwordInput.getEditorText();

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
				sentPhone = userName;
				sentPassword = password;
				userStore.userLogin(userName, password, this);
				// Disabled until the reply arrives, so a second login cannot start while one is
				// pending.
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
		// The settings button in this layout is not used on the login screen.
		settingButton.setVisibility(View.GONE);

		portraitView = (ImageView) rootView.findViewById(R.id.login_header_portrait);
		phoneInput = (DurianImprovedEditText) rootView
				.findViewById(R.id.edit_input_phone);
		if (!CommonUtils.isEmpty(initialPhone)) {
			phoneInput.getCurEditor().setText(initialPhone);
		}
		phoneInput.setFocusChangedListener(new UserLoginEditorListener(this));

		passwordInput = (DurianImprovedEditText) rootView
				.findViewById(R.id.edit_input_password);
		CheckBox passwordToggle = (CheckBox) rootView.findViewById(R.id.psw_visibility_checkbox);
		passwordToggle.setOnCheckedChangeListener(new LoginCheckListener(this));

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
		// Set here, before onCreateView, so the login click and onResult always find the store.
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

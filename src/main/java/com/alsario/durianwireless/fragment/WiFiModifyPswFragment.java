/*
 * Lets a user change their password by checking the old and new inputs locally, then sending a
 * change request through the shared UserManager. The modify button stays disabled while a request
 * is in flight and is re-enabled when the tag-4 reply reaches onResult. On success the page closes
 * through the host's performAction(1, ...), the same call used by the title-bar back button and
 * the system back key. A check box listener switches how the password text is displayed.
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
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.DurianImprovedEditText;
import com.rey.material.widget.Button;
import com.umeng.analytics.MobclickAgent;

public class WiFiModifyPswFragment extends BaseFragment
							implements View.OnClickListener, ResultCallback {
	DurianImprovedEditText oldPasswordInput = null;
	DurianImprovedEditText newPasswordInput = null;
	private CheckBox visibilityCheckBox = null;
	private Button modifyButton = null;

	private UserManager userManager = null;
	
	/**
	 * A null field is ignored. HideReturnsTransformationMethod shows plain text and
	 * PasswordTransformationMethod masks it; the field is then focused with the caret after the
	 * last character.
	 */
	void setPasswordVisible(EditText textInput, boolean visible) {
		if (textInput == null) {
			return;
		}
		if (visible) {
			textInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			textInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		textInput.requestFocusFromTouch();
		textInput.setSelection(textInput.length());
	}
	
	// title bar
	private void initTitleBar() {
		rootView.findViewById(R.id.wifin_onoff_switch).setVisibility(View.GONE);
		View leftActionBtn = rootView.findViewById(R.id.title_left_action_btn);
		View backBtn = rootView.findViewById(R.id.app_page_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		leftActionBtn.setOnClickListener(this);
		rootView.findViewById(R.id.wifi_conn_list_enterance).setVisibility(View.GONE);
		TextView titleTextView = (TextView) rootView.findViewById(R.id.title_text);
		titleTextView.setText("修改密码");
		
		rootView.findViewById(R.id.durian_settings_icon).setVisibility(View.GONE);
	}
	@Override
	public void onResult(int callTag, int errCode, String result, String errInfo) {
		Log.d("durian_log", "WiFiModifyPswFragment--- onUserServerResult --- action:" + callTag + ", resultCode: " + errCode);
		if (callTag == 4) {
			// Re-enabled on every tag-4 reply, success or failure, undoing the disable applied
			// when the request was sent.
			modifyButton.setEnabled(true);
			hideProgress();
			if (errCode == 0) {
				showSnackBar(R.string.durian_modifypsw_page_modify_succ, "CLOSE", 2000);
				// close this page
				FragmentHostActivity activity = (FragmentHostActivity) getActivity();
				if (activity != null) {
					activity.performAction(1, 
							"WiFiModifyPswFragment", null, 0);
				}
			} else if (errCode == -2) {
				// Error -2 carries a server message. One specific password-error text is replaced
				// by its own message, and any other text is shown as sent.
				if (errInfo != null && errInfo.equalsIgnoreCase("密码错误")) {
					showSnackBar("原密码错误", "CLOSE", 2000);
				} else {
					showSnackBar(errInfo, "CLOSE", 2000);
				}
			} else {
				showSnackBar(R.string.durian_mark_network_error, "CLOSE", 2000);
				Log.v("durian_log", "WiFiModifyPswFragment" + "onUserServerResult --- errorInfo: " + errInfo);
			}
		}
	}
	@Override
	public boolean handleBackPressed() {
		FragmentHostActivity activity = (FragmentHostActivity) getActivity();
		if (activity != null) {
			activity.performAction(1, 
					"WiFiModifyPswFragment", null, 0);
		}
		// Returning true consumes the back key after asking the host to close the page.
		return true;
	}
	@Override
	public void onClick(View v) {
		FragmentHostActivity activity = (FragmentHostActivity) getActivity();
		InputMethodManager mImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both inputs are read on every click, including the back buttons.
		String oldPsw = oldPasswordInput.getEditorText();
		String newPsw = newPasswordInput.getEditorText();
		switch (v.getId()) {
		case R.id.title_left_action_btn:
		case R.id.app_page_back:
			if (activity != null) {
				activity.performAction(1, 
						"WiFiModifyPswFragment", null, 0);
			}
			break;
			
		case R.id.btn_modify_psw:
			// Checks run in order: old empty, new empty, new rejected by isValidPassword, then old
			// equal to new. A rejected new password shorter than 6 characters, for example 5, gets
			// the length message; a longer one gets the format message.
			if (CommonUtils.isEmpty(oldPsw)) { // 密码为空
				showSnackBar(R.string.durian_mark_originpassword_cannot_null, "CLOSE", 2000);
				break;
			} else if (CommonUtils.isEmpty(newPsw)) {
				showSnackBar(R.string.durian_mark_newpassword_cannot_null, "CLOSE", 2000);
				break;
			}
			if (!CommonUtils.isValidPassword(newPsw)) {
				if (newPsw.length() < 6) {
					showSnackBar(R.string.durian_mark_password_length_not_enough, "CLOSE", 2000);
				} else {
					showSnackBar(R.string.durian_mark_password_not_meet_spec, "CLOSE", 2000);
				}
				break;
			}
			if (oldPsw.equals(newPsw)) {
				showSnackBar(R.string.durian_mark_password_must_different, "CLOSE", 2000);
				break;
			}
			// 此处开始修改密码
			int userId = userManager.getUserInfo().userId;
			// A user id of -1 is sent as null.
			userManager.changePassword((userId == -1) ? null : ""+userId, oldPsw, newPsw, this);
			// Stays disabled until onResult handles the reply, which blocks a second request.
			modifyButton.setEnabled(false); // 禁用修改btn
			showProgress();
			EventLogger.logEvent(getActivity(), "20006", "001");
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userManager = UserManager.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.alsario_app_modify_psw_fragment, container, false);
		initTitleBar();
		oldPasswordInput = (DurianImprovedEditText) rootView.findViewById(R.id.old_password_input);
		newPasswordInput = (DurianImprovedEditText) rootView.findViewById(R.id.new_password_input);
		visibilityCheckBox = (CheckBox) rootView.findViewById(R.id.psw_visibility_checkbox);
		modifyButton = (Button) rootView.findViewById(R.id.btn_modify_psw);
		modifyButton.setOnClickListener(this);
		// Visibility toggling is delegated to a listener that holds this fragment.
		visibilityCheckBox.setOnCheckedChangeListener(new ModifyPswCheckListener(this));
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-20006 analytics session that onResume starts.
		MobclickAgent.onPageEnd("20006");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("20006");
	}
}

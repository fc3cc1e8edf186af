/*
 * Checks a nickname typed into the edit dialog. A nickname of at least two characters is stored in
 * the user info and sent as a profile update, and the boolean result tells the dialog whether to
 * show again.
 */
package com.alsario.durianwireless.fragment;

import android.widget.Toast;

import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.InputValidator;

class NicknameEditListener implements InputValidator {
	final WiFiUserSettingsFragment settingsFragment;
	NicknameEditListener(WiFiUserSettingsFragment fragment) {
		settingsFragment = fragment;
	}
	
	@Override
	public boolean validate(String content) {
		// Stays false on success so the dialog closes; each of the two error branches shows a
		// toast and sets it true.
		boolean reDialog = false;
		// Example: "A" is non-empty but shorter than 2, so it takes the next branch and returns
		// true.
		if (!CommonUtils.isEmpty(content) && content.length() >= 2) {
			settingsFragment.userStore.getUserInfo().nickname = content;
			int userId = settingsFragment.userStore.getUserInfo().userId;
			String phone = settingsFragment.userStore.getUserInfo().phone;
			// A userId of -1 is sent as null; the reply comes back to the fragment's onResult,
			// which ends the spinner started below.
			settingsFragment.userStore.updateUserInfos(userId == -1 ? null
					: userId + "", phone, content, null, settingsFragment);
			settingsFragment.showProgress();
		} else if (!CommonUtils.isEmpty(content) && content.length() < 2) {
			Toast.makeText(settingsFragment.getActivity().getApplicationContext(),
					"昵称不能少于2个字符", Toast.LENGTH_LONG).show();
			reDialog = true;
		} else if (content != null && content.equals("")) {
			Toast.makeText(settingsFragment.getActivity().getApplicationContext(),
					"昵称不能为空", Toast.LENGTH_LONG).show();
			reDialog = true;
		}

		return reDialog;
	}
}

/*
 * Relays the login page's password checkbox to the fragment's onPswCheckBtnClick. It passes the
 * current editor of passwordInput and the checked state, and does nothing while passwordInput is
 * null.
 */
package com.alsario.durianwireless.fragment;

import android.widget.CompoundButton;

class LoginCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WiFiUserLoginFragment loginFragment;
	LoginCheckListener(WiFiUserLoginFragment fragment) {
		loginFragment = fragment;
	}
	
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (loginFragment.passwordInput != null) {
      if (isChecked) {
        loginFragment.onPswCheckBtnClick(loginFragment.passwordInput.getCurEditor(), true);
      } else {
        loginFragment.onPswCheckBtnClick(loginFragment.passwordInput.getCurEditor(), false);
      }
    }
  }
}

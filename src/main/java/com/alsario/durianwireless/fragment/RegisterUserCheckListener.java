/*
 * Shows or hides the register fragment's password when its check box changes, calling
 * setPasswordVisible with the field's current editor.
 */
package com.alsario.durianwireless.fragment;

import android.widget.CompoundButton;

class RegisterUserCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WiFiRegisterUserFragment registerFragment;

    RegisterUserCheckListener(WiFiRegisterUserFragment fragment){
        this.registerFragment=fragment;
    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The toggle is skipped while passwordInput is null, so it has no effect before the field
		// exists.
		if (registerFragment.passwordInput != null) {
			if (isChecked) {
				this.registerFragment.setPasswordVisible(this.registerFragment.passwordInput.getCurEditor(), true);
			} else {
                this.registerFragment.setPasswordVisible(this.registerFragment.passwordInput.getCurEditor(), false);
			}
		}
	}
	
}

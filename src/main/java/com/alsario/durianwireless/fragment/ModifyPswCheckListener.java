/*
 * Shows or hides the old and new password fields of the modify-password fragment together when its
 * check box changes. It passes each field's current editor and the checked state to
 * setPasswordVisible.
 */
package com.alsario.durianwireless.fragment;

import android.widget.CompoundButton;

class ModifyPswCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WiFiModifyPswFragment modifyPswFragment;
	ModifyPswCheckListener(WiFiModifyPswFragment fragment){
		this.modifyPswFragment=fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	     if (isChecked) {
	    	 modifyPswFragment.setPasswordVisible(modifyPswFragment.oldPasswordInput.getCurEditor(), true);
	    	 modifyPswFragment.setPasswordVisible(modifyPswFragment.newPasswordInput.getCurEditor(), true);
		 } else {
			 modifyPswFragment.setPasswordVisible(modifyPswFragment.oldPasswordInput.getCurEditor(), false);
	    	 modifyPswFragment.setPasswordVisible(modifyPswFragment.newPasswordInput.getCurEditor(), false);
	     }
	}
}

/*
 * Shows or hides the password typed into the find-back fragment when its check box changes. It
 * passes passwordInput's current editor and the new checked state to setPasswordShown.
 */
package com.alsario.durianwireless.fragment;

import android.widget.CompoundButton;

class FindBackPswCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WiFiFindBackPswFragment findBackPswFragment;
	FindBackPswCheckListener(WiFiFindBackPswFragment fragment){
		this.findBackPswFragment=fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	     if (isChecked) {
	    	 findBackPswFragment.setPasswordShown(findBackPswFragment.passwordInput.getCurEditor(), true);
		 } else {
			 findBackPswFragment.setPasswordShown(findBackPswFragment.passwordInput.getCurEditor(), false);
	     }
	}
}

/*
 * Updates the login portrait when the field gains focus. A valid phone number in phoneInput loads
 * that user's portrait, and any other text shows the default image. Losing focus changes nothing.
 */
package com.alsario.durianwireless.fragment;

import android.view.View;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.task.CommonUtils;
import com.alsario.durianwireless.view.FocusChangeListener;

class UserLoginEditorListener implements FocusChangeListener{
	final WiFiUserLoginFragment loginFragment;
	UserLoginEditorListener(WiFiUserLoginFragment fragment){
		this.loginFragment=fragment;
	}
	@Override
	public void onFocusChanged(View v, boolean focusIn) {
		if (focusIn) {
			String phone=loginFragment.phoneInput.getEditorText();
			if (CommonUtils.isPhoneNumber(phone)) {
				loginFragment.loadPortrait(phone);
			}else {
				loginFragment.portraitView.setImageResource(R.drawable.alsario_login_header_default_durian);
			}
		} 

	} 
	
	
}

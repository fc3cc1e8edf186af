/*
 * Runs the automatic login for the tab activity on message 1000. If the activity reports
 * auto-login as valid, it reads the stored username and password from the activity's preferences
 * and starts a UserManager login whose reply goes to a TabLoginCallback. Other message codes are
 * ignored.
 */
package com.alsario.durianwireless.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alsario.durianwireless.content.UserManager;

class TabLoginHandler extends Handler {

	final AlsaRioClientTabActivity tabActivity;
	
	TabLoginHandler(AlsaRioClientTabActivity aActivitiy){
		tabActivity = aActivitiy;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent();
		switch (msg.what) {
		case 1000:
			if(tabActivity.isAutoLoginValid()) {
				// Either value is null when it was never stored, and is passed on as it is.
				String username = tabActivity.prefs.getString("login_username", null);
				String password = tabActivity.prefs.getString("login_password", null);
				
				UserManager accountManager = UserManager.getInstance(tabActivity); 
				accountManager.userLogin(username, password, new TabLoginCallback(this, accountManager, username, password));
			}
			break;
		default:
			break;
		}
	}

}

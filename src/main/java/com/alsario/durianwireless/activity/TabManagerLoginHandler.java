/*
 * Starts the automatic login for the tab manager activity when it receives message 1000. If
 * auto-login is valid, it takes the username and password saved in the activity's preferences and
 * starts a UserManager login that reports to a TabManagerLoginCallback. Other message codes do
 * nothing.
 */
package com.alsario.durianwireless.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alsario.durianwireless.content.UserManager;

class TabManagerLoginHandler extends Handler {

	final AlsaRioClientTabManagerActivity tabManagerActivity;
	
	TabManagerLoginHandler(AlsaRioClientTabManagerActivity aActivitiy){
		tabManagerActivity = aActivitiy;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent();
		switch (msg.what) {
		case 1000:
			if(tabManagerActivity.isAutoLoginValid()) {
				// Values missing from preferences come through as null and are passed on
				// unchanged.
				String username = tabManagerActivity.prefs.getString("login_username", null);
				String password = tabManagerActivity.prefs.getString("login_password", null);
				
				UserManager accountManager = UserManager.getInstance(tabManagerActivity); 
				accountManager.userLogin(username, password, new TabManagerLoginCallback(this, accountManager, username, password));
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Opens the screen that follows the welcome page when message 10000 arrives. The host activity
 * shows the ad page on a normal run or the guide pages on a first run. Any other launch mode or
 * message does nothing.
 */
package com.alsario.durianwireless.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alsario.durianwireless.base.FragmentHostActivity;

class WelcomeInitialPageHandler extends Handler {
	final WiFiWelcomeInitialPageFragment welcomeFragment;
	WelcomeInitialPageHandler(WiFiWelcomeInitialPageFragment fragment){
		this.welcomeFragment=fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent();
		switch(msg.what){
		case 10000:
			
			// This cast holds only while the fragment is attached to a FragmentHostActivity;
			// otherwise it throws.
			FragmentHostActivity fragmentHostActivity = (FragmentHostActivity)welcomeFragment.getActivity();
			int launchMode = welcomeFragment.resolveLaunchMode();
			if (launchMode == welcomeFragment.stateNormalRun) {
				fragmentHostActivity.performAction(0, "WiFiWelcomeADPageFragment",null,0);
			}else if (launchMode == welcomeFragment.stateFirstRun) {
				fragmentHostActivity.performAction(0, "WiFiGuidePageFragment",null,0);
			}
			break;
		default:
			break;
		}
	}
}

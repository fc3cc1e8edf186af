/*
 * Logs the home fragment's Wi-Fi controller state once on a separate thread, reaching the fragment
 * through the switch listener that starts the thread.
 */
package com.alsario.durianwireless.fragment;

import android.util.Log;

class HomePageLogThread extends Thread {
	final HomePageSwitchListener switchListener;
	HomePageLogThread(HomePageSwitchListener switchListener){
		this.switchListener=switchListener;
	}
    @Override
    public void run() {
        Log.e("eee", switchListener.homeFragment.wifiController.getState() + "-");

    }
}

/*
 * Forwards the connection list page's switch to the fragment's wifiController: checked turns Wi-Fi
 * on, unchecked turns it off.
 */
package com.alsario.durianwireless.fragment;

import com.rey.material.widget.Switch;

class ConnListSwitchListener implements Switch.OnCheckedChangeListener {
	final WiFiConnListFragment connListFragment;
	ConnListSwitchListener(WiFiConnListFragment fragment) {
		connListFragment = fragment;
	}
	
	@Override
    public void onCheckedChanged(Switch onSwitch, boolean check) {
        if (true == check) {
            connListFragment.wifiController.enableWifi();
        } else {
            connListFragment.wifiController.disableWifi();
        }
    }
}

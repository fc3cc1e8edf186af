/*
 * Turns Wi-Fi on or off through the connect-info fragment's wifiController whenever its switch
 * changes.
 */
package com.alsario.durianwireless.fragment;

import com.rey.material.widget.Switch;

class ConnectInfoSwitchListener implements Switch.OnCheckedChangeListener {
     final WiFiConnectInfoListFragment connectInfoFragment;
     ConnectInfoSwitchListener(WiFiConnectInfoListFragment fragment){
    	 this.connectInfoFragment=fragment;
     }

    @Override
    public void onCheckedChanged(Switch view, boolean checked) {
        // Only the new checked state picks the call; the current Wi-Fi state is never read.
        if (true == checked) {
            connectInfoFragment.wifiController.enableWifi();
        }else{
            connectInfoFragment.wifiController.disableWifi();
        }
    }
}

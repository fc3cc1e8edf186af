/*
 * Turns Wi-Fi on or off from the home switch through the fragment's wifiController. After
 * enabling, it also starts a thread that logs the controller state.
 */
package com.alsario.durianwireless.fragment;

import com.alsario.durianwireless.view.DurianDefaultSwitchView;
import com.alsario.durianwireless.view.DurianSwitchChangeListener;

class HomePageSwitchListener implements DurianSwitchChangeListener {
    final WiFiHomePageFragment homeFragment;
    HomePageSwitchListener(WiFiHomePageFragment fragment){
        this.homeFragment=fragment;
    }
    @Override
    public void onSwitchChanged(DurianDefaultSwitchView view, boolean checked) {
    	// onoffSwitch is set to unchecked before the new state is applied, whatever the value of
    	// checked.
    	homeFragment.onoffSwitch.setChecked(false);
        if (true == checked) {
            homeFragment.wifiController.enableWifi();
            new HomePageLogThread(this).start();
        } else {
            homeFragment.wifiController.disableWifi();
        }
    }
}

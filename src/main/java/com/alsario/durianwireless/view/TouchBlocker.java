/*
 * Touch listener set on the Wi-Fi panel's root. It consumes every touch that no child handles, so
 * taps do not fall through to views behind the panel.
 */
package com.alsario.durianwireless.view;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {

    final WifiConnController owner;

    TouchBlocker(WifiConnController wifiConnController) {
        this.owner = wifiConnController;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}

/*
 * Lets the WiFi list adapter report status codes 0, 1 and 10 to its owner.
 */
package com.alsario.durianwireless.view.adapter;

public interface WifiListCallback {
    void notifyStatus(int status);
}

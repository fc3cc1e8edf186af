package com.alsario.durianwireless.view.adapter;

/**
 * Codes sent by the adapter: 0 after connect with the connected item or null, 1 after forget with
 * null, and 10 with null when no account is found.
 */
public interface WifiActionListener {

    /**
     * 监听操作
     * 
     * @param action WiFi操作代码.
     * @param item network item
     */
    void onAction(int action, Object item);
}

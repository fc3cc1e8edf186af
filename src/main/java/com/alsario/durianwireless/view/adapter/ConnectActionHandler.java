/*
 * Handles the option the user picks in the list dialog that WifiListAdapter.showActionMenu opens
 * for one network. With typeCode 1 and a network of priority 1 or 2, option 0 starts SDK
 * authentication with the logged-in user's account through the host activity's sdkManager, and any
 * other option removes the current connection. With typeCode 1 and any other priority, every
 * option removes the current connection. With typeCode 0, the handler looks up a saved
 * configuration by SSID and either connects with it, asks for a password, or connects directly to
 * an open network.
 */
package com.alsario.durianwireless.view.adapter;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.alsario.durianwireless.activity.AlsaRioClientTabActivity;
import com.alsario.durianwireless.activity.AlsaRioClientTabManagerActivity;
import com.alsario.durianwireless.base.BaseActivity;
import com.alsario.durianwireless.content.WifiNetwork;
import com.alsario.durianwireless.view.ItemSelectCallback;
import com.alsario.sdk.manager.SDKManagerAction;

class ConnectActionHandler implements ItemSelectCallback {

    /**
     * 适配器
     */
    final WifiListAdapter adapter;

    /**
     * 类型code
     */
    final int typeCode;

    /**
     * 网络对象
     */
    final WifiNetwork item;

    /**
     * 位置
     */
    final int position;

    /**
     * 构造
     * 
     * @param adap adapter
     * @param codeType code
     * @param Item  item
     * @param pos position
     */
    ConnectActionHandler(WifiListAdapter adap, int codeType, WifiNetwork Item, int pos) {
        this.adapter = adap;
        this.typeCode = codeType;
        this.item = Item;
        this.position = pos;
    }

    @Override
    public void onSelect(int index) {
        if (1 == this.typeCode) {
            if (this.item.getPriority() == 1 || this.item.getPriority() == 2) {
                if (index == 0) {// SDK认证上网
                    Context ctx = this.adapter.context;
                    // The cast throws ClassCastException if the adapter's context is not a
                    // BaseActivity, so this handler must only be used from such an activity.
                    BaseActivity currentActivity = (BaseActivity) ctx;
                    String account = this.adapter.resolveAccount(currentActivity);
                    // With no account, code 10 with no item goes to the callback.
                    if (account == null) {
                        if (this.adapter.callback != null) {
                            this.adapter.callback.onAction(10, null);
                        }
                    } else {
                        // If an account is found but the context is neither of these two tab
                        // activities, no action is taken and the callback is not told.
                        if (adapter.context instanceof AlsaRioClientTabManagerActivity) {
                            ((AlsaRioClientTabManagerActivity) adapter.context).sdkManager.excuteAction(
                                    SDKManagerAction.SDK_AUTHEN, account, "1.0");
                        } else if (adapter.context instanceof AlsaRioClientTabActivity) {
                            ((AlsaRioClientTabActivity) adapter.context).sdkManager.excuteAction(
                                    SDKManagerAction.SDK_AUTHEN, account, "1.0");
                        }
                    }

                } else {
                    // 删除网络
                    WifiInfo info = this.adapter.wifiHelper.getCurrentConnectionInfo();
                    // disconnectNetwork does nothing when info is null; otherwise it removes the
                    // network by its id and marks the items as forgotten.
                    this.adapter.disconnectNetwork(info);
                }
            } else {
                // 删除网络
                WifiInfo info = this.adapter.wifiHelper.getCurrentConnectionInfo();
                this.adapter.disconnectNetwork(info);
            }

        } else if (typeCode == 0) {
            // A null result means the device has no saved profile for this SSID, so a new one must
            // be created.
            WifiConfiguration config = this.adapter.wifiHelper.findConfiguredNetwork(item.getSsid());
            if (config == null) {
                if (this.item.getSecurity() != 0) {
                    // Request 2 opens the password dialog for the item at this position, and its
                    // PasswordInputHandler then creates and connects the network.
                    this.adapter.showActionMenu(this.item.getSsid(), this.position, 2);
                } else {
                    this.adapter.performAction(null, item.getSsid(), null, 0, 0);
                }
            } else {
                // With action 1, performAction uses only the configuration and takes the SSID from
                // it without quotes, so the security value -1 is not read.
                this.adapter.performAction(config, null, null, -1, 1);
            }
        }
    }
}

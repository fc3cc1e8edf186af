/*
 * Receives the password typed in the dialog that showActionMenu opens with request 2. It starts a
 * new connection to the item's SSID using that password and the item's security level.
 */
package com.alsario.durianwireless.view.adapter;

import com.alsario.durianwireless.content.WifiNetwork;
import com.alsario.durianwireless.view.InputValidator;

class PasswordInputHandler implements InputValidator {

    /**
     * 适配器
     */
    final WifiListAdapter adapter;

    /**
     * wifi网络对象
     */
    final WifiNetwork item;

    /**
     * 密码输入校验构造
     * 
     * @param adap listview适配器
     * @param Item wifi条目对象
     */
    PasswordInputHandler(WifiListAdapter adap, WifiNetwork Item) {
        this.adapter = adap;
        this.item = Item;
    }

    @Override
    public boolean validate(String passCode) {
        // Action 0 makes performAction create and connect the network, and then mark as connected
        // the item whose SSID matches, before false is returned.
        this.adapter.performAction(null, item.getSsid(), passCode, item.getSecurity(), 0);
        return false;
    }

}

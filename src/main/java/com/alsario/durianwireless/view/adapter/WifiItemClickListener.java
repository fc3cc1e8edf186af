/*
 * Forwards a tap on a WiFi row to WifiListAdapter.onItemTapped, giving it the row's index in the
 * data list rather than its adapter position.
 */
package com.alsario.durianwireless.view.adapter;

import android.view.View;

class WifiItemClickListener implements View.OnClickListener {

    /**
     * 适配器
     */
    final WifiListAdapter adapter;

    /**
     * wifi项持有者
     */
    final WifiItemViewHolder holder;

    /**
     * 构造
     * 
     * @param adap adapter
     * @param hld holder
     */
    WifiItemClickListener(WifiListAdapter adap, WifiItemViewHolder hld) {
        this.adapter = adap;
        this.holder = hld;
    }

    @Override
    public void onClick(View view) {
        int position = this.holder.getPosition();
        // A header takes adapter position 0, so every row sits one place ahead of its item; for
        // example, position 3 maps to item 2. Without this shift, a tap would act on the next
        // network.
        int position_ = (this.adapter.headerView != null) ? position - 1 : position;

        this.adapter.onItemTapped(view, position_);

    }
}

/*
 * Handles a long press on a WiFi row the same way as a tap, moving the adapter position back by
 * one when a header is present and passing it to onItemTapped.
 */
package com.alsario.durianwireless.view.adapter;

import android.view.View;

class WifiItemLongClickListener implements View.OnLongClickListener {

    /**
     * listview适配器
     */
    final WifiListAdapter adapter;

    /**
     * item视图
     */
    final WifiItemViewHolder holder;

    /**
     * 构造
     *
     * @param adap adapter
     * @param hld  holder
     */
    WifiItemLongClickListener(WifiListAdapter adap, WifiItemViewHolder hld) {
        this.adapter = adap;
        this.holder = hld;
    }

    @Override
    public boolean onLongClick(View view) {
        int position = this.holder.getPosition();
        int position_ = (this.adapter.headerView != null) ? position - 1 : position;
        this.adapter.onItemTapped(view, position_);
        // Returning true marks the long click as consumed, so Android does not also deliver a
        // normal click and run the action twice.
        return true;
    }
}

/*
 * Wraps the header view supplied to WifiListAdapter; it binds nothing, so the header is shown
 * exactly as the caller built it.
 */
package com.alsario.durianwireless.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class EmptyViewHolder extends RecyclerView.ViewHolder {

    /**
     * 构造
     *
     * @param itemView 项布局
     */
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}

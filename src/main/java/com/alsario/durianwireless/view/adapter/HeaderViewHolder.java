/*
 * Holds the header view that WifiStatusListAdapter puts at position 0 of the list.
 */
package com.alsario.durianwireless.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Holds the adapter's footer view and its list_view_footer child, whose height the adapter resets
 * on each bind to fill leftover space.
 */
package com.alsario.durianwireless.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsario.durianwireless.R;

class StatusListFooterViewHolder extends RecyclerView.ViewHolder {
    public View footerView;

    public StatusListFooterViewHolder(View itemView) {
        super(itemView);
        footerView = itemView.findViewById(R.id.list_view_footer);
    }
}

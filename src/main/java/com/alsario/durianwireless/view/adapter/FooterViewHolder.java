/*
 * Holds the footer view for WifiListAdapter, which resizes list_view_footer on each bind so it
 * fills the height left below the header and the item rows.
 */
package com.alsario.durianwireless.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsario.durianwireless.R;

class FooterViewHolder extends RecyclerView.ViewHolder {

    /**
     * 表尾视图
     */
    public View listFooter;

    /**
     * 表尾视图持有者
     *
     * @param itemView 尾部布局
     */
    public FooterViewHolder(View itemView) {
        super(itemView);
        this.listFooter = itemView.findViewById(R.id.list_view_footer);
    }
}

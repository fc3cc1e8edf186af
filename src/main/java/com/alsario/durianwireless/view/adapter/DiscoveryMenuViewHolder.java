/*
 * Looks up a discovery row's icon and title views once, when the row is created, so
 * DiscoveryMenuAdapter can fill them on every bind without searching the layout again.
 */
package com.alsario.durianwireless.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.R;

public class DiscoveryMenuViewHolder extends RecyclerView.ViewHolder {

    /**
     * 图片视图
     */
    public ImageView iconView;

    /**
     * 文本视图
     */
    public TextView titleView;

    /**
     * 持有者
     * 
     * @param itemView 布局
     */
    public DiscoveryMenuViewHolder(View itemView) {
        super(itemView);
        this.iconView = (ImageView) itemView.findViewById(R.id.discovery_menu_item_icon);
        this.titleView = (TextView) itemView.findViewById(R.id.discovery_menu_item_text);
    }
}

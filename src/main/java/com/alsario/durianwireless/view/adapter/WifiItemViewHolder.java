/*
 * Holds the SSID text, the security icon and the signal strength icon of a WiFi row.
 * WifiListAdapter hides the security icon for open networks and picks the strength drawable from
 * the network's signal level.
 */
package com.alsario.durianwireless.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsario.durianwireless.R;

/**
 * WiFi项视图
 */
public class WifiItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * SSID text view.
     */
    public TextView ssidText;

      /**
       * This icon is made INVISIBLE, not GONE, for networks with security 0, so the row keeps its
       * layout.
       */
      public ImageView securityIcon;

    /**
     * Signal strength indicator.
     */
    public ImageView strengthIcon;

    /**
     * 构造
     * @param itemView 项视图
     */
    public  WifiItemViewHolder(View itemView) {
        super(itemView);
        ssidText = (TextView) itemView.findViewById(R.id.item_tv_wifi_ssid);
        securityIcon = (ImageView) itemView.findViewById(R.id.item_img_network_security);
        strengthIcon = (ImageView) itemView.findViewById(R.id.item_img_conn_strength);
    }
}

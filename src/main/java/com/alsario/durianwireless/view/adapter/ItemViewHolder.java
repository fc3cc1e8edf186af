package com.alsario.durianwireless.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.view.material.MaterialRippleLayout;
import com.rey.material.widget.ProgressView;

/**
 * Row views for one network, looked up once so binding does not search the layout again.
 * Visibility and colour are set by WifiStatusListAdapter according to state, priority, password and
 * security. Tap handlers are set by the adapter.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public MaterialRippleLayout rippleLayout;
    public RelativeLayout childLayout;
    public ImageView strengthImage;         // 信号
    public ImageView statusImage;           // 连接状态
    public ImageView infoImage;             // 信息(已存储密码)
    public ImageView needPasswordImage;     // 是否需要密码
    public TextView ssidText;
    public TextView authStatusText;
    public ProgressView progressView;
    public ImageView networkStatusImage;

    public ItemViewHolder(View itemView) {
        super(itemView);
        rippleLayout = (MaterialRippleLayout) itemView.findViewById(R.id.wifi_list_item_f_layout);
        childLayout = (RelativeLayout) itemView.findViewById(R.id.wifi_list_item_child_layout);
        ssidText = (TextView) itemView.findViewById(R.id.item_tv_wifi_ssid);
        statusImage = (ImageView) itemView.findViewById(R.id.item_img_conn_status);
        infoImage = (ImageView) itemView.findViewById(R.id.item_img_conn_info);
        needPasswordImage = (ImageView) itemView.findViewById(R.id.item_img_conn_need_psw);
        strengthImage = (ImageView) itemView.findViewById(R.id.item_img_conn_strength);
        networkStatusImage = (ImageView) itemView.findViewById(R.id.item_img_network_status);
        progressView = (ProgressView) itemView.findViewById(R.id.item_progress_conning);
        authStatusText = (TextView) itemView.findViewById(R.id.item_tv_wifi_auth_status);
        // 点击事件放在WifiStatusListAdapter中编写
    }
}

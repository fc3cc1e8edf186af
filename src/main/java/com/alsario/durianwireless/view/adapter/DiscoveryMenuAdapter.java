/*
 * Shows a menu built from two parallel lists, one of drawable resource ids and one of titles,
 * paired by index. Each row created gets a DiscoveryItemClickListener that holds this adapter, for
 * its context, and the row's holder.
 */
package com.alsario.durianwireless.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsario.durianwireless.R;

import java.util.List;

public class DiscoveryMenuAdapter extends RecyclerView.Adapter {
    Context context;

    /**
     * Each element is cast to Integer in onBindViewHolder, so it must hold drawable resource ids.
     */
    private List iconIds;

    private List titles;

    public DiscoveryMenuAdapter(Context c, List ids, List titles) {
        this.context = c;
        this.iconIds = ids;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        // The count comes only from iconIds, so titles must be at least as long, or binding a row
        // past its end throws IndexOutOfBoundsException.
        return iconIds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoveryMenuViewHolder viewHolder = (DiscoveryMenuViewHolder) holder;
        int icon = (Integer) iconIds.get(position);
        String label = (String) titles.get(position);
        viewHolder.iconView.setImageResource(icon);
        viewHolder.titleView.setText(label);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.alsario_discovery_menu_item,
                parent, false);
        DiscoveryMenuViewHolder vh = new DiscoveryMenuViewHolder(v);
        // The listener is attached once at creation and reads the position on each click, so
        // recycled rows need no new listener when rebound.
        v.setOnClickListener(new DiscoveryItemClickListener(this, vh));
        return vh;
    }
}

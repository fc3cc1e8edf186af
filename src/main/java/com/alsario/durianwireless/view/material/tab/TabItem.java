package com.alsario.durianwireless.view.material.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsario.durianwireless.R;

/**
 * One tab of a MaterialTabHost: an icon over a text, the text coloured while the tab is selected.
 * Made by MaterialTabHost.newTab; its position is its index in the host.
 */
public class TabItem extends LinearLayout implements View.OnClickListener {

    private final MaterialTabHost tabHost;
    private ImageView iconView;
    private TextView textView;
    TabSelectListener tabListener = null;
    int position = 0;

    TabItem(Context context, MaterialTabHost host) {
        super(context);
        tabHost = host;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
                new int[] { getResources().getColor(R.color.alsario_primary_color), 0xFF999999 }));
        // The icon is scaled into the height the text leaves.
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(textView);
        setOnClickListener(this);
    }

    public TabItem setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        return this;
    }

    public TabItem setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public TabItem setTabListener(TabSelectListener listener) {
        tabListener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        tabHost.onTabClicked(this);
    }
}

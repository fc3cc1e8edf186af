package com.alsario.durianwireless.view.material.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tabs of equal width. A tap selects the tab and tells its listener; setSelectedNavigationItem
 * moves the selection without telling anyone.
 */
public class MaterialTabHost extends LinearLayout {

    private List<TabItem> tabs = new ArrayList<TabItem>();
    private int selectedPosition = 0;
    private int previousPosition = 0;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabItem newTab() {
        return new TabItem(getContext(), this);
    }

    public void addTab(TabItem tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.setSelected(tab.position == selectedPosition);
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setSelectedNavigationItem(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        for (TabItem tab : tabs) {
            tab.setSelected(tab.position == position);
        }
    }

    /**
     * The selection of the tab at position was refused (it needs a login): the tab selected before
     * it is shown as selected again.
     */
    public void revertSelection(int position) {
        if (selectedPosition == position) {
            setSelectedNavigationItem(previousPosition);
        }
    }

    void onTabClicked(TabItem tab) {
        if (tab.position == selectedPosition) {
            tab.tabListener.onTabReselected(tab);
            return;
        }
        TabItem oldTab = tabs.get(selectedPosition);
        setSelectedNavigationItem(tab.position);
        oldTab.tabListener.onTabUnselected(oldTab);
        tab.tabListener.onTabSelected(tab);
    }
}

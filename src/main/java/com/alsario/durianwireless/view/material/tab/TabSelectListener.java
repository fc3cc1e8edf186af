package com.alsario.durianwireless.view.material.tab;

/**
 * Told when the user taps a tab of a MaterialTabHost.
 */
public interface TabSelectListener {

    void onTabSelected(TabItem tab);

    /**
     * The tab tapped was already the selected one.
     */
    void onTabReselected(TabItem tab);

    void onTabUnselected(TabItem tab);
}

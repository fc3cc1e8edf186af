/*
 * Keeps the tab bar in step with a ViewPager: each page selection marks the tab at the same
 * position in the given AlsaRioClientTabActivity's tabHost.
 */
package com.alsario.durianwireless.activity;

import android.support.v4.view.ViewPager;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final AlsaRioClientTabActivity tabActivity;

    TabPageChangeListener(AlsaRioClientTabActivity activity) {
        super();
        this.tabActivity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.tabActivity.tabHost.setSelectedNavigationItem(position);
    }
}

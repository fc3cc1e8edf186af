/*
 * Handles pull-to-refresh on the Wi-Fi panel. A pull starts a Wi-Fi scan when Wi-Fi is on, and
 * schedules a RefreshStopTask so the spinner cannot run without end.
 */
package com.alsario.durianwireless.view;

import com.alsario.durianwireless.view.material.refresh.MaterialRefreshLayout;
import com.alsario.durianwireless.view.material.refresh.RefreshCallback;

class RefreshListener extends RefreshCallback {

    final WifiConnController owner;

    RefreshListener(WifiConnController wifiConnController) {
        this.owner = wifiConnController;
    }

    @Override
    public void onRefreshBegin() {
        // do nothing
    }

    @Override
    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        // With Wi-Fi off no scan runs, so only the timed task ends this refresh.
        if (this.owner.wifiController.isWifiEnabled()) {
            this.owner.wifiController.startScan();
        }
        // 15000 ms is 15 seconds; the task does nothing if WifiConnController.refresh() has
        // already finished the refresh.
        materialRefreshLayout.postDelayed(new RefreshStopTask(this, materialRefreshLayout), 15000);
    }
}

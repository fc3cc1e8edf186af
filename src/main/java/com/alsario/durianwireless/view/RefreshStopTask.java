/*
 * Runnable posted 15 seconds after a pull-to-refresh starts; it cancels the refresh if it is still
 * running.
 */
package com.alsario.durianwireless.view;

import com.alsario.durianwireless.view.material.refresh.MaterialRefreshLayout;

class RefreshStopTask implements Runnable {

    final MaterialRefreshLayout layout;
    final RefreshListener parent;

    RefreshStopTask(RefreshListener refreshListener, MaterialRefreshLayout materialRefreshLayout) {
        this.parent = refreshListener;
        this.layout = materialRefreshLayout;
    }

    @Override
    public void run() {
        // This check makes the task a no-op when new scan results have already ended the refresh.
        if (this.layout.isRefreshing()) {
            this.layout.cancelRefresh();//结束刷新
        }
    }
}

package com.alsario.durianwireless.view.material.refresh;

/**
 * Told when a pull on the list starts a refresh.
 */
public abstract class RefreshCallback {

    public abstract void onRefreshBegin();

    /**
     * The refresh goes on until finishRefresh or cancelRefresh is called on the layout.
     */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}

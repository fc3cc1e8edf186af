package com.alsario.durianwireless.view.material.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around one list. A pull past the threshold shows the spinner and calls the
 * callback; the spinner stays until finishRefresh or cancelRefresh.
 */
public class MaterialRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private RefreshCallback refreshCallback = null;

    public MaterialRefreshLayout(Context context) {
        super(context);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(RefreshCallback callback) {
        refreshCallback = callback;
        setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        if (refreshCallback != null) {
            refreshCallback.onRefreshBegin();
            refreshCallback.onRefresh(this);
        }
    }

    //刷新完成
    public void finishRefresh() {
        setRefreshing(false);
    }

    //取消刷新
    public void cancelRefresh() {
        setRefreshing(false);
    }
}

/*
 * ViewPager whose touch paging is off until setScanScroll(true). While it is disabled, the pager
 * neither intercepts nor handles touches, so drags reach the child views and pages change only
 * through setCurrentItem. The overridden scroll and page-selection methods only delegate.
 */
package com.alsario.durianwireless.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DurianViewPager extends ViewPager {
    private boolean scanScrollEnabled = false;

    public DurianViewPager(Context context) {
        super(context);
    }

    public DurianViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //拦截用户动作
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false passes the gesture to the child views instead of letting the pager claim
        // it.
        if(!scanScrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    //处理接收到的用户动作
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!scanScrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setScanScroll(boolean enable) {
        this.scanScrollEnabled = enable;
    }
}

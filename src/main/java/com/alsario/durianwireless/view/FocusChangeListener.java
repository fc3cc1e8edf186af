/*
 * Callback receiving the view whose focus changed and whether it now holds focus.
 */
package com.alsario.durianwireless.view;

import android.view.View;

public interface FocusChangeListener {

    void onFocusChanged(View source, boolean hasFocus);
}

/*
 * Focus listener that turns the delete control on while the field has focus and off when it loses
 * focus, then passes the event on to the owner's focusChangedListener when one is set.
 */
package com.alsario.durianwireless.view;

import android.view.View;

class ImprovedEditFocusForwarder implements View.OnFocusChangeListener {

    final DurianImprovedEditText improvedEditText;

    ImprovedEditFocusForwarder(DurianImprovedEditText durianImprovedEditText) {
        improvedEditText = durianImprovedEditText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            improvedEditText.setDeleteEnabled(true);
        } else {
            improvedEditText.setDeleteEnabled(false);
        }
        if(improvedEditText.focusChangedListener != null) {
            improvedEditText.focusChangedListener.onFocusChanged(v, hasFocus);
        }
    }
}

/*
 * Switch from the rey material library whose state save and restore overrides both hand straight
 * to the superclass, so the saved and restored state is exactly the parent's.
 */
package com.alsario.durianwireless.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.rey.material.widget.Switch;

public class DurianSwitch extends Switch {

    private boolean enabled = false;

    public DurianSwitch(Context context) {
        super(context);
    }

    public DurianSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DurianSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }
}

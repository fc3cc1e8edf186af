package com.alsario.durianwireless.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The on/off switch. Only a change made by the user's touch reaches the change listener;
 * setChecked from code changes the state silently, so a listener may call it without looping.
 */
public class DurianDefaultSwitchView extends DurianSwitch {

    private DurianSwitchChangeListener changeListener = null;

    public DurianDefaultSwitchView(Context context) {
        super(context);
    }

    public DurianDefaultSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DurianDefaultSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChangeListener(DurianSwitchChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasChecked = isChecked();
        boolean result = super.onTouchEvent(event);
        if (wasChecked != isChecked() && changeListener != null) {
            changeListener.onSwitchChanged(this, isChecked());
        }
        return result;
    }
}

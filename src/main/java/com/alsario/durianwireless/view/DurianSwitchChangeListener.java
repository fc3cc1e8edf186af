/*
 * Callback receiving the switch view that changed and its new checked state.
 */
package com.alsario.durianwireless.view;

public interface DurianSwitchChangeListener {

    void onSwitchChanged(DurianDefaultSwitchView source, boolean isChecked);
}

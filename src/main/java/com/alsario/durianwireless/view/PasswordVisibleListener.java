/*
 * Checkbox listener for the pattern view's password toggle: checked shows the characters as typed,
 * unchecked masks them again.
 */
package com.alsario.durianwireless.view;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordVisibleListener implements CompoundButton.OnCheckedChangeListener {
    final DurianInputPatternView patternView;

    PasswordVisibleListener(DurianInputPatternView view) {
        patternView = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(patternView.inputEditText != null) {
            if (isChecked) {
                patternView.inputEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                patternView.inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // The field takes focus and the cursor moves to the end, so typing continues after the
            // existing text once the display changes.
            patternView.inputEditText.requestFocusFromTouch();
            patternView.inputEditText.setSelection(patternView.inputEditText.length());
        }
    }
}

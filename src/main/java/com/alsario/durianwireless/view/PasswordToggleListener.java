/*
 * Toggles the password field between plain and masked text when the show-password checkbox is
 * clicked. The box's checked state is read after the click has flipped it, so checked means show.
 */
package com.alsario.durianwireless.view;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;

/**
 * 显示密码对话框--显示/隐藏密码切换监听者
 */
final class PasswordToggleListener implements View.OnClickListener {

    final EditText passwordInput;

    PasswordToggleListener(EditText inputItem) {
        this.passwordInput = inputItem;
    }

    @Override
    public void onClick(View v) {
        // The cast relies on this listener being set on a CheckBox, as showPasswordDialog does.
        CheckBox box = (CheckBox) v;
        // Both branches then focus the field and put the cursor after the last character, so
        // typing continues at the end; an eight-character password puts it at 8.
        if (box.isChecked()) {
            // show all characters
            this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // show cursor
            this.passwordInput.requestFocusFromTouch();
            // set cursor position to end
            this.passwordInput.setSelection(this.passwordInput.length());
        } else {
            // show dot characters
            this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // show cursor
            this.passwordInput.requestFocusFromTouch();
            // set cursor position to end
            this.passwordInput.setSelection(this.passwordInput.length());
        }
    }

}

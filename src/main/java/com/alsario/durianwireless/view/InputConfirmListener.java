/*
 * Runs when the password dialog's positive button is clicked: passes the trimmed input to the
 * validator, if there is one, and ignores its result, since the builder-set button closes the
 * dialog anyway.
 */
package com.alsario.durianwireless.view;

import android.content.DialogInterface;

import com.rey.material.widget.EditText;

/**
 * 输入确认监听者
 */
final class InputConfirmListener implements DialogInterface.OnClickListener {

    final EditText input;
    final InputValidator validator;

    InputConfirmListener(EditText editText, InputValidator validator) {
        this.input = editText;
        this.validator = validator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = this.input.getText().toString().trim();
        if (this.validator != null) {
            // 执行验证逻辑
            this.validator.validate(value);
        }
    }
}

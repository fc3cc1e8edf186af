/*
 * Handles the nickname dialog's positive button by trimming the input and passing it to the
 * validator. It dismisses the dialog unless the validator returns true. Because it replaces the
 * button's own handler, nothing else closes the dialog on that click.
 */
package com.alsario.durianwireless.view;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.rey.material.widget.EditText;

/**
 * 昵称对话框确认监听者：无回调或回调返回false时关闭对话框
 */
final class ConfirmDismissListener implements View.OnClickListener {

    final AlertDialog dialog;
    final EditText input;
    final InputValidator validator;

    ConfirmDismissListener(EditText editText, InputValidator validator, AlertDialog dialog) {
        this.input = editText;
        this.validator = validator;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String value = this.input.getText().toString().trim();
        boolean dismiss = true;
        if (this.validator != null) {
            // 执行验证逻辑
            dismiss = !this.validator.validate(value);
        }
        if (dismiss) {
            this.dialog.dismiss();
        }
    }
}

/*
 * Builds and shows AlertDialogs: a one-button message, a password prompt with a show/hide
 * checkbox, a nickname prompt that filters emoji and can stay open, a yes/no confirmation and an
 * item list. Each method creates a builder, sets its content and buttons, then shows the dialog at
 * once. Text from the two prompts is trimmed and handed to an InputValidator by the listeners in
 * this package, and a list choice reaches an ItemSelectCallback by its index.
 */
package com.alsario.durianwireless.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.task.CommonUtils;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;

public class DialogUtils {

    /**
     * 给EditText挂接特效：屏蔽Emoji表情符号输入
     */
    private static void attachEmojiFilter(Context ctx, EditText editText) {
        editText.addTextChangedListener(new DialogEmojiInputWatcher(editText, ctx));
    }

    public static void showMessage(Context ctx, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(message);
        // A null listener still closes the dialog, because AlertDialog buttons dismiss after their
        // handler runs.
        builder.setNegativeButton("确定", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示密码输入对话框（含显示/隐藏密码功能）
     */
    public static void showPasswordDialog(Context ctx, String title, String positiveText, String negativeText, InputValidator validator) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View alertLayout = inflater.inflate(R.layout.wifi_conn_psw_input, null);
        CheckBox checkBox = (CheckBox) alertLayout.findViewById(R.id.chx_show_psw);
        EditText editText = (EditText) alertLayout.findViewById(R.id.input_pwd);

        checkBox.setOnClickListener(new PasswordToggleListener(editText));

        builder.setView(alertLayout);
        // This listener is set through the builder, so the dialog closes after every click
        // whatever the validator returns.
        builder.setPositiveButton(positiveText, new InputConfirmListener(editText, validator));
        builder.setNegativeButton(negativeText, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示昵称输入对话框
     *
     * @param inputValue    对话框的输入框的已有内容
     */
    public static void showNicknameDialog(Context ctx, String title, String inputValue, String positiveText, String negativeText, InputValidator validator) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View alertLayout = inflater.inflate(R.layout.wifi_account_name_edit, null);
        builder.setView(alertLayout);

        EditText editText = (EditText) alertLayout.findViewById(R.id.input_nickname);

        attachEmojiFilter(ctx, editText);

        // Pre-filled text leaves the cursor after it, so typing appends; for example "Home" puts
        // the cursor at 4.
        if (!CommonUtils.isEmpty(inputValue)) {
            editText.setText(inputValue);
            editText.setSelection(inputValue.length());
        }

        //AlertDialog对象首先必须show，否则调用AlertDialog.getButton()方法报空指针异常
        builder.setPositiveButton(positiveText, null);
        builder.setNegativeButton(negativeText, null);
        AlertDialog dialog = builder.create();
        dialog.show();

        // Replacing the button's own click listener skips the automatic dismiss, so
        // ConfirmDismissListener decides: a validator returning true keeps the dialog open for
        // another try.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new ConfirmDismissListener(editText, validator, dialog));
    }

    /**
     * 显示确认取消对话框
     */
    public static void showConfirmDialog(Context ctx, String title, String positiveText, String negativeText,
                                         boolean cancelOnTouchOutside, DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);

        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);

        AlertDialog dialog = builder.create();
        // This setting applies only to touches outside the dialog; the back key can still cancel
        // it.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    /**
     * 显示选项列表对话框
     */
    public static void showListDialog(Context ctx, String title, String[] items, ItemSelectCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        // The listener passes the clicked position, for example 2 for the third string in items. A
        // plain item list closes after the choice.
        builder.setItems(items, new ItemClickListener(callback));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}

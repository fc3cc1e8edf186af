/*
 * Change listener for DurianImprovedEditText that trims text longer than maxLength, removing
 * characters just before the cursor, and shows the delete button only while text is present. It
 * updates the button only while deleteEnabled is set, and the focus forwarder toggles that flag.
 */
package com.alsario.durianwireless.view;

import android.text.Editable;
import android.view.View;

import com.alsario.durianwireless.task.CommonUtils;

class LengthLimitWatcher implements EditableChangeListener {

    final DurianImprovedEditText improvedEditText;

    LengthLimitWatcher(DurianImprovedEditText durianImprovedEditText) {
        improvedEditText = durianImprovedEditText;
    }

    @Override
    public void onEditableChanged(Editable text) {
        int selectionStart = improvedEditText.editText.getSelectionStart();
        int selectionEnd = improvedEditText.editText.getSelectionEnd();
        //控制该控件输入字符
        if (text.toString().length() > improvedEditText.maxLength) {
            int delStart = 0;
            if(selectionStart > 1) {
                delStart = selectionStart - 1;
            }
            text.delete(delStart, selectionEnd);
            int tempSelection = selectionStart;
            if (tempSelection > improvedEditText.maxLength) {
                tempSelection = improvedEditText.maxLength;
            }
            improvedEditText.editText.setText(text);
            if (tempSelection <= 0) {
                tempSelection = 0;
            }
            improvedEditText.editText.setSelection(tempSelection);
        }

        //仅在启用清空按钮时根据文本更新其可见性
        if(improvedEditText.deleteEnabled) {
            if (!CommonUtils.isEmpty(text.toString())) {
                improvedEditText.deleteButton.setVisibility(View.VISIBLE);
            } else {
                improvedEditText.deleteButton.setVisibility(View.GONE);
            }
        }
    }
}

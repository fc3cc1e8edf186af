/*
 * Text watcher that trims the pattern view's field back under maxLength after each change by
 * deleting the text just before the cursor.
 */
package com.alsario.durianwireless.view;

import android.text.Editable;
import android.text.TextWatcher;

class InputPatternLengthWatcher implements TextWatcher {

    final DurianInputPatternView patternView;

    InputPatternLengthWatcher(DurianInputPatternView view) {
        patternView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int selectionStart = patternView.inputEditText.getSelectionStart();
        int selectionEnd = patternView.inputEditText.getSelectionEnd();
        //控制该控件输入字符
        if (s.toString().length() > patternView.maxLength) {
            int delStart = 0;
            if(selectionStart > 1) {
                delStart = selectionStart - 1;
            }
            s.delete(delStart, selectionEnd);
            int tempSelection = selectionStart;
            if (tempSelection > patternView.maxLength) {
                tempSelection = patternView.maxLength;
            }
            patternView.inputEditText.setText(s);
            if (tempSelection <= 0) {
                tempSelection = 0;
            }
            patternView.inputEditText.setSelection(tempSelection);
        }
    }
}

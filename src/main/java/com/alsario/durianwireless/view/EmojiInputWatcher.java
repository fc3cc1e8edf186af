package com.alsario.durianwireless.view;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Rejects inserts of two or more chars that contain illegal characters by restoring the previous
 * text. The restoring flag makes it skip the change that its own setText causes.
 */
class EmojiInputWatcher implements TextWatcher {

    final DurianEditText editText;

    EmojiInputWatcher(DurianEditText durianEditText) {
        editText = durianEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the cursor end, stored in cursorPos, and the text as it was before the change.
        if (!editText.restoring) {
            editText.cursorPos = editText.getSelectionEnd();
            editText.lastText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!editText.restoring) {
            // Only inserts of two or more chars are checked. Example: 2 chars put in at 5, whether
            // or not they replaced a selection, check s[5, 7).
            if(count >= 2) {
                int length = s.length();
                if(length >= start + count) {
                    CharSequence input = s.subSequence(start, start + count);
                    if(DurianEditText.containsIllegalChar(input.toString())) {
                        // This is set before setText, so the change that setText causes skips the
                        // check and clears the flag.
                        editText.restoring = true;
                        Toast.makeText(editText.context.getApplicationContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                        editText.setText(editText.lastText);
                        CharSequence text = editText.getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
            }
        } else {
            editText.restoring = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(editText.textChangerListener != null) {
            editText.textChangerListener.onEditableChanged(s);
        }
    }
}

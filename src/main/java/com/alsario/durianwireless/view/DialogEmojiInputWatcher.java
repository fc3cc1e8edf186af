/*
 * Blocks emoji typed or pasted into a material EditText. beforeTextChanged snapshots the text
 * before each real edit. onTextChanged checks any insertion of two or more chars with
 * DurianEditText.containsIllegalChar; on a hit it shows a toast, puts the snapshot back and moves
 * the cursor to the end. The restoring flag keeps the events fired by that restore from
 * overwriting the snapshot or being checked again.
 */
package com.alsario.durianwireless.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;

import com.rey.material.widget.EditText;

/**
 * 不允许输入表情符号监听者
 */
final class DialogEmojiInputWatcher implements TextWatcher {

    final Context context;
    final EditText editText;

    private String lastText;
    private int cursorPos;
    /**
     * Set just before the restoring setText, so the change events fired by that setText are not
     * taken as user input. The next onTextChanged clears it.
     */
    private boolean restoring;

    DialogEmojiInputWatcher(EditText editText, Context ctx) {
        this.editText = editText;
        this.context = ctx;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.v("editwatch", "---edit---afterTextChanged -- editable: " + s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The snapshot is skipped during a restore, because the text being put back must stay the
        // one saved before the rejected edit.
        if (!this.restoring) {
            // before a new change
            this.cursorPos = this.editText.getSelectionEnd();
            Log.v("editwatch", "---edit---beforeTextChanged -- cursorPos: " + this.cursorPos);
            this.lastText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!this.restoring) {
            // after a new change
            if (count >= 2) {
                Log.v("editwatch", "---edit---onTextChanged -- cursorPos: " + this.cursorPos);

                Log.v("editwatch", "---edit---onTextChanged -- s: " + s);
                Log.v("editwatch", "---edit---onTextChanged -- start: " + start);
                Log.v("editwatch", "---edit---onTextChanged -- before: " + before);
                Log.v("editwatch", "---edit---onTextChanged -- count: " + count);

                // get inputted text
                int inputEnd = start + count;
                // Guards subSequence against an end past the current text; for example, start 3
                // with count 2 needs a length of at least 5.
                if (s.length() >= inputEnd) {
                    CharSequence input = s.subSequence(start, inputEnd);
                    Log.v("editwatch", "---edit---onTextChanged -- input: " + input);
                    if (DurianEditText.containsIllegalChar(input.toString())) {
                        this.restoring = true;
                        Toast.makeText(this.context.getApplicationContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                        // restore to last text before this change
                        this.editText.setText(this.lastText);
                        // The cursor goes to the end of the text read back from the view, so a
                        // restored text of 5 chars leaves it at 5; the Spannable check guards the
                        // cast.
                        CharSequence txt = this.editText.getText();
                        if (txt instanceof Spannable) {
                            // move to the end
                            Selection.setSelection((Spannable) txt, txt.length());
                        }
                    }
                }
            }
        } else {
            this.restoring = false;
        }
    }
}

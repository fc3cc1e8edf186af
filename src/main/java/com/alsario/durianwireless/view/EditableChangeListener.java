/*
 * Callback receiving the edited text after a change, as EmojiInputWatcher forwards it.
 */
package com.alsario.durianwireless.view;

import android.text.Editable;

public interface EditableChangeListener {

    void onEditableChanged(Editable text);
}

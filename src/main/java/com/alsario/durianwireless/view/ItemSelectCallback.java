/*
 * Receives the zero-based index of the item chosen in a list dialog.
 */
package com.alsario.durianwireless.view;

public interface ItemSelectCallback {

    /**
     * 选中某项
     */
    void onSelect(int index);
}

package com.alsario.durianwireless.view;

import android.content.DialogInterface;

/**
 * Forwards the tapped index to the callback; with a null callback a tap only closes the list.
 */
final class ItemClickListener implements DialogInterface.OnClickListener {

    final ItemSelectCallback callback;

    ItemClickListener(ItemSelectCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The 'which' argument contains the index position of the selected item
        if (this.callback != null) {
            this.callback.onSelect(which);
        }
    }
}

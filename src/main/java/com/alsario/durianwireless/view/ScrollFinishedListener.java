/*
 * Callback that DurianMarqueeTextView fires once its scrolling stops or can't start.
 */
package com.alsario.durianwireless.view;

public interface ScrollFinishedListener {

    void onScrollFinished();
}

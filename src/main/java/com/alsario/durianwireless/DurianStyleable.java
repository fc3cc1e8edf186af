package com.alsario.durianwireless;

/**
 * The app's own styleables. DurianRectArrowView and DurianInputPatternView read them by index,
 * in the order of res/values/attrs.xml.
 */
public final class DurianStyleable {
    public static final int[] DurianRectArrow = R.styleable.DurianRectArrow;
    public static final int[] DurianEditInput = R.styleable.DurianEditInput;
}

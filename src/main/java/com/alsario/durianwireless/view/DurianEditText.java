package com.alsario.durianwireless.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses Emoji input through EmojiInputWatcher and passes every change on to
 * textChangerListener.
 */
public class DurianEditText extends EditText {

    //恢复文本时跳过检查的标志
    boolean restoring = false;

    //输入前的光标位置
    int cursorPos = 0;

    //输入前的文本
    String lastText = null;

    Context context;

    EditableChangeListener textChangerListener = null;

    public DurianEditText(Context context) {
        this(context, null);
    }

    public DurianEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DurianEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addTextChangedListener(new EmojiInputWatcher(this));
    }

    /**
     * True when the text holds a char outside the ranges that text input can hold, such as the
     * surrogate halves that Emoji are made of.
     */
    public static boolean containsIllegalChar(String source) {
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (!(c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD))) {
                return true;
            }
        }
        return false;
    }
}

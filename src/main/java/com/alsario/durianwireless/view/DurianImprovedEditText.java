package com.alsario.durianwireless.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsario.durianwireless.DurianStyleable;
import com.alsario.durianwireless.task.CommonUtils;

/**
 * Text field with a clear button at its right end. The button shows only while the field has
 * focus and holds text. inputType, hintText and maxLength are read from DurianEditInput attributes.
 */
public class DurianImprovedEditText extends FrameLayout implements View.OnClickListener {

    DurianEditText editText;
    ImageView deleteButton;

    /**
     * The constructor overwrites this. When the attribute is absent the limit becomes 255.
     */
    int maxLength = 255;
    boolean deleteEnabled = false;
    FocusChangeListener focusChangedListener = null;

    public DurianImprovedEditText(Context context) {
        this(context, null);
    }

    public DurianImprovedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DurianImprovedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, DurianStyleable.DurianEditInput);
        String inputType = typedArray.getString(0);
        String hintText = typedArray.getString(1);
        maxLength = typedArray.getInteger(10, 255);
        typedArray.recycle();

        editText = new DurianEditText(context);
        editText.setHint(hintText);
        editText.setSingleLine(true);
        // Same input types as DurianInputPatternView; an absent or unrecognised one gives plain text.
        if(inputType != null && inputType.equalsIgnoreCase("phone")) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if(inputType != null && inputType.equalsIgnoreCase("textPassword")) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if(inputType != null && inputType.equalsIgnoreCase("numberPassword")) {
            editText.setInputType(18);
        } else if(inputType != null && inputType.equalsIgnoreCase("number")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Keeps the text within maxLength and the clear button in step with the text.
        editText.textChangerListener = new LengthLimitWatcher(this);
        editText.setOnFocusChangeListener(new ImprovedEditFocusForwarder(this));
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        deleteButton = new ImageView(context);
        deleteButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);
        addView(deleteButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    /**
     * Returns the text with leading and trailing whitespace removed.
     */
    public String getEditorText() {
        return editText.getText().toString().trim();
    }

    public EditText getCurEditor() {
        return editText;
    }

    public void setFocusChangedListener(FocusChangeListener listener) {
        focusChangedListener = listener;
    }

    /**
     * Turning it off hides the clear button; turning it on shows it when there is text.
     */
    public void setDeleteEnabled(boolean enabled) {
        deleteEnabled = enabled;
        if (enabled && !CommonUtils.isEmpty(editText.getText().toString())) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        //清空输入内容
        editText.setText("");
    }
}

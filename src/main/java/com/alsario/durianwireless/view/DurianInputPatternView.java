/*
 * Compound input field: a FrameLayout that inflates an EditText, a coloured indicator card holding
 * an image, and a checkbox that shows or hides a password. The constructor reads size, colours,
 * hint, text size, input type, max length and drawables from the DurianEditInput attributes,
 * falling back to resources, then inflates the children. onFinishInflate later applies those
 * stored values to the children and attaches InputPatternLengthWatcher and
 * PasswordVisibleListener, and both of those reach back into inputEditText and maxLength. Callers
 * read the trimmed text with getEditorText, fill the field with setEditText and can add their own
 * TextWatcher.
 */
package com.alsario.durianwireless.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsario.durianwireless.DurianStyleable;
import com.alsario.durianwireless.R;
import com.alsario.durianwireless.task.CommonUtils;

public class DurianInputPatternView extends FrameLayout {
    /**
     * Raw input-type name from XML. onFinishInflate compares it case-insensitively with phone,
     * textPassword, numberPassword and number; null or any other value falls back to plain text.
     */
    private String inputType;
    private String hintText;
    private int textColor;
    private int hintColor;
    private int highlightColor;
    private int width;
    private int height;
    private Drawable background;
    private float textSize;

    private int indicatorWidth;
    private int indicatorHeight;
    private Drawable indicatorDrawable;
    private int indicatorColor;

    /**
     * Package-visible so that InputPatternLengthWatcher and PasswordVisibleListener can reach the
     * inner field; it stays null if the inflated layout has no such id.
     */
    EditText inputEditText;
    private CardView indicatorCard;
    private ImageView indicatorImage;
    private CheckBox passwordVisibleCheck;
    private int paddingLeft;
    private int passwordMarginLeft;

    /**
     * Upper bound on text length enforced by InputPatternLengthWatcher; the constructor replaces
     * this initial 10 with the XML value or 255.
     */
    int maxLength = 10;
    private TextWatcher editTextWatcher = null;
    public DurianInputPatternView(Context context) {
        this(context, null);
    }

    public DurianInputPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every styled value is read and stored before initViews, and recycle comes last because the
     * TypedArray can't be read after it is recycled.
     */
    public DurianInputPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, DurianStyleable.DurianEditInput);
        width = typedArray.getLayoutDimension(2, getResources().getDimensionPixelSize(R.dimen.alsario_edit_input_width));
        height = typedArray.getLayoutDimension(3, getResources().getDimensionPixelSize(R.dimen.alsario_edit_input_height));
        paddingLeft = typedArray.getLayoutDimension(5, getResources().getDimensionPixelOffset(R.dimen.alsario_edit_input_padding_left));
        hintText = typedArray.getString(1);
        textSize = typedArray.getDimension(7, 0);
        inputType = typedArray.getString(0);
        maxLength = typedArray.getInteger(10, 255);
        hintColor = typedArray.getColor(6, 0xFFB2B2B2);
        textColor = typedArray.getColor(8, getResources().getColor(R.color.alsario_primary_color));
        highlightColor = typedArray.getColor(9, getResources().getColor(R.color.alsario_following_color));
        background = typedArray.getDrawable(4);
        // When the attribute is absent, this resource drawable is used instead; the indicator
        // drawable below works the same way.
        if (background == null) {
            background = getResources().getDrawable(R.drawable.circlular_input_frame_yellow);
        }
        indicatorWidth = typedArray.getLayoutDimension(12, getResources().getDimensionPixelSize(R.dimen.alsario_edit_input_indicator_width));
        indicatorHeight = typedArray.getLayoutDimension(13, getResources().getDimensionPixelSize(R.dimen.alsario_edit_input_indicator_height));
        indicatorDrawable = typedArray.getDrawable(17);
        if (indicatorDrawable == null) {
            indicatorDrawable = getResources().getDrawable(R.drawable.input_indicator_img_phone);
        }
        indicatorColor = typedArray.getColor(15, getResources().getColor(R.color.alsario_primary_color));
        passwordMarginLeft = typedArray.getLayoutDimension(11, getResources().getDimensionPixelSize(R.dimen.alsario_edit_input_psw_visible_selector_margin_left));
        initViews(context);
        typedArray.recycle();
    }

    /**
     * Inflates the child layout straight into this FrameLayout (attachToRoot true), so the lookups
     * below find direct children; an id missing from the layout leaves its field null, and later
     * methods check for that.
     */
    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.alsario_input_pattern_layout, this,true);
        inputEditText = (EditText) findViewById(R.id.input_edit_text);
        indicatorCard = (CardView) findViewById(R.id.input_indicator);
        indicatorImage = (ImageView) findViewById(R.id.input_indicator_image);
        passwordVisibleCheck = (CheckBox) findViewById(R.id.input_password_visible_check);
    }

    /**
     * Returns the text without leading or trailing whitespace, so "  138 " gives "138"; null only
     * when the inner field wasn't found.
     */
    public String getEditorText() {
        if(inputEditText != null) {
            return inputEditText.getText().toString().trim();
        }
        return null;
    }

    /**
     * Runs after this view is inflated from a layout; until then the values read in the
     * constructor are only stored and not applied to the children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(inputEditText != null) {
            // Replaces the child layout's size with the resolved width and height, which
            // getLayoutDimension may also return as MATCH_PARENT or WRAP_CONTENT.
            ViewGroup.LayoutParams params = inputEditText.getLayoutParams();
            params.width = width;
            params.height = height;
            inputEditText.setLayoutParams(params);
            inputEditText.setBackgroundDrawable(background);
            // Padding is set after the background because setting a background can replace the
            // view's padding with the drawable's own; only the left side is overridden.
            inputEditText.setPadding(paddingLeft, inputEditText.getPaddingTop(), inputEditText.getPaddingRight(), inputEditText.getPaddingBottom());
            inputEditText.setHint(hintText);
            inputEditText.setHintTextColor(hintColor);
            if(inputType != null) {
                if(inputType.equalsIgnoreCase("phone")) {
                    inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                } else if(inputType.equalsIgnoreCase("textPassword")) {
                    inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else if(inputType.equalsIgnoreCase("numberPassword")) {
                    inputEditText.setInputType(18);
                } else if(inputType.equalsIgnoreCase("number")) {
                    inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            } else {
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // Zero means the attribute was absent, so the layout's text size stays; otherwise the
            // size is given in raw pixels because getDimension has already converted it.
            if(textSize != 0) {
                inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            inputEditText.setTextColor(textColor);
            inputEditText.setHighlightColor(highlightColor);
            // Watchers added later through setEditTextWatcher are registered after this one, so
            // they run after the length is trimmed.
            inputEditText.addTextChangedListener(new InputPatternLengthWatcher(this));
        }
        if(passwordVisibleCheck != null) {
            ViewGroup.LayoutParams params = passwordVisibleCheck.getLayoutParams();
            // A new FrameLayout.LayoutParams keeps the inflated width and height but centres the
            // checkbox and shifts it right by passwordMarginLeft.
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(params.width, params.height);
            frameLayoutParams.gravity = Gravity.CENTER;
            frameLayoutParams.setMargins(passwordMarginLeft, 0, 0, 0);
            passwordVisibleCheck.setLayoutParams(frameLayoutParams);
            passwordVisibleCheck.setOnCheckedChangeListener(new PasswordVisibleListener(this));
            // The visibility toggle appears only for the two password types, matched
            // case-insensitively as above.
            if(inputType != null && (inputType.equalsIgnoreCase("textPassword") || inputType.equalsIgnoreCase("numberPassword"))) {
                passwordVisibleCheck.setVisibility(View.VISIBLE);
            } else {
                passwordVisibleCheck.setVisibility(View.GONE);
            }
        }
        if(indicatorCard != null) {
            ViewGroup.LayoutParams params = indicatorCard.getLayoutParams();
            params.width = indicatorWidth;
            params.height = indicatorHeight;
            indicatorCard.setLayoutParams(params);
            indicatorCard.setCardBackgroundColor(indicatorColor);
        }
        if(indicatorImage != null) {
            indicatorImage.setImageDrawable(indicatorDrawable);
        }
    }

    /**
     * Text judged empty by CommonUtils.isEmpty is ignored, so this can't clear the field;
     * otherwise the cursor is moved to the end, e.g. "abcd" leaves it at 4.
     */
    public void setEditText(String text) {
        if(inputEditText != null) {
            if(!CommonUtils.isEmpty(text)) {
                inputEditText.setText(text);
                int pos = text.length();
                inputEditText.setSelection(pos);
            }
        }
    }

    /**
     * Each call registers one more watcher on the inner field; watchers from earlier calls stay
     * registered.
     */
    public void setEditTextWatcher(TextWatcher textWatcher) {
        this.editTextWatcher = textWatcher;
        if(inputEditText != null) {
            inputEditText.addTextChangedListener(editTextWatcher);
        }
    }
}

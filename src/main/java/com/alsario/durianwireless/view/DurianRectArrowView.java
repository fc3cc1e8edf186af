/*
 * Custom view that draws a filled rounded rectangle with a triangular pointer below it and
 * optional centred text. Sizes, colours and text come from the DurianRectArrow attributes, with
 * resource fallbacks. onMeasure sizes the view to fit the rectangle plus the triangle exactly, and
 * onDraw puts the triangle's tip at arrowTranslation while keeping its base inside the rectangle's
 * width. The static font helpers compute where the text sits vertically.
 */
package com.alsario.durianwireless.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alsario.durianwireless.DurianStyleable;
import com.alsario.durianwireless.R;
import com.alsario.durianwireless.task.CommonUtils;

public class DurianRectArrowView extends View {
    //矩形宽度 px
    private int rectWidth = 0;

    //矩形高度 px
    private int rectHeight = 0;

    //三角基线宽度 px
    private int trigonBaseWidth = 0;

    //三角基线高度 px
    private int trigonBaseHeight = 0;

    //矩形背景颜色
    private int rectBackgroundColor = 0;

    //矩形文本内容
    private String rectTextStr = "";

    //文本大小
    private int textSize = 0;

    //文本颜色
    private int textColor = 0;

    //偏移量以实现角标跟随效果
    private int arrowTranslation = 0;

    /**
     * One paint is reused for the fill and then the text; its colour is reset at the start of each
     * draw.
     */
    private Paint paint;

    public DurianRectArrowView(Context context) {
        this(context, null);
    }

    public DurianRectArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DurianRectArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, DurianStyleable.DurianRectArrow);
        // Dimensions are truncated to whole pixels, e.g. 12.7 px becomes 12.
        rectWidth = (int) typedArray.getDimension(0, getResources().getDimension(R.dimen.durian_user_exp_progress_rect_width));
        rectHeight = (int) typedArray.getDimension(1, getResources().getDimension(R.dimen.durian_user_exp_progress_rect_height));
        trigonBaseWidth = (int) typedArray.getDimension(2, getResources().getDimension(R.dimen.durian_user_exp_progress_trigon_width));
        trigonBaseHeight = (int) typedArray.getDimension(3, getResources().getDimension(R.dimen.durian_user_exp_progress_trigon_height));
        rectBackgroundColor = typedArray.getColor(4, getResources().getColor(R.color.durian_user_exp_progress_rect_color));
        // May be null when the attribute is absent; onDraw checks with CommonUtils.isEmpty before
        // drawing any text.
        rectTextStr = typedArray.getString(5);
        textColor = typedArray.getColor(7, Color.parseColor("#FFFFFF"));
        textSize = ((int)typedArray.getDimension(6, getResources().getDimension(R.dimen.durian_user_exp_progress_text_size)));
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Full glyph height from the ascent, which is negative, to the descent: ascent -15 and descent
     * 5 give 20.
     */
    public static float getFontHeight(Paint paint)
    {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    public static float getTextWidth(Paint paint, String text){
        return paint.measureText(text);
    }

    /**
     * Distance from the top of the text box to its baseline, leading minus ascent: leading 0 and
     * ascent -15 give 15.
     */
    public static float getBaselineOffset(Paint paint)
    {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.leading - fontMetrics.ascent;
    }

    public int getRectBackgroundColor() {
        return rectBackgroundColor;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    public String getRectTextStr() {
        return rectTextStr;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public int getTrigonBaseLineHeight() {
        return trigonBaseHeight;
    }

    public int getTrigonBaseLineWidth() {
        return trigonBaseWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(rectBackgroundColor);
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, rectWidth, rectHeight);
        paint.setStyle(Paint.Style.FILL);
        // The rectangle and the triangle below share this fill colour, so they draw as one shape.
        canvas.drawRoundRect(new RectF(rect), 3.0f, 3.0f, paint);

        canvas.drawLine(0, rectHeight, rectWidth, rectHeight, paint);

        //绘制三角形，并以矩形背景色填充
        Path path = new Path();
        // The tip follows arrowTranslation while the base is clamped inside the rectangle. With
        // rectWidth 100 and base 20, a value of 5 gives a base of 0–20, 50 gives 40–60 and 95
        // gives 80–100. A value above rectWidth matches no branch, which leaves the path empty.
        if (arrowTranslation < trigonBaseWidth / 2) {
            path.moveTo(0, rectHeight);
            path.lineTo(arrowTranslation, rectHeight + trigonBaseHeight);
            path.lineTo(trigonBaseWidth / 2 + trigonBaseWidth / 2, rectHeight);
        } else if(arrowTranslation >= trigonBaseWidth / 2 && arrowTranslation < rectWidth - trigonBaseWidth / 2) {
            path.moveTo(arrowTranslation - trigonBaseWidth / 2, rectHeight);
            path.lineTo(arrowTranslation, rectHeight + trigonBaseHeight);
            path.lineTo(arrowTranslation + trigonBaseWidth / 2, rectHeight);
        } else if(arrowTranslation >= rectWidth - trigonBaseWidth / 2 && arrowTranslation <= rectWidth) {
            path.moveTo(rectWidth - trigonBaseWidth, rectHeight);
            path.lineTo(arrowTranslation, rectHeight + trigonBaseHeight);
            path.lineTo(rectWidth, rectHeight);
        }
        path.close();

        canvas.drawPath(path, paint);
        if (!CommonUtils.isEmpty(rectTextStr)) {
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // Centres the text both ways: with rectHeight 40, font height 20, ascent -15 and
            // leading 0, the baseline lands at 10 + 15 = 25.
            float textX = (rectWidth - getTextWidth(paint, rectTextStr)) / 2;
            float textY = (rectHeight - getFontHeight(paint)) / 2 + getBaselineOffset(paint);
            canvas.drawText(rectTextStr, textX, textY, paint);
        }
    }

    /**
     * Measure specs are ignored; the view always asks for the rectangle plus the triangle height,
     * e.g. 100 × (40 + 8).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(rectWidth, rectHeight + trigonBaseHeight);
    }

    public void setRectBackgroundColor(int rectBackgroundColor) {
        this.rectBackgroundColor = rectBackgroundColor;
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    public void setRectTextStr(String rectTextStr) {
        this.rectTextStr = rectTextStr;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void setTrigonBaseLineHeight(int trigonBaseHeight) {
        this.trigonBaseHeight = trigonBaseHeight;
    }

    public void setTrigonBaseLineWidth(int trigonBaseWidth) {
        this.trigonBaseWidth = trigonBaseWidth;
    }

    /**
     * Tip position in px from the rectangle's left edge. This and the other setters only store
     * values that the next measure or draw reads.
     */
    public void setmArrowTranslation(int arrowTranslation) {
        this.arrowTranslation = arrowTranslation;
    }
}

package com.alsario.durianwireless.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.task.CommonUtils;

/**
 * Speed gauge: a 240 degree dial whose coloured arc moves from the previous angle to the new one,
 * with the speed text in the middle and the dial's top speed at its end.
 */
public class DurianCircleView extends View implements ValueAnimator.AnimatorUpdateListener {
    //表盘起始角度
    private static final float START_ANGLE = 150;

    //表盘扫过的角度
    private static final float SWEEP_ANGLE = 240;

    private float progressPrevious = 0;
    private float drawAngle = 0;
    private String speedText = "0";
    private String unitText = "";
    private String maxText = "";

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();

    public DurianCircleView(Context context) {
        super(context);
    }

    public DurianCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The angle the next showSpeed starts its move from.
     */
    public void setProgressPrevious(float progress) {
        progressPrevious = progress;
    }

    /**
     * angle is measured from the start of the dial, 0 to 240; maxSpeed, in bytes per second, is the
     * speed at the dial's end.
     */
    public void showSpeed(int speed, String value, String unit, float angle, int maxSpeed) {
        speedText = value;
        unitText = unit;
        maxText = CommonUtils.formatFileSize(maxSpeed, false, true) + "/s";
        ValueAnimator animator = ValueAnimator.ofFloat(progressPrevious, angle);
        animator.setDuration(500);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawAngle = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float size = Math.min(getWidth(), getHeight()) * 0.9f;
        arcRect.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 15);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(getResources().getColor(R.color.alsario_primary_color));
        canvas.drawArc(arcRect, START_ANGLE, drawAngle, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        canvas.drawText(speedText, centerX, centerY, paint);
        paint.setTextSize(size / 12);
        canvas.drawText(unitText, centerX, centerY + size / 8, paint);
        canvas.drawText(maxText, centerX + size / 3, centerY + size / 3, paint);
    }
}

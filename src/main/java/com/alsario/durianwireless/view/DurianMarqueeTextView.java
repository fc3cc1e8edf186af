/*
 * Single-line TextView that scrolls its own text leftward one pixel per posted frame. setData
 * shows the first string and starts the loop. run re-posts itself every 20 ms and, when the text
 * has scrolled past its measured width, brings it back in from the right. It stops after the loop
 * limit, after stopMarquee, or when there is no width and no items, and each time it tells the
 * ScrollFinishedListener. Screen on and off restart or pause it.
 */
package com.alsario.durianwireless.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public class DurianMarqueeTextView extends TextView implements Runnable {
    /**
     * Strings cycled through by showNextItem; each element is cast to String.
     */
    private List items;
    private boolean scrollStopped = false;
    private int textWidth;
    private int scrollOffset;
    /**
     * Wraps allowed before stopping: loopCount goes 0→1, then 1→2, and the third time the end is
     * reached scrolling stops, so the text crosses about three times.
     */
    private final int loopLimit = 2;
    private int loopCount = 0;
    private int itemIndex = 0;
    private ScrollFinishedListener scrollListener = null;

    public DurianMarqueeTextView(Context context) {
        super(context);
        setupMarquee();
    }

    public DurianMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    public DurianMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMarquee();
    }

    private void measureTextWidth() {
        String text = getText().toString();
        Paint paint = getPaint();
        textWidth = (int) paint.measureText(text);
    }

    /**
     * Advances the index cyclically, e.g. with 3 items index 2 becomes 0; setText here re-measures
     * textWidth. The caller must make sure items is non-empty.
     */
    private void showNextItem() {
        loopCount = 0;
        itemIndex++;
        itemIndex %= items.size();
        String text = (String) items.get(itemIndex);
        setText(text);
        setTag(text);
    }

    public void setupMarquee() {
        setClickable(true);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setGravity(Gravity.CENTER | Gravity.LEFT);
    }

    /**
     * Removing pending callbacks first keeps only one run loop queued, so repeated calls don't
     * make the scroll faster.
     */
    public void startMarquee() {
        scrollStopped = false;
        removeCallbacks(this);
        post(this);
    }

    /**
     * Only sets the flag; the next run call notifies the listener and stops re-posting.
     */
    public void stopMarquee() {
        scrollStopped = true;
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (screenState == SCREEN_STATE_ON) {
            startMarquee();
        } else {
            stopMarquee();
        }
    }

    @Override
    public void run() {
        //检测文本宽度异常
        if (textWidth < 1) {
            // With items present, a zero width counts as a failed item: the next one is shown and
            // measured, and this frame still scrolls.
            if (items != null && items.size() > 0) {
                showNextItem();
            } else {
                //未成功取得文本宽度
                if(scrollListener != null) {
                    scrollListener.onScrollFinished();
                }
                //结束滚动
                return;
            }
        }
        // One pixel per frame, and one frame every 20 ms, gives roughly 50 px per second.
        scrollOffset = scrollOffset + 1;
        scrollTo(scrollOffset, 0);
        //stopMarquee()设置需要停止
        if (scrollStopped) {
            //停止滚动
            if(scrollListener != null) {
                scrollListener.onScrollFinished();
            }
            return;
        }
        //滚动位置超过文本宽度时，重新开始一轮
        if (getScrollX() >= textWidth) {
            //从控件右侧之外重新开始滚动
            scrollOffset = -getWidth();

            scrollTo(scrollOffset, 0);
            //循环loop次数达两次时，终止滚动
            if (loopCount >= loopLimit) {
                scrollStopped = true;
                if(scrollListener != null) {
                    scrollListener.onScrollFinished();
                }
                return;
            } else {
                loopCount++;
            }
        }
        //20ms后重复刷新一次，scrollOffset相当于改变
        postDelayed(this, 20);
    }

    /**
     * Null or empty lists are ignored and earlier data keeps playing. The tag mirrors the shown
     * text, and scrollOffset isn't reset, so scrolling resumes from its current position.
     */
    public void setData(List textList) {
        if (textList == null || textList.size() == 0) {
            return;
        }
        //此处进行改变TextView的text数据
        items = textList;
        itemIndex = 0;
        String text = (String) items.get(itemIndex);
        setText(text);
        setTag(text);
        startMarquee();
    }

    public void setScrollResultListener(ScrollFinishedListener listener) {
        this.scrollListener = listener;
    }

    /**
     * setText(CharSequence) passes through this overload, so textWidth is re-measured on each text
     * change.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        measureTextWidth();
    }
}

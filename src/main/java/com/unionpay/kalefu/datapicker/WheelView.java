/*
 * Scrolls adapter items by pixel offset. Touch moves and Scroller steps both feed doScroll, which
 * turns each whole row of offset into a change of currentItem and keeps the remainder in
 * scrollOffset. justify then animates the remainder to the nearest row boundary. Listeners hear
 * every change of currentItem, including those made mid-scroll. Row height is twice textSize and
 * is read at both measure and draw time.
 */
package com.unionpay.kalefu.datapicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或抛动选择一项，居中一行为当前项，可循环，当前项右侧显示单位标签
 */
public class WheelView extends View {

    /** 可见行数 */
    private static final int VISIBLE_ITEMS = 5;
    /** 低于此速度（像素/秒）不再抛动，直接对齐 */
    private static final int MIN_FLING_VELOCITY = 300;

    /** 文字大小（像素），由使用方设置 */
    public int textSize = 24;

    private WheelAdapter adapter;
    /**
     * This is the index of the row on the center line; it stays 0 while the adapter is empty.
     */
    private int currentItem;
    private boolean cyclic;
    private String label;
    private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The field is not final because setInterpolator swaps in a new Scroller.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /** 当前项相对中线的像素偏移，向下为正 */
    private int scrollOffset;
    /**
     * Holds the last Scroller y read by computeScroll. It is reset to 0 before each scroll, since
     * both fling and startScroll begin at 0.
     */
    private int lastScrollY;
    /**
     * Kept as a float so that sub-pixel movement not yet applied carries over to the next move.
     */
    private float lastTouchY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // 项数变少时当前项停在最后一项
        if (currentItem >= count) {
            // For example, a new count of 0 gives 0.
            currentItem = Math.max(count - 1, 0);
        }
        // A partial scroll belonged to the old items, so it is dropped.
        scrollOffset = 0;
        invalidate();
    }

    /** 换上新的数字范围，当前项超出时停在最后一项 */
    public void setRange(NumberRange range) {
        setAdapter(range);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        // Stops any running scroll so the old Scroller is not left mid-animation.
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 设当前项；循环时越界序号折回，否则忽略越界序号 */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // For example, with count 12, index -1 becomes 11 and index 13 becomes 1.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // The offset is reset even when the index is unchanged; doScroll relies on this and writes
        // the remainder back afterwards.
        scrollOffset = 0;
        if (index != currentItem) {
            currentItem = index;
            // Listeners are called synchronously, once for each step doScroll makes during a drag
            // or fling.
            for (WheelChangeListener l : changingListeners) {
                l.onChanged(index);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // For example, textSize 24 gives 48 px rows.
        return textSize * 2;
    }

    /** 拖动 delta 像素：每越过一行换一次当前项，非循环时到头为止 */
    private void doScroll(int delta) {
        int count = getItemsCount();
        int h = getItemHeight();
        scrollOffset += delta;
        // Integer division truncates toward zero, so each full row of offset in either direction
        // is one step. With h 48, currentItem 5 and offset 100, steps is 2, pos is 3 and 4 px
        // remain; a positive, downward offset moves to earlier items.
        int steps = scrollOffset / h;
        int pos = currentItem - steps;
        if (!cyclic) {
            // At either end the steps stop at the first or last item, and the offset is capped so
            // that item cannot be dragged past the center line away from the rest of the list.
            if (pos <= 0) {
                steps = currentItem;
                pos = 0;
                scrollOffset = Math.min(scrollOffset, steps * h);
            } else if (pos >= count - 1) {
                steps = currentItem - count + 1;
                pos = count - 1;
                scrollOffset = Math.max(scrollOffset, steps * h);
            }
        }
        // The remainder is computed before setCurrentItem zeroes scrollOffset, then written back.
        int offset = scrollOffset - steps * h;
        setCurrentItem(pos);
        scrollOffset = offset;
        invalidate();
    }

    /** 停下后对齐到最近的一行 */
    private void justify() {
        lastScrollY = 0;
        int h = getItemHeight();
        int delta = -scrollOffset;
        // Rounds to the nearest row. With h 48, offset 30 (over 24) scrolls 18 px further so
        // doScroll steps one row and leaves 0; offset 10 scrolls back 10 px.
        if (scrollOffset > h / 2) {
            delta = h - scrollOffset;
        } else if (scrollOffset < -h / 2) {
            delta = -h - scrollOffset;
        }
        if (delta != 0) {
            // This 200 ms scroll is played out through computeScroll, just like a fling.
            scroller.startScroll(0, 0, 0, delta, 200);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // The event is consumed even when the view is disabled or empty.
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling or alignment at its current offset.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                // Adding the integer delta, not the raw y, keeps the dropped fraction for the next
                // move.
                lastTouchY += delta;
                doScroll(delta);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                // The tracker is recycled after each gesture, and the null check obtains a fresh
                // one on the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollY = 0;
                if (Math.abs(velocity) > MIN_FLING_VELOCITY) {
                    // Bounds of ±1000000 px let the fling run until friction stops it; positions
                    // are relative to 0.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
                    invalidate();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame feeds the Scroller's movement since the last frame into doScroll. When a
        // fling ends, justify starts the alignment scroll; when that scroll ends, the offset is 0,
        // justify starts nothing, and the loop stops.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                justify();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for five rows, 240 px at textSize 24.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;
        // 中间一行的底色
        paint.setColor(0x3300AAFF);
        // The highlight band is one row high and centered on the middle line.
        canvas.drawRect(0, centerY - h / 2, getWidth(), centerY + h / 2, paint);

        paint.setTextSize(textSize);
        // 有单位标签时数字左移，数字连同标签居中，标签不压到旁边滚轮的数字
        if (label != null) {
            // For example, a label 20 px wide moves the digits (20+4)/2 = 12 px to the left.
            centerX -= (paint.measureText(label) + 4) / 2;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this baseline puts the text's vertical middle on centerY.
        float baseline = centerY - (fm.ascent + fm.descent) / 2;
        // Three rows are drawn on each side, one more than the two visible, so rows entering
        // during a scroll are already painted.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // scrollOffset shifts every row together, while the highlight band stays fixed.
            canvas.drawText(text, centerX, baseline + i * h + scrollOffset, paint);
        }
        if (label != null) {
            String current = adapter.getItem(currentItem);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.LEFT);
            // The label starts 4 px right of the current item's text and ignores scrollOffset, so
            // it stays still while rows move. The alignment goes back to CENTER because the paint
            // is shared with the rows.
            canvas.drawText(label, centerX + paint.measureText(current) / 2 + 4, baseline, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
    }
}

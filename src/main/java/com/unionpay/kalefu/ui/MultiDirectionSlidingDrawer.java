/*
 * Drives the slide as a stepped animation. position counts frames from 0 (closed) to STEPS (open),
 * and target is where the slide is heading. animateOpen and animateClose set the target and, when
 * no slide is running, start one by sending message 1000 to the handler. Each doAnimation call
 * moves one step and re-posts itself until position meets target. place turns position into a
 * translation on every layout and every frame, and settle updates expanded, calling onToggled only
 * when the open state has really changed.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.StyleableIds;

/**
 * A drawer that slides its content in from one side. Attributes: handle and content name the two
 * children (without content, the last child is the content); direction is where the content comes
 * from: 0 top, 1 bottom (default), 2 left, 3 right. The children are laid out as in a
 * RelativeLayout, in the open place; a closed drawer keeps the content moved out by its own size,
 * with the handle when the handle is a direct child. Clicking the handle opens or closes it.
 */
public class MultiDirectionSlidingDrawer extends RelativeLayout {
    /** Animation frames from closed to open, one every 16 ms. */
    private static final int STEPS = 12;
    /** While set, clicks on the handle do nothing. */
    public boolean locked;
    /** Whether the drawer is open. */
    public boolean expanded;
    /**
     * Stays null when no handle attribute is given; the drawer then has no click target of its
     * own.
     */
    protected View handle;
    protected View content;
    protected Handler handler;
    private final int handleId;
    private final int contentId;
    private final int direction;
    /** From 0 (closed) to STEPS (open). */
    private int position;
    /**
     * Either 0 or STEPS, since slide is only called with those two values.
     */
    private int target;
    /**
     * Volatile because isMoving may be read off the UI thread while the handler's frames change
     * it.
     */
    private volatile boolean moving;
    private DrawerToggleCallback drawerListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ATTRS);
        // Indices 2, 3 and 4 of StyleableIds.ATTRS are read as handle, content and direction. An
        // absent handle or content yields 0, and an absent direction yields 1, sliding in from the
        // bottom.
        handleId = a.getResourceId(2, 0);
        contentId = a.getResourceId(3, 0);
        direction = a.getInt(4, 1);
        // The TypedArray is recycled as soon as the three values are copied out.
        a.recycle();
        handler = new MultiDirectionDrawerHandler(this, (byte) 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so content is resolved here rather than in the
        // constructor. Without a content id, the last child added is taken.
        content = contentId != 0 ? findViewById(contentId) : getChildAt(getChildCount() - 1);
        if (handleId != 0) {
            handle = findViewById(handleId);
            handle.setOnClickListener(new SlidingDrawerClickListener(this, (byte) 0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The offset depends on the content's laid-out size, so it is recomputed after every
        // layout pass.
        place();
    }

    /** Moves the content out of its open place by the closed share of its size. */
    private void place() {
        if (content == null) {
            return;
        }
        // Directions 0 and 1 slide along Y, and 2 and 3 along X; the even ones, top and left, move
        // the content by a negative offset.
        boolean vertical = direction < 2;
        float size = vertical ? content.getHeight() : content.getWidth();
        // Example: direction 1, a height of 300 and position 3 give 300 * 9 / 12 * 1 = 225 px
        // down. Position 0 gives 300, fully out; STEPS gives 0, in place. Direction 0 gives -225
        // instead.
        float offset = size * (STEPS - position) / STEPS * (direction % 2 == 0 ? -1 : 1);
        move(content, vertical, offset);
        // A handle nested deeper in the content moves with the content anyway, so only a direct
        // child needs its own translation.
        if (handle != null && handle.getParent() == this) {
            move(handle, vertical, offset);
        }
        // The content is hidden only when fully closed; every animation frame, including the first
        // step out of 0, shows it.
        content.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private static void move(View view, boolean vertical, float offset) {
        if (vertical) {
            view.setTranslationY(offset);
        } else {
            view.setTranslationX(offset);
        }
    }

    public boolean isOpened() {
        return expanded;
    }

    public boolean isMoving() {
        return moving;
    }

    public void open() {
        // Clearing moving makes any frame message still queued return at once, so the jump cannot
        // be undone by a pending step.
        moving = false;
        position = STEPS;
        settle();
    }

    public void close() {
        moving = false;
        position = 0;
        settle();
    }

    public void animateOpen() {
        slide(STEPS);
    }

    public void animateClose() {
        slide(0);
    }

    private void slide(int to) {
        target = to;
        // While a slide runs, only the target changes. A drawer opening at position 5 that is told
        // to close then steps back down from 5 without a second message chain.
        if (!moving) {
            moving = true;
            // The first frame runs as soon as the handler takes the message, and later frames
            // follow 16 ms apart.
            handler.sendEmptyMessage(1000);
        }
    }

    /** One animation frame, run by the handler's message 1000. */
    public void doAnimation() {
        // Frames still queued after open, close or the end of a slide find moving false and do
        // nothing.
        if (!moving) {
            return;
        }
        // When target already equals position, for example animateOpen on an open drawer, the
        // first frame settles with no step, and settle fires nothing because expanded is
        // unchanged.
        if (position != target) {
            position += target > position ? 1 : -1;
        }
        if (position == target) {
            moving = false;
            settle();
        } else {
            // A full slide takes 12 frames; the last one comes about 11 × 16 = 176 ms after the
            // first, or later if the looper is busy.
            place();
            handler.sendEmptyMessageDelayed(1000, 16);
        }
    }

    private void settle() {
        place();
        // Comparing with the previous state keeps repeated settles in the same place, such as
        // open() on an open drawer, from firing onToggled again.
        boolean wasOpen = expanded;
        expanded = position == STEPS;
        if (wasOpen != expanded) {
            onToggled();
        }
    }

    /** Called when the drawer has come to rest open or closed after being the other. */
    protected void onToggled() {
        // No listener is required; without one, a toggle only reaches subclasses that override
        // this method.
        if (drawerListener != null) {
            drawerListener.onToggle();
        }
    }

    public void setDrawerListener(DrawerToggleCallback listener) {
        drawerListener = listener;
    }

}

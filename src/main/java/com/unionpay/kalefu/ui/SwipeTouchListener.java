package com.unionpay.kalefu.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A horizontal swipe over a row shows its delete area, and a second swipe hides it again. While
 * the list is in editing mode the delete area stays as it is. A tap is the row's click.
 */
final class SwipeTouchListener implements View.OnTouchListener {
    /** Shortest horizontal move, in pixels, taken as a swipe. */
    private static final int MIN_SWIPE = 40;

    final SwipeDeleteView row;
    final boolean editing;
    final View extraView;
    final int position;
    final Animation showAnimation;
    final Animation hideAnimation;
    final TextView label;
    final ImageView icon;
    final boolean boxed;

    SwipeTouchListener(SwipeDeleteView row, boolean editing, View extraView, int position, Animation showAnimation,
            Animation hideAnimation, TextView label, ImageView icon, boolean boxed) {
        this.row = row;
        this.editing = editing;
        this.extraView = extraView;
        this.position = position;
        this.showAnimation = showAnimation;
        this.hideAnimation = hideAnimation;
        this.label = label;
        this.icon = icon;
        this.boxed = boxed;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning true on DOWN keeps this listener receiving the rest of the gesture, including
        // the UP checked below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.row.touchStartX = event.getX();
            this.row.touchStartY = event.getY();
            return true;
        }
        // MOVE and other actions, and every event while editing, are consumed with nothing done.
        // In editing mode a tap does not reach performClick either.
        if (event.getAction() != MotionEvent.ACTION_UP || this.editing) {
            return true;
        }
        float dx = Math.abs(event.getX() - this.row.touchStartX);
        // Under 40 px across, or more vertical than horizontal, counts as a tap. For example, dx
        // 30 is a tap, and dx 60 with dy 80 is also a tap.
        if (dx < MIN_SWIPE || dx < Math.abs(event.getY() - this.row.touchStartY)) {
            return v.performClick();
        }
        // Only the exact string "gone" opens the area; any other state takes the hide branch.
        if (this.row.state.equals("gone")) {
            this.row.applyDisabledStyle(this.label, this.extraView, this.icon, this.boxed);
            this.row.deleteContainer.startAnimation(this.showAnimation);
            this.row.state = "visible";
            // activeIndex is static and shared by all rows. It holds the one row whose delete area
            // is open, or -1 for none.
            SwipeDeleteView.activeIndex = this.position;
        } else {
            this.row.deleteContainer.startAnimation(this.hideAnimation);
            this.row.applyNormalStyle(this.label, this.extraView, this.icon, this.boxed);
            this.row.state = "gone";
            SwipeDeleteView.activeIndex = -1;
        }
        return true;
    }
}

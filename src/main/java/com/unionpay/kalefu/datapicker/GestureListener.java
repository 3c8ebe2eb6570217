/*
 * Turns a horizontal fling into a month change by calling the arrow listeners' onClick directly,
 * so swipes and arrows share one path, including the animations.
 */
package com.unionpay.kalefu.datapicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 日历网格上的横向滑动：向左滑到下一个月，向右滑到上一个月。
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final CalendarView view;

    GestureListener(CalendarView view) {
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Ignores flings shorter than 120 px or slower than 200 px/s.
        if (e1 == null || Math.abs(e1.getX() - e2.getX()) < 120 || Math.abs(velocityX) < 200) {
            return false;
        }
        if (e1.getX() > e2.getX()) {
            new RightClickListener(view).onClick(null);
        } else {
            new LeftClickListener(view).onClick(null);
        }
        return true;
    }
}

/*
 * Receives raw touch events for a skinned view, with no return value to consume them.
 */
package com.unionpay.kalefu.ui;

import android.view.MotionEvent;

public interface SkinTouchListener {
    void dispatchTouch(MotionEvent event);
}

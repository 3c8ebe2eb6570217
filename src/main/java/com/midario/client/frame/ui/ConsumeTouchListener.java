/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches; the drawer reference is only stored.
 */
package com.midario.client.frame.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * 拦截所有触摸事件
 */
final class ConsumeTouchListener implements View.OnTouchListener
{
    final HPSlidingDrawer drawer;

    ConsumeTouchListener(final HPSlidingDrawer drawer)
    {
        this.drawer = drawer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent ev)
    {
        return true;
    }

}

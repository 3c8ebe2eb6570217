/*
 * Click listener that switches an HPSlidingDrawer between expanded and collapsed according to its
 * expanded flag; while the drawer is locked, a click does nothing.
 */
package com.midario.client.frame.ui;

import android.view.View;

/**
 * 抽屉切换监听器
 */
final class DrawerToggleListener implements View.OnClickListener
{
    final HPSlidingDrawer drawer;
    DrawerToggleListener(final HPSlidingDrawer drawer)
    {
        this.drawer = drawer;
    }
    
    @Override
    public final void onClick(View v)
    {
        if (!drawer.locked)
        {
            if (drawer.expanded)
            {
                drawer.collapse();
            }
            else
            {
                drawer.expand();
            }
        }
    }
}

/*
 * Message handler for an HPSlidingDrawer. A message whose what is 1000 runs the drawer's
 * doAnimation, and every other message is ignored.
 */
package com.midario.client.frame.ui;

import android.os.Handler;

/**
 * 抽屉管理消息处理回调
 */
final class DrawerHandler extends Handler
{
    final HPSlidingDrawer drawer;
    DrawerHandler(final HPSlidingDrawer drawer)
    {
        this.drawer = drawer;
    }
    
    @Override
    public void handleMessage(android.os.Message msg)
    {
        switch (msg.what)
        {
        case 1000:
            drawer.doAnimation();
            break;
        default:
            // do nothing
        }
    };
}

/*
 * Handler that starts the sliding drawer's animation step when it receives message code 1000.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;

final class MultiDirectionDrawerHandler extends Handler {
    final MultiDirectionSlidingDrawer drawer;

    private MultiDirectionDrawerHandler(MultiDirectionSlidingDrawer drawer) {
        super();
        this.drawer = drawer;
    }

    /**
     * The unused byte only separates this constructor from the private one.
     */
    MultiDirectionDrawerHandler(MultiDirectionSlidingDrawer drawer, byte unused) {
        this(drawer);
    }

    public final void handleMessage(Message message) {
        // Only what == 1000 is acted on; any other code is silently ignored.
        switch(message.what) {
            case 1000: {
                this.drawer.doAnimation();
                break;
            }
        }
    }
}

/*
 * TimerTask that, when it fires, posts the grid refresh to the item view's handler.
 */
package com.unionpay.kalefu.ui;

import java.util.TimerTask;

final class RightSimpleHideTask extends TimerTask {
    final RightSimpleClickListener owner;

    RightSimpleHideTask(RightSimpleClickListener owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        // Timer tasks run on a background thread, so the view work is posted to the handler's
        // thread instead.
        this.owner.owner.simple.handler.post(new RightSimpleHideRunnable(this));
    }
}

/*
 * Blocks its thread until the engine's drawer reports ready, then signals the given handler once.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;

import com.midario.client.frame.ClientEngine;

final class SwiperCardWaitRunnable implements Runnable {
    final SwiperCardLayout layout;
    final Handler handler;

    SwiperCardWaitRunnable(SwiperCardLayout layout, Handler handler) {
        super();
        this.layout = layout;
        this.handler = handler;
    }

    public final void run() {
        // Spins until the engine reports ready, then notifies the handler.
        while(!ClientEngine.getInstance().drawer.isReady()) {
        }

        // The message is a pooled empty one with no what or data set.
        this.handler.sendMessage(Message.obtain());
    }
}

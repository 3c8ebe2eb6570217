/*
 * Invokes the Guide's static pending callback through the engine with no arguments, then clears
 * the field.
 */
package com.brimenex.kafubao;

import com.midario.client.frame.ClientEngine;

final class GuideClearRunnable implements Runnable {
    final Guide guide;

    GuideClearRunnable(Guide guide) {
        this.guide = guide;
    }

    @Override
    public final void run() {
        ClientEngine.getInstance().invokeWithArgs(Guide.pendingCallback, new Object[0]);
        Guide.pendingCallback = null;
    }
}

package com.brimenex.kafubao;

import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.scripting.VposModule;

/**
 * Runs once the reader has opened: shows the swipe view, records the success flag and, when a page
 * and callback exist, calls the callback with 1.
 */
final class OpenSuccessRunnable implements Runnable {
    final CardSwipeActivity activity;

    OpenSuccessRunnable(CardSwipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CardSwipeActivity.setSwipeVisibility(View.VISIBLE);
        ClientEngine.getInstance().putValue("onOpenAndEnableSuccess", (Object) "1");
        // All three checks must pass or the callback is skipped; the success flag above is stored
        // either way.
        if(ClientEngine.getInstance().getCurrentPage() != null && VposModule.instances[0] != null && VposModule.connectCallback != null) {
            ClientEngine.getInstance().invokeWithArgs(VposModule.connectCallback, new Object[]{new Double(1)});
        }
    }
}

/*
 * Background loop that cycles KalefuDialog.dotCount through 1, 2 and 3 every half second and posts
 * each value to the handler for display, until KalefuDialog.showing turns false.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;

final class DotsRunnable implements Runnable
{
    final KalefuDialogBuilder builder;
    final Handler handler;
    
    DotsRunnable(final KalefuDialogBuilder builder, final Handler handler) {
        this.builder = builder;
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        // The flag is read before the sleep, so one more message can still be posted after cancel
        // clears it.
        while (KalefuDialog.showing) {
            try {
                Thread.sleep(500L);
            }
            catch (InterruptedException ex) {
                // An interrupt does not end the loop; only the showing flag does.
                ex.printStackTrace();
            }
            ++KalefuDialog.dotCount;
            // From 3 the counter goes to 4 and is reset to 1, so the text cycles ".", "..", "...",
            // ".".
            if (KalefuDialog.dotCount > 3) {
                KalefuDialog.dotCount = 1;
            }
            final Message message = new Message();
            message.what = KalefuDialog.dotCount;
            this.handler.sendMessage(message);
        }
    }
}

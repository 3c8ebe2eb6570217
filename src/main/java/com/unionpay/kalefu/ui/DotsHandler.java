/*
 * Turns dot-count messages into one, two or three dots on a dialog's text view; DotsRunnable posts
 * the counts from a background thread, and this handler applies them on the thread whose looper it
 * was created with.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

final class DotsHandler extends Handler
{
    final KalefuDialogBuilder builder;
    final TextView textView;
    
    DotsHandler(final KalefuDialogBuilder builder, final TextView textView) {
        this.builder = builder;
        this.textView = textView;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        // Values other than 1 to 3 leave the text unchanged.
        if (message.what == 1) {
            this.textView.setText(".");
        }
        if (message.what == 2) {
            this.textView.setText("..");
        }
        if (message.what == 3) {
            this.textView.setText("...");
        }
        super.handleMessage(message);
    }
}

/*
 * Shows an alert dialog built from the "title" and "msg" strings in each message's data bundle.
 * The screen's dialogListener is attached to the OK button.
 */
package com.unionpay.kalefu.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class PwdMessageHandler extends Handler {
    final PWDScreen2 screen;

    PwdMessageHandler(PWDScreen2 screen) {
        super();
        this.screen = screen;
    }

    public final void handleMessage(Message message) {
        // Missing keys come back from the Bundle as null, and no check is made before building the
        // dialog.
        Bundle data = message.getData();
        String title = data.getString("title");
        String msg = data.getString("msg");
        new AlertDialog.Builder(this.screen.context).setTitle(title).setMessage(msg).setPositiveButton(this.screen.getResources().getString(android.R.string.ok), this.screen.dialogListener).create().show();
    }
}

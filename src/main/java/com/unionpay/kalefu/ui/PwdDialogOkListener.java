/*
 * Dialog button listener whose body is empty. A press therefore only closes the AlertDialog, as
 * that class does by default.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;

final class PwdDialogOkListener implements DialogInterface.OnClickListener {
    final PWDScreen2 screen;

    PwdDialogOkListener(PWDScreen2 screen) {
        super();
        this.screen = screen;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Runs the first UiCommand that was passed to HpDialogBuilder.setButtons when the dialog's OK
 * button is clicked.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;

import com.midario.client.frame.ui.UiCommand;

final class DialogButtonFirstListener implements DialogInterface.OnClickListener {
    final HpDialogBuilder builder;
    final UiCommand[] buttons;

    DialogButtonFirstListener(HpDialogBuilder builder, UiCommand[] buttons) {
        super();
        this.builder = builder;
        this.buttons = buttons;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // setButtons installs this listener only when buttons[0] is non-null, so index 0 always
        // holds a command.
        buttons[0].invokeClick();
    }
}

/*
 * Runs the second UiCommand that was passed to HpDialogBuilder.setButtons when the dialog's cancel
 * button is clicked.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;

import com.midario.client.frame.ui.UiCommand;

final class DialogButtonSecondListener implements DialogInterface.OnClickListener {
    final HpDialogBuilder builder;
    final UiCommand[] buttons;

    DialogButtonSecondListener(HpDialogBuilder builder, UiCommand[] buttons) {
        super();
        this.builder = builder;
        this.buttons = buttons;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // setButtons installs this listener only when the array has at least two entries and
        // buttons[1] is non-null.
        buttons[1].invokeClick();
    }
}

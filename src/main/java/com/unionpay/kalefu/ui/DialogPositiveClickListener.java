/*
 * Handles the custom positive button. It calls the builder's ok listener with BUTTON1, which
 * equals BUTTON_POSITIVE, and then dismisses the dialog after the listener returns.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;
import android.view.View;

final class DialogPositiveClickListener implements View.OnClickListener {

    final HpDialogBuilder owner;

    final HpDialog dialog;

    DialogPositiveClickListener(HpDialogBuilder owner, HpDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.okListener.onClick(dialog, DialogInterface.BUTTON1);
        dialog.dismiss();
    }
}

/*
 * Handles the custom negative button. It calls the builder's cancel listener with BUTTON2, which
 * equals BUTTON_NEGATIVE, and only then dismisses the dialog.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;
import android.view.View;

final class DialogNegativeClickListener implements View.OnClickListener {
    final HpDialogBuilder owner;
    final HpDialog dialog;

    DialogNegativeClickListener(HpDialogBuilder owner, HpDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.cancelListener.onClick(dialog, DialogInterface.BUTTON2);
        dialog.dismiss();
    }
}

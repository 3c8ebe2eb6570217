/*
 * Adapts a view click listener for use as a dialog button listener. The dialog and button
 * arguments are dropped, and the view passed on is null, so the wrapped listener must not use it.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;
import android.view.View;

final class DialogOwnerCancelForwarder implements DialogInterface.OnClickListener {

    final HpDialogBuilder owner;

    final View.OnClickListener listener;

    DialogOwnerCancelForwarder(HpDialogBuilder owner, View.OnClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onClick(null);
    }
}

/*
 * Lets a dialog button trigger a plain view click listener. The dialog and which arguments are
 * ignored, and onClick always receives a null view.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;
import android.view.View;

final class DialogOwnerClickForwarder implements DialogInterface.OnClickListener {
    // HpDialogBuilder的外部类实例
    final HpDialogBuilder owner;
    // 事件
    final View.OnClickListener listener;

    DialogOwnerClickForwarder(HpDialogBuilder owner, View.OnClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onClick(null);
    }
}

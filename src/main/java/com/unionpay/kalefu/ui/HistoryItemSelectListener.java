/*
 * Handles a pick in the card history dialog: copies the chosen label into the input field with the
 * caret at its end, reports the pick to the script callback, and closes the dialog.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;

import com.midario.client.frame.ClientEngine;

final class HistoryItemSelectListener implements DialogInterface.OnClickListener
{
    final HistoryButtonClickListener owner;
    
    HistoryItemSelectListener(final HistoryButtonClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.owner.parent.inputField.setText(this.owner.parent.historySpinner.getLabels()[n]);
        this.owner.parent.inputField.setSelection(this.owner.parent.historySpinner.getLabels()[n].toString().length());
        // The index is sent one-based and as a Double: the first entry (n = 0) arrives as 1.0,
        // together with the input's code.
        ClientEngine.getInstance().invokeWithArgs(this.owner.callback, new Object[] { this.owner.code, new Double(1 + n) });
        dialogInterface.dismiss();
    }
}

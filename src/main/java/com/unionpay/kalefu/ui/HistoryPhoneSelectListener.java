/*
 * Copies the picked phone number from the owner's items into its input field, places the caret
 * after the last character, and closes the dialog.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;

final class HistoryPhoneSelectListener implements DialogInterface.OnClickListener
{
    final HistoryPhoneClickListener owner;
    
    HistoryPhoneSelectListener(final HistoryPhoneClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // n indexes the same items array the dialog shows, so that array must not be replaced
        // while the dialog is open.
        this.owner.owner.input.setText(this.owner.owner.items[n]);
        this.owner.owner.input.setSelection(this.owner.owner.items[n].length());
        dialogInterface.dismiss();
    }
}

/*
 * A dialog button listener that only dismisses its dialog.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;

/**
 * Closes the dialog only; the addresses already copied onto the activity are not saved.
 */
final class AddressCancelListener implements DialogInterface.OnClickListener {
    /**
     * Stored by the constructor, but onClick never reads it.
     */
    final AddressEditClickListener parent;

    AddressCancelListener(AddressEditClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

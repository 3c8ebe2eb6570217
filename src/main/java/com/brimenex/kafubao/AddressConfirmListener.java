/*
 * Handles the confirming button of the address-change dialog. It stores the three address strings
 * that the edit listener copied into the test activity under keys gs, yl and sc, then calls the
 * engine's finishActivity and finishes the activity.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;

import com.midario.client.frame.ClientEngine;

final class AddressConfirmListener implements DialogInterface.OnClickListener {
    final AddressEditClickListener parent;

    AddressConfirmListener(AddressEditClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ClientEngine.getInstance().saveToPreferences("gs", (Object) this.parent.activity.gsUrl);
        ClientEngine.getInstance().saveToPreferences("yl", (Object) this.parent.activity.ylUrl);
        ClientEngine.getInstance().saveToPreferences("sc", (Object) this.parent.activity.scUrl);
        ClientEngine.getInstance().finishActivity();
        this.parent.activity.finish();
    }
}

/*
 * Starts the system contact picker from the engine's current activity when the attached view is
 * clicked.
 */
package com.unionpay.kalefu.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.midario.client.frame.ClientEngine;

final class ContactPickClickListener implements View.OnClickListener
{
    final MidarioInput input;
    
    ContactPickClickListener(final MidarioInput input) {
        this.input = input;
    }
    
    @Override
    public final void onClick(final View view) {
        try {
            // The picked contact returns to that activity's onActivityResult under request code
            // 3331, so the handler there must check the same number; any exception while launching
            // is caught and dropped, and the click then has no visible effect.
            ClientEngine.getInstance().getCurrentActivity().startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 3331);
        }
        catch (Exception ex) {}
    }
}

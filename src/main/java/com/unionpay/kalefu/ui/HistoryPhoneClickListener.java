/*
 * Shows the phone numbers stored in a HistoryPhoneNumber view in a single-choice dialog, or opens
 * a page with the no_history text when there are none.
 */
package com.unionpay.kalefu.ui;

import android.app.AlertDialog;
import android.view.View;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

final class HistoryPhoneClickListener implements View.OnClickListener
{
    final HistoryPhoneNumber owner;
    
    HistoryPhoneClickListener(final HistoryPhoneNumber owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        // items may still be null here if no data has been set yet.
        if (this.owner.items == null || this.owner.items.length == 0) {
            ClientEngine.getInstance().openPage(this.owner.getResources().getString(R.string.no_history));
        }
        else {
            // Title and list come from resources and the owner's items; no entry is preselected,
            // and HistoryPhoneSelectListener copies the pick into the owner's input.
            new AlertDialog.Builder(this.owner.getContext()).setTitle(this.owner.getResources().getString(R.string.history_phone_number)).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(this.owner.items, -1, new HistoryPhoneSelectListener(this)).show();
        }
    }
}

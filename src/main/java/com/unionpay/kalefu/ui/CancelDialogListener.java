/*
 * Only dismisses the owner's time picker dialog, leaving its time text as it was.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class CancelDialogListener implements View.OnClickListener {

    final HPTimeData data;

    CancelDialogListener(HPTimeData data) {
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        data.dialog.dismiss();
    }
}

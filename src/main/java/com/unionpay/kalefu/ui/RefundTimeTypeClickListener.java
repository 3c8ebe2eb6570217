/*
 * Opens the refund picker dialog with five on/off flags chosen by the owner's mode. Modes 2 and 4
 * pass the same flags, mode 3 turns all of them on, and a mode outside 1 to 5 opens nothing.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class RefundTimeTypeClickListener implements View.OnClickListener {

    final HPTimeDataRefund refund;

    RefundTimeTypeClickListener(HPTimeDataRefund refund) {
        this.refund = refund;
    }

    @Override
    public final void onClick(View v) {
        if (this.refund.mode == 1) {
            refund.showPickerDialog(false, true, true, false, false);
        } else if (refund.mode == 2) {
            refund.showPickerDialog(false, false, false, true, true);
        } else if (refund.mode == 3) {
            refund.showPickerDialog(true, true, true, true, true);
        } else if (refund.mode == 4) {
            refund.showPickerDialog(false, false, false, true, true);
        } else if (refund.mode == 5) {
            refund.showPickerDialog(false, false, true, false, false);
        }
    }
}

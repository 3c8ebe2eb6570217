/*
 * Only dismisses the refund time picker dialog held by the owner; nothing else is changed.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class RefundCancelListener implements View.OnClickListener {
    final HPTimeDataRefund refund;
    RefundCancelListener(HPTimeDataRefund refund) {
        this.refund = refund;
    }

    @Override
    public final void onClick(View v) {
        refund.dialog.dismiss();
    }
}

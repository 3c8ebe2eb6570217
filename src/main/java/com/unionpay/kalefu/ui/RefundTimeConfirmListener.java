/*
 * Handles the confirm click of a refund time picker: each shown wheel's selection is formatted to
 * at least two digits and written into the refund's time text, then the dialog is dismissed and
 * the hint refreshed.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import java.text.DecimalFormat;

final class RefundTimeConfirmListener implements View.OnClickListener {

    final HPTimeDataRefund refund;

    RefundTimeConfirmListener(HPTimeDataRefund refund) {
        this.refund = refund;
    }

    @Override
    public final void onClick(View v) {
        // Pattern "00" pads to two digits, so month index 0 becomes "01月", while a four-digit year
        // keeps all its digits.
        DecimalFormat fm = new DecimalFormat("00");
        // Cleared first so the appends below start from empty text.
        refund.time = "";
        if (refund.yearWheel != null &&
                refund.yearWheel.isShown()) {
            HPTimeDataRefund.appendText(refund,
                    fm.format(refund.yearWheel.getCurrentItem() + HPTimeDataRefund.startYear) + "年");
        }
        if (refund.monthWheel != null &&
                refund.monthWheel.isShown()) {
            HPTimeDataRefund.appendText(refund,
                    fm.format(refund.monthWheel.getCurrentItem() + 1) + "月");
        }
        if (refund.dayWheel != null &&
                refund.dayWheel.isShown()) {
            HPTimeDataRefund.appendText(refund,
                    fm.format(refund.dayWheel.getCurrentItem() + 1));
        }
        if (refund.hourWheel != null &&
                refund.hourWheel.isShown()) {
            refund.time = fm.format(refund.hourWheel.getCurrentItem());
        }
        if (refund.minuteWheel != null &&
                refund.minuteWheel.isShown()) {
            HPTimeDataRefund.appendText(refund,
                    fm.format(refund.minuteWheel.getCurrentItem()));
        }
        // Runs after every wheel is read, so refreshHint sees the finished time text.
        refund.dialog.dismiss();
        refund.refreshHint();
    }
}

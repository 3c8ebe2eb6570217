/*
 * Raises the quantity in the HPAmount edit field by one on each click, stopping at 999999, and
 * moves the cursor to the end of the new text.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class AmountIncrementListener implements View.OnClickListener {
    final HPAmount amount;

    AmountIncrementListener(HPAmount amount) {
        super();
        this.amount = amount;
    }

    @Override
    public final void onClick(View v) {
        System.out.println(this.amount.amountEdit.getText()
                .toString() + ":::::::::00000000000");
        if(this.amount.amountEdit.getText()
                .toString().length() > 0) {
            // The field takes at most six digits (hpadd.xml), so its text always fits an int.
            this.amount.currentAmount = Integer.parseInt(this.amount.amountEdit.getText()
                    .toString());
        } else {
            // An empty field counts as 0, so the first click writes 1.
            this.amount.currentAmount = 0;
        }

        // At 999999 nothing changes and the cursor stays where it was, while 999998 becomes
        // 999999.
        if(this.amount.currentAmount < 999999) {
            this.amount.amountEdit.setText(this.amount.currentAmount + 1 + "");
            this.amount.amountEdit.setSelection(this.amount.amountEdit.getText()
                    .toString().length());
        }

    }
}

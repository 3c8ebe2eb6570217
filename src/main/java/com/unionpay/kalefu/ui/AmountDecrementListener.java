/*
 * Lowers the quantity in the HPAmount edit field by one on each click, never below 1, and then
 * moves the cursor to the end of the text.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class AmountDecrementListener implements View.OnClickListener {
    final HPAmount amount;

    AmountDecrementListener(HPAmount amount) {
        super();
        this.amount = amount;
    }

    @Override
    public final void onClick(View v) {
        if(this.amount.amountEdit.getText()
                .toString().length() > 0) {
            this.amount.currentAmount = Integer.parseInt(this.amount.amountEdit.getText()
                    .toString());
        } else {
            // An empty field counts as 2, so the step below writes 1.
            this.amount.currentAmount = 2;
        }

        // A value of 1 is left unchanged, while "5" becomes "4".
        if(this.amount.currentAmount > 1) {
            this.amount.amountEdit.setText(this.amount.currentAmount - 1 + "");
        }

        this.amount.amountEdit.setSelection(this.amount.amountEdit.getText()
                .toString().length());
    }
}

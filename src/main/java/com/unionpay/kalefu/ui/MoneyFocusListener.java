/*
 * When a MoneyEdit loses focus, rewrites its non-empty text as an amount with exactly two
 * decimals, using US symbols so the separator is a dot.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class MoneyFocusListener implements View.OnFocusChangeListener {
    final MoneyEdit edit;

    MoneyFocusListener(MoneyEdit moneyEdit) {
        this.edit = moneyEdit;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        if (!z) {
            String obj = this.edit.getText().toString();
            if (obj.length() > 0) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                decimalFormat.applyPattern("#0.00");
                // A lone "." would make parseDouble throw, so it becomes "0.00"; otherwise "12.5"
                // becomes "12.50", "3" becomes "3.00" and ".5" becomes "0.50".
                if (obj.equals(".")) {
                    this.edit.setText("0.00");
                } else {
                    this.edit.setText(decimalFormat.format(Double.parseDouble(obj)));
                }
            }
        }
    }
}

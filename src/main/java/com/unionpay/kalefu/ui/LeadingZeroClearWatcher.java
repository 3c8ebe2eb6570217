/*
 * Keeps an amount field from starting with zero. When the whole text is the single character 0 it
 * is cleared, so typing 0 first leaves the field empty, while text such as 10 or a pasted 0.5 is
 * left alone.
 */
package com.unionpay.kalefu.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class LeadingZeroClearWatcher implements TextWatcher {

    final HPEditTextAmount amount;

    LeadingZeroClearWatcher(HPEditTextAmount amount) {
        this.amount = amount;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (editable.toString().length() == 1 && text.equals("0")) {
            editable.clear();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}

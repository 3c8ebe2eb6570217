/*
 * Reformats a card number field into space-separated groups of four digits as the user types, and
 * places the cursor so it stays by the edited digit or steps over a newly inserted space.
 */
package com.unionpay.kalefu.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.unionpay.kalefu.ui.util.SkinHelper;

final class CardNumberFormatWatcher implements TextWatcher {
    final HPEditText editText;

    CardNumberFormatWatcher(HPEditText hpEditText) {
        this.editText = hpEditText;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The setText call below re-enters this callback, and the flag set just before it makes
        // that nested call reset the flag and return instead of formatting again.
        if (this.editText.suppressChange) {
            this.editText.suppressChange = false;
            return;
        }
        this.editText.suppressChange = true;
        this.editText.formatted = "";
        String noblank = s.toString().replace(" ", "");
        int i;
        // Spaces are stripped and the digits regrouped, so 123456789 becomes 1234 5678 9. Exactly
        // eight digits give 1234 5678 with no trailing space, because the loop stops once four or
        // fewer digits remain.
        for (i = 0; i + 4 < noblank.length(); i += 4) {
            HPEditText.appendGroup(this.editText, noblank.substring(i, i + 4) + " ");
        }
        HPEditText.appendGroup(this.editText, noblank.substring(i, noblank.length()));
        int len = this.editText.getSelectionStart();
        this.editText.setText(this.editText.formatted);
        try {
            // len is the cursor position in the text before reformatting. Typing the fifth digit
            // of 12345, now shown as 1234 5, moves the cursor from 5 to 6, past the space; in
            // other cases it stays where it is or is clamped to the end.
            if (len % 5 != 0 || before != 0) {
                if (before == 1 && len < this.editText.formatted.length()) {
                    this.editText.setSelection(len);
                } else if (before == 0 && len < this.editText.formatted.length()) {
                    this.editText.setSelection(len);
                } else {
                    this.editText.setSelection(this.editText.formatted.length());
                }
            } else if (len + 1 > this.editText.formatted.length()) {
                this.editText.setSelection(this.editText.formatted.length());
            } else {
                this.editText.setSelection(len + 1);
            }
        } catch (Exception e) {
            SkinHelper.printIfDebug(e);
        }
    }
}

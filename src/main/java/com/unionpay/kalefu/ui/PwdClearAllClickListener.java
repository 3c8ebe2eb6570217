package com.unionpay.kalefu.ui;

import android.view.View;

final class PwdClearAllClickListener implements View.OnClickListener {
    final PWDScreen2 screen;

    PwdClearAllClickListener(PWDScreen2 screen) {
        super();
        this.screen = screen;
    }

    public final void onClick(View view) {
        // Deletes one character at a time until the input is empty.
        while(this.screen.pwdText.length() > 0) {
            PWDScreen2.deleteLastDigit(this.screen);
        }
    }
}

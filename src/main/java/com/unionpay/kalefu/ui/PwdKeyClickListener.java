/*
 * Appends the clicked keypad button's label to the password screen's input.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.Button;

final class PwdKeyClickListener implements View.OnClickListener {
    final PWDScreen2 screen;

    PwdKeyClickListener(PWDScreen2 screen) {
        super();
        this.screen = screen;
    }

    public final void onClick(View view) {
        // The clicked view must be a Button; its visible text is passed on as the digit.
        PWDScreen2.appendDigit(this.screen, ((Button)view).getText().toString());
    }
}

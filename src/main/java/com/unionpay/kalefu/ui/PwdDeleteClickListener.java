/*
 * Forwards a click to PWDScreen2.deleteLastDigit for the owning screen; the clicked view is
 * ignored.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class PwdDeleteClickListener implements View.OnClickListener {
    final PWDScreen2 screen;

    PwdDeleteClickListener(PWDScreen2 screen) {
        super();
        this.screen = screen;
    }

    public final void onClick(View view) {
        PWDScreen2.deleteLastDigit(this.screen);
    }
}

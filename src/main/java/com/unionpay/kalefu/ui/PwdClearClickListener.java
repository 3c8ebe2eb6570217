/*
 * Forwards a click to PWDScreen2.checkPasswordLength for the owning screen; the clicked view is
 * ignored.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class PwdClearClickListener implements View.OnClickListener {
    final PWDScreen2 screen;

    PwdClearClickListener(PWDScreen2 screen) {
        super();
        this.screen = screen;
    }

    public final void onClick(View view) {
        PWDScreen2.checkPasswordLength(this.screen);
    }
}

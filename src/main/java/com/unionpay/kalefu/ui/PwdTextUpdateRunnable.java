/*
 * Runnable that sets the password screen's hint text and shows or hides it.
 */
package com.unionpay.kalefu.ui;

import android.widget.TextView;

final class PwdTextUpdateRunnable implements Runnable {
    final PWDScreen2 screen;
    final String text;
    final boolean visible;

    PwdTextUpdateRunnable(PWDScreen2 screen, String text, boolean visible) {
        super();
        this.screen = screen;
        this.text = text;
        this.visible = visible;
    }

    public final void run() {
        this.screen.hintView.setText(this.text);
        TextView hintView = this.screen.hintView;
        // Here 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden hint keeps its space in the
        // layout.
        int visibility = this.visible ? 0 : 4;
        hintView.setVisibility(visibility);
    }
}

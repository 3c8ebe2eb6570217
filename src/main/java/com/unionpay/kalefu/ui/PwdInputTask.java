package com.unionpay.kalefu.ui;

/**
 * Shows the pressed key's text in the hint while the key is held and hides it on release, on the
 * screen's UI thread; it starts as soon as it is made.
 */
final class PwdInputTask {
    final PWDScreen2 screen;

    PwdInputTask(PWDScreen2 screen, String keyText, boolean pressed) {
        this.screen = screen;
        // Posted so the hint is changed on the UI thread, whichever thread makes this task.
        screen.post(new PwdTextUpdateRunnable(screen, keyText, pressed));
    }
}

/*
 * Delayed task that dismisses the builder's dialog if one is still held, then drops the reference.
 */
package com.unionpay.kalefu.ui;

final class DialogDismissRunnable implements Runnable {
    final KalefuTipDialogBuilder owner;

    DialogDismissRunnable(KalefuTipDialogBuilder owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        if(this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }

        // The field is cleared even when it was already null, so the builder never keeps a
        // dismissed dialog.
        this.owner.dialog = null;
    }
}

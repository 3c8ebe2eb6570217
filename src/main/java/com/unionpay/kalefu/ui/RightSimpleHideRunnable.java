/*
 * Refreshes the grid that owns the clicked item. It runs on the handler's thread after the delayed
 * hide task.
 */
package com.unionpay.kalefu.ui;

final class RightSimpleHideRunnable implements Runnable {
    final RightSimpleHideTask task;

    RightSimpleHideRunnable(RightSimpleHideTask task) {
        super();
        this.task = task;
    }

    public final void run() {
        this.task.owner.owner.simple.getZaker().refreshGrid();
    }
}

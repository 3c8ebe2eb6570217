package com.unionpay.kalefu.ui;

/**
 * Hides the hint view (GONE) when run.
 */
final class HideTask implements Runnable {
    final AutoGoneImageView view;

    HideTask(AutoGoneImageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        this.view.setVisibility(AutoGoneImageView.GONE);
    }
}

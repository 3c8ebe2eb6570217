/*
 * Runnable that hides the prompt layout by setting it to GONE, so it also frees its space.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class PromptHideRunnable implements Runnable {
    final PromptLinearlayout layout;

    PromptHideRunnable(PromptLinearlayout layout) {
        super();
        this.layout = layout;
    }

    public final void run() {
        this.layout.setVisibility(View.GONE);
    }
}

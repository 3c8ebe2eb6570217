/*
 * Click listener tied to the main skin layout; its click handler does nothing.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class SkinMainClickListener implements View.OnClickListener {
    final SkinMainLinearLayout layout;

    SkinMainClickListener(SkinMainLinearLayout layout) {
        super();
        this.layout = layout;
    }

    public final void onClick(View view) {
    }
}

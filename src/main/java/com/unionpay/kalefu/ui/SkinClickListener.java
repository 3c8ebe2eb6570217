/*
 * Click listener tied to a skin layout; its click handler does nothing.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class SkinClickListener implements View.OnClickListener {
    final SkinLinearLayout layout;

    SkinClickListener(SkinLinearLayout layout) {
        super();
        this.layout = layout;
    }

    public final void onClick(View view) {
    }
}

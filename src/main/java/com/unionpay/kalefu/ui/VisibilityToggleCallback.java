/*
 * Shows the input message view when the toggle reports shown. Otherwise it sets the view to GONE,
 * which removes it from the layout.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class VisibilityToggleCallback implements SelectionListener {

    final HPSetInputMsg msg;

    VisibilityToggleCallback(HPSetInputMsg msg) {
        this.msg = msg;
    }

    @Override
    public final void onToggle(boolean shown) {
        if (!shown) {
            msg.inputMsg.setVisibility(View.GONE);
        } else {
            msg.inputMsg.setVisibility(View.VISIBLE);
        }

    }
}

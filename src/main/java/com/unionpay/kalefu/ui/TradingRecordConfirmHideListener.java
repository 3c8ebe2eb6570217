/*
 * Hides the confirm view with GONE on any click, which also frees its layout space.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class TradingRecordConfirmHideListener implements View.OnClickListener {
    final TradingRecordConfirmView view;

    TradingRecordConfirmHideListener(TradingRecordConfirmView view) {
        super();
        this.view = view;
    }

    public final void onClick(View clicked) {
        this.view.setVisibility(View.GONE);
    }
}

/*
 * Closes the city selector's dialog on click, leaving the selected text and the wheel positions as
 * they were.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class CitySelectorCancelListener implements View.OnClickListener {
    final HPCitySelector selector;

    CitySelectorCancelListener(HPCitySelector selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final void onClick(View v) {
        this.selector.dialog.dismiss();
    }
}

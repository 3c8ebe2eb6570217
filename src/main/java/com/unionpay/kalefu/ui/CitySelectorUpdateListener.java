/*
 * Opens the city picker dialog on click by calling the static HPCitySelector.showDialog for the
 * owning selector.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class CitySelectorUpdateListener implements View.OnClickListener {
    final HPCitySelector selector;

    CitySelectorUpdateListener(HPCitySelector selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final void onClick(View v) {
        HPCitySelector.showDialog(this.selector);
    }
}

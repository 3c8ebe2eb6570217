/*
 * Forwards a history spinner selection to the page found for that spinner, so the page learns
 * which position was chosen.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.ViewBinder;

final class HistorySpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final HPHistorySpinner spinner;

    HistorySpinnerSelectionListener(HPHistorySpinner hpHistorySpinner) {
        this.spinner = hpHistorySpinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //获得ViewBinder用于通知
        ViewBinder page = ClientEngine.getInstance().findPageByView(this.spinner);
        // The selection is ignored when no page is found for the spinner or the position is
        // negative.
        if (page == null || position < 0) return;
        String[] vals = this.spinner.values;
        page.notifySelectedChanged(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Reports a tap on a refund-bank row to the page that owns the bank list view, passing along the
 * row position.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.ViewBinder;

final class BankListItemClickListener implements AdapterView.OnItemClickListener {
    final HPListRefundBank bankList;

    BankListItemClickListener(HPListRefundBank listRefundBank) {
        this.bankList = listRefundBank;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClientEngine engine = ClientEngine.getInstance();
        ViewBinder viewBinder = engine.findPageByView(bankList);
        @SuppressWarnings("unused")
        String value = String.valueOf(position + 1);
        // The position is passed unchanged and is zero-based, so a tap on the first row sends 0.
        viewBinder.notifySelectedChanged(position);
    }
}

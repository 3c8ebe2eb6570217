/*
 * On a tap of a bill row's location icon, invokes the ListBills onClickCommand through
 * ClientEngine with that row's location string as its only argument.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;

final class LocateClickListener implements View.OnClickListener {

  final BillAdapter adapter;

  final int position;

  LocateClickListener(final BillAdapter billAdapter, final int pos) {
    adapter = billAdapter;
    position = pos;
  }

  @Override
  public final void onClick(final View view) {
    ClientEngine.getInstance().invokeWithArgs(adapter.bills.onClickCommand,
        new Object[] {adapter.bills.items.get(position).location});
  }
}

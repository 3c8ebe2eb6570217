/*
 * On a tap of an address row's edit icon, finds the page that owns the ListAddress through
 * ClientEngine and tells it that this row's position was selected.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;

final class EditClickListener implements View.OnClickListener {

  final AddressAdapter adapter;
  final int position;

  EditClickListener(final AddressAdapter addressAdapter, final int pos) {
    adapter = addressAdapter;
    position = pos;
  }

  @Override
  public final void onClick(final View view) {
    ClientEngine.getInstance().findPageByView(adapter.address)
        .notifySelectedChanged(position);
  }
}

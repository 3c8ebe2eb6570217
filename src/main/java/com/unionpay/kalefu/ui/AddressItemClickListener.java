/*
 * Receives item clicks for a ListAddress and does nothing with them; AddressAdapter gives each row
 * its own RowClickListener.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

final class AddressItemClickListener implements AdapterView.OnItemClickListener {

  final ListAddress address;

  AddressItemClickListener(final ListAddress addres) {
    address = addres;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {

  }
}
